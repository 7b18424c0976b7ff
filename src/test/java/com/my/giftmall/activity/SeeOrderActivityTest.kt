/*
 * Drives SeeOrderActivity's status tabs against the stub server. It covers the all-orders tab with
 * each status's actions, paying from the unpaid tab, search by item name, and an action on an
 * order whose status the server has already changed. orders() opens a tab by its "pubic_flag" and
 * waits for the expected number of orders. row() fetches a laid-out row. status() reads an order's
 * orderStatus straight from StubServer.store, so each action is checked on the server as well as
 * in the list.
 */
package com.my.giftmall.activity

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.click
import com.calvato.mylibrary.MyParms
import com.my.giftmall.R
import org.junit.After
import org.junit.Assert.assertEquals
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

/** My orders by status: listing, searching, closing, confirming, deleting and paying; the payment-result page. */
@RunWith(RobolectricTestRunner::class)
class SeeOrderActivityTest {

    @Before
    fun setUp() {
        // Reset so only the unpaid tab's tap can bring PAY_FLAG to 7.
        MyParms.PAY_FLAG = -1
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** The order list as the personal tab opens it for this shortcut. */
    private fun orders(flag: Int, count: Int): SeeOrderActivity {
        val activity = Robolectric.buildActivity(SeeOrderActivity::class.java, Intent().putExtra("pubic_flag", flag)).setup().get()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        AppTest.awaitUi { activity.listOrder.size == count }
        return activity
    }

    private fun row(activity: SeeOrderActivity, position: Int) = AppTest.laidOutRow(activity.findViewById<RecyclerView>(R.id.rvList), position)

    private fun status(id: Int) = StubServer.store.one("gift_order", "id", id).getIntValue("orderStatus")

    @Test
    fun allOrdersNewestFirstWithTheActionsOfTheirStatus() {
        // Flag 0 lists all seven orders, with ids in descending order.
        val activity = orders(0, 7)
        assertEquals(listOf("9107", "9106", "9105", "9104", "9103", "9102", "9101"), activity.listOrder.map { it.id })
        assertEquals(listOf("已关闭", "交易成功", "售后处理", "待评价", "待收货", "待发货", "待付款"),
            (0 until 7).map { row(activity, it).findViewById<TextView>(R.id.tvTransactionType).text.toString() })

        // Row 6 is the unpaid order 9101; its first button closes it, and the row stays in the
        // list with its new label.
        row(activity, 6).click(R.id.btnOne)
        AppTest.awaitUi { activity.listOrder[6].orderStatus == 70 }
        assertEquals("已关闭", row(activity, 6).findViewById<TextView>(R.id.tvTransactionType).text.toString())
        assertEquals(70, status(9101))
        // closing gives the held stock back
        assertEquals(11, StubServer.store.one("gift_sku", "id", 9043).getIntValue("stock"))

        // Row 4 is order 9103, which is awaiting receipt; confirming removes it, leaving six rows.
        row(activity, 4).click(R.id.btnTwo)
        AppTest.awaitUi { activity.listOrder.size == 6 }
        assertEquals(40, status(9103))
        // The removal was below it, so row 1 is still 9106; its first button sets status 80 and
        // drops it from the list.
        row(activity, 1).click(R.id.btnOne)
        AppTest.awaitUi { activity.listOrder.size == 5 }
        assertEquals(80, status(9106))
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unpaidTabPaysThroughWeChat() {
        val activity = orders(1, 1)
        assertEquals("9101", activity.listOrder[0].id)
        row(activity, 0).click(R.id.btnTwo)
        // Paying from the list sets PAY_FLAG to 7, and the order stays at 10 until payment is
        // reported.
        AppTest.awaitUi { MyParms.PAY_FLAG == 7 }
        assertEquals(10, status(9101))
    }

    @Test
    fun searchKeepsTheOrdersOfMatchingItems() {
        val activity = orders(0, 7)
        // Typing filters the list with no submit; only orders 9105 and 9102 contain an item
        // matching 耳机.
        activity.findViewById<EditText>(R.id.etSearch).setText("耳机")
        AppTest.awaitUi { activity.listOrder.size == 2 }
        assertEquals(listOf("9105", "9102"), activity.listOrder.map { it.id })
    }

    @Test
    fun anOrderChangedElsewhereIsRefused() {
        val activity = orders(3, 1)
        // The server moves the order on while the list still shows it as awaiting receipt.
        StubServer.store.one("gift_order", "id", 9103).put("orderStatus", 40)
        row(activity, 0).click(R.id.btnTwo)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "订单状态已变更，请刷新" }
        // The refused action leaves the list as it was.
        assertEquals(1, activity.listOrder.size)
    }
}
