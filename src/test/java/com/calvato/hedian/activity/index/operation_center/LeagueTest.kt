/*
 * Tests one league's screens for league 101 while logged in as the leader, against a local server
 * that is started before each test and stopped after. The open helper builds an activity from the
 * shared league intent, or from an intent a previous screen started, so each step goes through the
 * real hand-off between screens. Day-grouped lists are read through the RecyclerView nested in
 * each day row. Tests wait for rows or toasts before asserting, and they confirm writes such as
 * blacklisting or approval in the server's store.
 */
package com.calvato.hedian.activity.index.operation_center

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.LeaderTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.hedian.text
import com.calvato.hedian.activity.profit.WalletActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** One league's customers, orders, member stores, coupons and income (league 101 of the seed). */
@RunWith(RobolectricTestRunner::class)
class LeagueTest {
    /**
     * This intent is the default for open, so every screen gets league 101 under pubic_flag unless
     * a test passes another intent.
     */
    private val league = Intent().putExtra("pubic_flag", 101)

    @Before
    fun setUp() {
        AppTest.startServer()
        LeaderTest.leader(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /**
     * setup() runs the activity through to visible, so its loads have started by the time this
     * returns.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = league): T = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * day picks the outer row, and the inner RecyclerView holds that day's entries.
     */
    private fun inner(list: RecyclerView, day: Int) = AppTest.laidOutRow(list, day).findViewById<RecyclerView>(R.id.rcMemDeaAdapterList)

    /** Customers grouped by the day they joined; one of them opens the cards they bought. */
    @Test
    fun customersAndTheirConsumption() {
        val activity = open(ViewCustomerDetailsActivity::class.java)
        val days = activity.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { days.adapter!!.itemCount == 2 }
        // 小明 is in the second day group, and tapping him passes his intent on to the consumption
        // screen.
        val xiaoMing = inner(days, 1)
        assertEquals("小明", AppTest.laidOutRow(xiaoMing, 0).findViewById<android.widget.TextView>(R.id.tvName).text.toString())
        AppTest.laidOutRow(xiaoMing, 0).click(R.id.rLInnerLay)
        val next = LeaderTest.started(activity)
        assertEquals(ConsumptionDetailsActivity::class.java.name, next.component!!.className)
        val records = open(ConsumptionDetailsActivity::class.java, next)
        val list = records.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("2026-12-15", AppTest.laidOutRow(list, 0).findViewById<android.widget.TextView>(R.id.tvMemDeaInnerRiQi).text.toString())
    }

    /** Settled and pending income and the orders by day; a search narrows them. */
    @Test
    fun ordersAndTotals() {
        val activity = open(BusinessDistrictOrderActivity::class.java)
        val days = activity.findViewById<RecyclerView>(R.id.rvList)
        // The three day groups narrow to one when the search is 小红.
        AppTest.awaitUi { days.adapter!!.itemCount == 3 }
        assertEquals("¥89.00", activity.text(R.id.tvRzMoney))
        assertEquals("¥139.00", activity.text(R.id.tvDrzMoney))
        activity.findViewById<android.widget.EditText>(R.id.etRecordSearch).setText("小红")
        AppTest.awaitUi { days.adapter!!.itemCount == 1 }
    }

    /** A member store's page; blacklisting it is stored and shown, and its sales open. */
    @Test
    fun memberStoreBlacklistAndSales() {
        val shops = open(BusinessDistrictShopActivity::class.java)
        val list = shops.findViewById<RecyclerView>(R.id.rvListCard)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        AppTest.laidOutRow(list, 1).click(R.id.llContentLay)
        val detailIntent = LeaderTest.started(shops)
        // Store 4 is the one whose blacklist row is checked below.
        assertEquals(4, detailIntent.getIntExtra("pubic_flag", 0))
        val detail = open(BuisnessShopDeatilsActivity::class.java, detailIntent)
        AppTest.awaitUi { detail.text(R.id.tvChooseCardType) == "餐饮" }
        val switch = detail.findViewById<ImageView>(R.id.isSwitch)
        switch.tap()
        // The switch's tag becomes "1" once the blacklist answer comes back, and that is the point
        // where the store's row can be checked.
        AppTest.awaitUi { switch.tag == "1" }
        // The league_store row is looked up by both league and store.
        val record = StubServer.store.find("league_store", stubserver.Req.of("leagueId", "101", "storeId", "4"), "leagueId", "storeId")[0]
        assertEquals(true, record.getBooleanValue("isBlackList"))
        detail.click(R.id.rlOneLay)
        val sales = LeaderTest.started(detail)
        assertEquals(SalesDetailsActivity::class.java.name, sales.component!!.className)
        val salesList = open(SalesDetailsActivity::class.java, sales).findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { salesList.adapter!!.itemCount == 2 }
    }

    /** The waiting coupons are counted on the tab; approving one puts it on sale. */
    @Test
    fun approveACoupon() {
        val activity = open(CardCertificateExamineActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        AppTest.laidOutRow(list, 0).click(R.id.examineBtn)
        // The detail is started for a result, so it is read as nextStartedActivityForResult
        // together with its request code.
        val detailIntent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(666, detailIntent.requestCode)
        val detail = open(UnionCouponDeatilsActivity::class.java, detailIntent.intent)
        AppTest.awaitUi { detail.text(R.id.tvCardStatus) == "审批中" }
        detail.click(R.id.tgBtn)
        AppTest.awaitUi { detail.isFinishing }
        assertEquals("修改成功", LeaderTest.toast())
        // The coupon id travels as pubic_params in the detail intent. After approval its stored
        // status is 1.
        assertEquals(1, StubServer.store.one("league_coupon", "id", detailIntent.intent.getIntExtra("pubic_params", 0)).getIntValue("status"))
    }

    /** The league's total income and its income records; withdrawing opens the wallet. */
    @Test
    fun incomeAndWithdraw() {
        val activity = open(BusinessDistrictIncomeActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rvWalletList)
        // The first load has no records, so the list is awaited only after the date is chosen.
        AppTest.awaitUi { LeaderTest.toast() == "暂无记录" }
        assertEquals("¥228.00", activity.text(R.id.tvZsMoney))
        activity.click(R.id.rbReportTwo)
        // Calling the date listener directly skips the picker dialog. The day given has three
        // records in the server data.
        activity.timeListener.onDateSet(null, java.text.SimpleDateFormat("yyyy-MM-dd").parse("2026-12-15")!!.time)
        AppTest.awaitUi { list.adapter!!.itemCount == 3 }
        activity.click(R.id.tvCashWithdrawal)
        val wallet = LeaderTest.started(activity)
        assertEquals(WalletActivity::class.java.name, wallet.component!!.className)
        assertEquals(1, wallet.getIntExtra("aliance_id", 0))
    }
}
