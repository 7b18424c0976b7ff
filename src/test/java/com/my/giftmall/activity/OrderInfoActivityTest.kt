/*
 * Follows an order from the list into OrderInfoActivity and on to LogisticsDetailsActivity. setUp
 * resets MyParms.PAY_FLAG to -1 before starting the server and logging in. That way, a value seen
 * by the payment test can only come from its own tap. openFromList opens a status tab, waits for
 * its single order and taps the card. It returns the list together with the started intent, so a
 * test can later hand a result back to the list. The tracking page is also opened straight from an
 * intent to check the case with no tracking data.
 */
package com.my.giftmall.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.click
import com.calvato.mylibrary.MyParms
import com.my.giftmall.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** An order's details and its actions, and its parcel's tracking. */
@RunWith(RobolectricTestRunner::class)
class OrderInfoActivityTest {

    @Before
    fun setUp() {
        // Set before anything runs, so a leftover value from an earlier test can't satisfy a wait
        // on PAY_FLAG.
        MyParms.PAY_FLAG = -1
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** The order list of this status tab, its only order's card tapped: what it starts. */
    private fun openFromList(flag: Int): Pair<SeeOrderActivity, Intent> {
        val list = Robolectric.buildActivity(SeeOrderActivity::class.java, Intent().putExtra("pubic_flag", flag)).setup().get()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        AppTest.awaitUi { list.listOrder.size == 1 }
        // This taps the card itself, llLay, not one of its buttons, which opens the order's
        // details.
        AppTest.laidOutRow(list.findViewById<RecyclerView>(R.id.rvList), 0).click(R.id.llLay)
        return list to shadowOf(list).nextStartedActivity
    }

    @Test
    fun shippedOrderShowsItsDetailsTrackingAndConfirmsReceipt() {
        val (list, intent) = openFromList(3)
        // The card passes 5 as an Int flag and the order id as a String in "pubic_params".
        assertEquals(listOf(5, "9103"), listOf(intent.getIntExtra("pubic_flag", 0), intent.getStringExtra("pubic_params")))
        val activity = Robolectric.buildActivity(OrderInfoActivity::class.java, intent).setup().get()
        // The details bean is null until the details request answers, so the labels are only read
        // after it is set.
        AppTest.awaitUi { activity.orderDeatilsBean != null }
        assertEquals("待收货", activity.findViewById<TextView>(R.id.tvOrderType).text.toString())
        assertEquals("订单编号： 9103", activity.findViewById<TextView>(R.id.tvOrderNum).text.toString())
        assertEquals("李店长： 13800138000", activity.findViewById<TextView>(R.id.tvOrderName).text.toString())
        // The count is shown with a × prefix, and price and freight are plain decimals without a
        // currency sign.
        assertEquals(listOf("不粘炒锅", "28cm", "×2", "218.0", "8.0"),
            listOf(R.id.tvGoodsName, R.id.tvGoodsType, R.id.tvGoodsCount, R.id.tvPrice, R.id.tvExpressCharges)
                .map { activity.findViewById<TextView>(it).text.toString() })

        // The tracking button's intent is passed unchanged to LogisticsDetailsActivity.
        activity.click(R.id.btnOne)
        val tracking = shadowOf(activity).nextStartedActivity
        val logistics = Robolectric.buildActivity(LogisticsDetailsActivity::class.java, tracking).setup().get()
        AppTest.awaitUi { logistics.logisList.size == 2 }
        assertEquals("顺丰速运", logistics.findViewById<TextView>(R.id.tvWuLiuName).text.toString())
        assertEquals("SF1000000001", logistics.findViewById<TextView>(R.id.tvWuLiuNum).text.toString())
        assertEquals("快件已从杭州转运中心发出", logistics.logisList[0].context)

        // Confirming receipt finishes the details page with RESULT_OK and moves the order on the
        // server to 40.
        activity.click(R.id.btnTwo)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(40, StubServer.store.one("gift_order", "id", 9103).getIntValue("orderStatus"))
        // back in the list, the tab asks again and the order has left it
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, Intent())
        // The reloaded tab is now empty, which the list reports with a toast rather than an error.
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "暂无数据" }
        assertEquals(0, list.listOrder.size)
    }

    @Test
    fun unpaidOrderPaysFromItsDetails() {
        // Tab 1 holds the unpaid order 9101.
        val activity = Robolectric.buildActivity(OrderInfoActivity::class.java, openFromList(1).second).setup().get()
        AppTest.awaitUi { activity.orderDeatilsBean != null }
        assertEquals("待付款", activity.findViewById<TextView>(R.id.tvOrderType).text.toString())
        activity.click(R.id.btnSingle)
        // Paying from the details page sets PAY_FLAG to 9, whereas the order screen sets 6 and the
        // list's pay button sets 7.
        AppTest.awaitUi { MyParms.PAY_FLAG == 9 }
    }

    @Test
    fun aParcelNotYetTrackedSaysSo() {
        // Here the order id travels in "pubic_flag" as a String, and order 9102 has no tracking
        // entries.
        val intent = Intent().putExtra("pubic_flag", "9102")
        val activity = Robolectric.buildActivity(LogisticsDetailsActivity::class.java, intent).setup().get()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "暂无物流信息" }
        // With no tracking data, the carrier name falls back to 暂无 and the list stays empty.
        assertEquals("暂无", activity.findViewById<TextView>(R.id.tvWuLiuName).text.toString())
        assertTrue(activity.logisList.isEmpty())
    }
}
