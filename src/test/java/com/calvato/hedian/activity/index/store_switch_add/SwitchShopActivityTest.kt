/*
 * Checks the store switcher, `SwitchShopActivity`, against the two stores the logged-in merchant
 * has on the stub server. The list is awaited until it holds both rows; a laid-out first row shows
 * its fan count and sales. Pressing a row's switch button sets the result to that store's id, and
 * the add button opens the package chooser with flag 1.
 */
package com.calvato.hedian.activity.index.store_switch_add

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.StorePicks
import com.calvato.hedian.click
import com.calvato.hedian.text
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The merchant's stores with their fans and sales, switching to one, and opening another. */
@RunWith(RobolectricTestRunner::class)
class SwitchShopActivityTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    @Test
    fun listsTheStoresAndSwitchesOrOpensOne() {
        val activity = Robolectric.buildActivity(SwitchShopActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvShopList)
        // Both of the merchant's stores must be bound before rows are read.
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        // `laidOutRow` gives a bound, measured row view, so its text fields hold the row's data.
        val first = AppTest.laidOutRow(list, 0)
        assertEquals("粉丝总数：2", first.text(R.id.tvIntegralCount))
        assertEquals("累积销售：369", first.text(R.id.tvShopSaleCount))

        val row = StorePicks.clickRow(list, 1, R.id.shopSwitchBtn)
        assertEquals("盒店二号店", row.findViewById<TextView>(R.id.tvShopName).text.toString())
        // Row 1 is store 3; switching returns its id as a string under `aliance_id`.
        assertEquals("3", shadowOf(activity).resultIntent.getStringExtra("aliance_id"))

        activity.click(R.id.shopAddBtn)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NewShopChooseTypeActivity::class.java.name, started.component!!.className)
        // -1 as the default tells a missing extra apart from any real flag.
        assertEquals(1, started.getIntExtra("pubic_flag", -1))
    }
}
