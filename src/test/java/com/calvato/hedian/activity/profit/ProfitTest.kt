/*
 * Tests the earnings screens against the data the server holds: the collection and order reports,
 * the wallet log, withdrawals from the store, commission and leader wallets, and the order detail
 * screens. Dates are handed straight to onDateSet as epoch milliseconds from day(), which skips
 * the picker dialog. Each withdrawal test first finds no bank card, adds one to StubServer.store,
 * builds a fresh WalletActivity, and then checks the withdraw record and the reduced balance on
 * yet another fresh screen. The aliance_id extra selects the wallet: 3 for the store, 2 for
 * commission and 1 for a leader.
 */
package com.calvato.hedian.activity.profit

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.LeaderTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.tap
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
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class ProfitTest {

    /**
     * Parses yyyy-MM-dd in the default time zone and returns epoch milliseconds; parse throws on
     * text it cannot read.
     */
    private fun day(text: String) = SimpleDateFormat("yyyy-MM-dd").parse(text)!!.time

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** The collections of a picked day, with the store's totals, then the orders of a picked month. */
    @Test
    fun reportsCollectionsAndOrders() {
        // show_type 1 opens the collections report, and show_type 2 further down opens the orders.
        val activity = Robolectric.buildActivity(ProfitReprotActivity::class.java, Intent().putExtra("show_type", 1)).setup().get()
        AppTest.awaitUi { activity.findViewById<LinearLayout>(R.id.llShowTip).visibility == View.VISIBLE }
        // The first load has nothing to list, so the empty tip shows and the no-data toast
        // appears.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast())
        // The store's totals, ¥170.00 over 3, are filled in even while the list is empty.
        assertEquals("¥170.00", activity.findViewById<TextView>(R.id.tvProReprotMoneyCount).text.toString())
        assertEquals("3", activity.findViewById<TextView>(R.id.tvProReproCount).text.toString())

        // Passing null as the picker skips the dialog, and the test waits until the day's one row
        // has loaded.
        activity.onDateSet(null, day("2020-06-05"))
        AppTest.awaitUi { activity.profitList.size == 1 }
        assertEquals("2020-06-05", activity.findViewById<TextView>(R.id.tvProfitReportTime).text.toString())
        assertEquals("¥150.00", activity.findViewById<TextView>(R.id.tvProReproSeeCount).text.toString())
        assertEquals("2", activity.findViewById<TextView>(R.id.tvProReproYuE).text.toString())
        assertEquals("¥149.10", activity.findViewById<TextView>(R.id.tvjrdz).text.toString())
        // The day's single row holds two collections.
        assertEquals(2, activity.profitList[0].incomeRequests!!.size)

        val orders = Robolectric.buildActivity(ProfitReprotActivity::class.java, Intent().putExtra("show_type", 2)).setup().get()
        assertEquals("订单明细", orders.findViewById<TextView>(R.id.tvTitle).text.toString())
        // In orders mode the title changes and the third block of figures is hidden.
        assertEquals(View.GONE, orders.findViewById<LinearLayout>(R.id.llThreeLay).visibility)
        AppTest.awaitUi { orders.findViewById<LinearLayout>(R.id.llShowTip).visibility == View.VISIBLE }
        // Switches to monthly before the date is set, so 2020-06-18 is read as the month
        // "2020-06".
        orders.click(R.id.rbProfitReportTwo)
        orders.onDateSet(null, day("2020-06-18"))
        AppTest.awaitUi { orders.profitList.size == 1 }
        assertEquals("2020-06", orders.chooseTime)
        assertEquals("洗车特权卡", orders.profitList[0].incomeRequests!![0].cardName)
        assertEquals("¥199.00", orders.findViewById<TextView>(R.id.tvProReprotMoneyCount).text.toString())
    }

    /** The wallet's figures, its settlements of a picked month and the owner's commission; the buttons open the withdrawals. */
    @Test
    fun showsWalletLog() {
        val activity = Robolectric.buildActivity(WalletDetailsActivity::class.java).setup().get()
        AppTest.awaitUi { activity.findViewById<LinearLayout>(R.id.llShowTip).visibility == View.VISIBLE }
        // The wallet's three figures are filled in from its first load.
        assertEquals("¥149.10", activity.findViewById<TextView>(R.id.tvWalletSettlement).text.toString())
        assertEquals("¥395.00", activity.findViewById<TextView>(R.id.tvWalletBalanceSettled).text.toString())
        assertEquals("¥200.00", activity.findViewById<TextView>(R.id.tvCommissionIncome).text.toString())

        val rows = activity.findViewById<RecyclerView>(R.id.rvWalletDeaList)
        // choosing 结算 asks for today's settlements; the month is picked once that has answered, so it
        // can't land last and overwrite the month's
        val answers = AppTest.answersTo(rows)
        activity.click(R.id.rbMonthlyReport)
        activity.click(R.id.rbSettlement)
        AppTest.awaitUi { answers() == 1 }
        // In monthly mode, 2020-06-09 loads the three settlements of June, the first dated
        // 2020-06-06.
        activity.onDateSet(null, day("2020-06-09"))
        AppTest.awaitUi { activity.profitList.size == 3 }
        assertEquals("2020-06-06", activity.profitList[0].dataTime)
        assertEquals(3, rows.adapter!!.itemCount)

        activity.click(R.id.rbCommission)
        // The wait also checks the first date, because the settlements already had three rows and
        // a size check alone would pass before the commission rows arrive.
        AppTest.awaitUi { activity.profitList.size == 3 && activity.profitList[0].dataTime == "2020-06-10" }

        activity.click(R.id.tvCashWithdrawal)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WalletActivity::class.java.name, started.component!!.className)
        // The withdraw button opens the store wallet, selected with aliance_id 3.
        assertEquals(3, started.getIntExtra("aliance_id", 0))
    }

    /** A store-wallet withdrawal needs a bank card and at least 10 yuan; then it is recorded and leaves the balance lower. */
    @Test
    fun withdrawsFromStoreWallet() {
        val intent = Intent().putExtra("aliance_id", 3)
        var activity = Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
        // Waits for the wallet to load, so the submit checks run against a known balance.
        AppTest.awaitUi { activity.unionWalletBean != null }
        activity.findViewById<EditText>(R.id.etInpustMoney).setText("100")
        activity.click(R.id.submisBtn)
        // Without a bank card the withdrawal is refused before the amount is looked at.
        assertEquals("请先到个人中心绑定银行卡", ShadowToast.getTextOfLatestToast())

        StubServer.store.add("bank_card", mapOf("phone" to "13800138000", "bankNo" to "6222000011112222", "bankName" to "中国银行", "realName" to "李店长"))
        // A fresh screen is built so that the load it runs on setup sees the added card.
        activity = Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.unionWalletBean != null }
        assertEquals("¥395.00", activity.findViewById<TextView>(R.id.tvWalletSettlement).text.toString())
        // "." cannot be read as an amount and is refused.
        activity.findViewById<EditText>(R.id.etInpustMoney).setText(".")
        activity.click(R.id.submisBtn)
        assertEquals("提现金额有误", ShadowToast.getTextOfLatestToast())
        // 5 is below the 10 yuan minimum.
        activity.findViewById<EditText>(R.id.etInpustMoney).setText("5")
        activity.click(R.id.submisBtn)
        assertEquals("提现金额必须要满10元", ShadowToast.getTextOfLatestToast())
        // 400 is more than the ¥395.00 available, so it is refused as wrong.
        activity.findViewById<EditText>(R.id.etInpustMoney).setText("400")
        activity.click(R.id.submisBtn)
        assertEquals("提现金额有误", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.etInpustMoney).setText("100")
        activity.click(R.id.submisBtn)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast())
        // The withdrawal is recorded against store "1" with withdrawType "1".
        val withdraw = StubServer.store.one("withdraw", "withdrawStore", "1")
        assertEquals("1", withdraw.getString("withdrawType"))
        assertEquals(100.0, withdraw.getDoubleValue("money"), 0.0)

        val again = Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
        AppTest.awaitUi { again.unionWalletBean != null }
        // 395 less the 100 withdrawn leaves 295, and 100 now counts as already withdrawn.
        assertEquals(295.0, again.unionWalletBean!!.setWithdraw, 0.0)
        assertEquals(100.0, again.unionWalletBean!!.yiWithdraw, 0.0)
    }

    /** A commission withdrawal: the amount must come in tens, and what is withdrawn leaves the commission lower. */
    @Test
    fun withdrawsCommissionInTens() {
        // The card is added before the screen is built, so one screen serves the whole test.
        StubServer.store.add("bank_card", mapOf("phone" to "13800138000", "bankNo" to "6222000011112222", "bankName" to "中国银行", "realName" to "李店长"))
        val intent = Intent().putExtra("aliance_id", 2)
        val activity = Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.unionWalletBean != null }
        assertEquals(50.0, activity.unionWalletBean!!.setWithdraw, 0.0)
        // 25 is not a multiple of 10, so it is refused.
        activity.findViewById<EditText>(R.id.etInpustMoney).setText("25")
        activity.click(R.id.submisBtn)
        assertEquals("提现金额必须为10的整数倍", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.etInpustMoney).setText("30")
        activity.click(R.id.submisBtn)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast())
        val again = Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
        AppTest.awaitUi { again.unionWalletBean != null }
        // 50 less the 30 withdrawn leaves 20.
        assertEquals(20.0, again.unionWalletBean!!.setWithdraw, 0.0)
    }

    /** A withdrawal from a leader's own wallet: its settled commission, the card it needs, and what is withdrawn leaves it lower. */
    @Test
    fun withdrawsFromTheLeaderWallet() {
        // Switches to the leader account, whose phone LeaderTest.LEADER the card below is keyed
        // to.
        LeaderTest.leader(RuntimeEnvironment.getApplication())
        val intent = Intent().putExtra("aliance_id", 1)
        var activity = Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.unionWalletBean != null }
        assertEquals("¥320.00", activity.findViewById<TextView>(R.id.tvWalletSettlement).text.toString())
        assertEquals("¥300.00", activity.findViewById<TextView>(R.id.tvBalanceAgain).text.toString())
        activity.findViewById<EditText>(R.id.etInpustMoney).setText("50")
        activity.click(R.id.submisBtn)
        assertEquals("请先到个人中心绑定银行卡", ShadowToast.getTextOfLatestToast())

        StubServer.store.add("bank_card", mapOf("phone" to LeaderTest.LEADER, "bankNo" to "6222000033334444", "bankName" to "中国银行", "realName" to "王盟主"))
        activity = Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.unionWalletBean != null }
        // The bank line shows the bank name followed by the card number in brackets.
        assertEquals("中国银行(6222000033334444)", activity.findViewById<TextView>(R.id.tvBankInfo).text.toString())
        activity.findViewById<EditText>(R.id.etInpustMoney).setText("50")
        activity.click(R.id.submisBtn)
        AppTest.awaitUi { activity.isFinishing }
        // A leader's withdrawal is recorded against the user's phone with withdrawType "2".
        assertEquals("2", StubServer.store.one("withdraw", "withdrawUser", LeaderTest.LEADER).getString("withdrawType"))
        val again = Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
        AppTest.awaitUi { again.unionWalletBean != null }
        // The settled ¥320.00 shown earlier, less the 50 withdrawn, leaves 270.
        assertEquals(270.0, again.unionWalletBean!!.setWithdraw, 0.0)
        assertEquals(50.0, again.unionWalletBean!!.yiWithdraw, 0.0)
    }

    /** The seeded collection order in the report opens its details, its status and type as words; an unknown order shows the refusal. */
    @Test
    fun showsOrderDetails() {
        val orders = Robolectric.buildActivity(ProfitReprotActivity::class.java, Intent().putExtra("show_type", 2)).setup().get()
        AppTest.awaitUi { orders.findViewById<LinearLayout>(R.id.llShowTip).visibility == View.VISIBLE }
        // Monthly mode again, so 2020-05-20 loads May, where the report has one day row.
        orders.click(R.id.rbProfitReportTwo)
        orders.onDateSet(null, day("2020-05-20"))
        AppTest.awaitUi { orders.profitList.size == 1 }
        val day = AppTest.laidOutRow(orders.findViewById(R.id.rvProfitReportList), 0)
        // Each day row holds its own inner list, and tapping that list's first order queues the
        // detail screen.
        AppTest.laidOutRow(day.findViewById(R.id.rcMemDeaAdapterList), 0).tap()
        val activity = Robolectric.buildActivity(CheckDetailsActivity::class.java, shadowOf(orders).nextStartedActivity).setup().get()
        AppTest.awaitUi { activity.findViewById<TextView>(R.id.tvCheckDeaNum).text.toString() == "SK20200520001" }
        assertEquals("已完成", activity.findViewById<TextView>(R.id.tvCheckDeaStatus).text.toString())
        assertEquals("收款订单", activity.findViewById<TextView>(R.id.tvCheckDeaType).text.toString())
        assertEquals("¥100", activity.findViewById<TextView>(R.id.tvChecDeaMoney).text.toString())

        // The second detail screen is opened straight from the order number passed in pubic_flag.
        val two = Robolectric.buildActivity(CheckDetailsTwoActivity::class.java, Intent().putExtra("pubic_flag", "DD20200605001")).setup().get()
        AppTest.awaitUi { two.findViewById<TextView>(R.id.tvOrderNum).text.toString() == "DD20200605001" }
        assertEquals("微信", two.findViewById<TextView>(R.id.tvPayType).text.toString())
        assertEquals("实付：¥99.00(含运费)", two.findViewById<TextView>(R.id.tvPayMoney).text.toString())

        // An order number the server does not know produces the refusal toast and nothing else is
        // checked.
        Robolectric.buildActivity(CheckDetailsActivity::class.java, Intent().putExtra("pubic_flag", "NONE")).setup()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "订单不存在" }
    }
}
