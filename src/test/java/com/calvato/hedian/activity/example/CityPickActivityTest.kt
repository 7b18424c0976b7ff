package com.calvato.hedian.activity.example

import android.widget.ListView
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.City
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CityPickActivityTest {

    /** X3: after the locate row, the hot cities, then all areas and cities of city.json in pinyin order. */
    @Test
    fun listsCitiesInPinyinOrder() {
        val activity = Robolectric.buildActivity(CityPickActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.mListView)
        assertEquals(11, list.adapter.count)
        assertEquals(listOf("北京", "广州", "上海", "深圳", "北京", "广东", "广州", "海淀", "上海", "深圳"),
            (1..10).map { (list.adapter.getItem(it) as City).name })
    }
}
