package com.calvato.hedian.activity.example

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.mylibrary.tools.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CaseDetailsActivityTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** X1: a merchant with an open store reads the whole case, with the related cases below; anyone else sees the unlock prompt. */
    @Test
    fun readsCase() {
        val intent = Intent().putExtra("pubic_flag", "5702")
        val activity = Robolectric.buildActivity(CaseDetailsActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.caseArticleBeanList.size == 2 }
        assertEquals("洗车店优惠券锁客", activity.findViewById<TextView>(R.id.tvCaseDeaTitle).text.toString())
        assertEquals("发布时间：2020-05-22", activity.findViewById<TextView>(R.id.tvCaseDeaTime).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llCaseDeaUnlockLay).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llCaseDeaLockLay).visibility)

        SPUtils.spUtils.put(RuntimeEnvironment.getApplication(), "phone", "13900000000")
        val other = Robolectric.buildActivity(CaseDetailsActivity::class.java, intent).setup().get()
        AppTest.awaitUi { other.caseArticleBeanList.size == 2 }
        assertEquals(View.VISIBLE, other.findViewById<View>(R.id.llCaseDeaLockLay).visibility)
    }
}
