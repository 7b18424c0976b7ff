/*
 * Robolectric tests of the code-marketing screens, run against a stub server that is started and
 * logged into before each test and stopped after it. Each test seeds records with
 * StubServer.store, builds an activity, and waits with AppTest.awaitUi for the screen's
 * asynchronous load before asserting on views, started intents and stored records. The dashboard
 * test checks the figures and the three links. The settings test switches options, saves them into
 * marketing_set and reopens the screen to see them restored. The card test covers choosing,
 * sorting, a save refused after a card is deleted, a successful save, reloading the saved choice
 * and opening each card type's detail screen.
 */
package com.calvato.hedian.tools

import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.alliance_card.AlianceCardInfoActivity
import com.calvato.hedian.activity.index.privilege_card.PrivilegeCardInfoActivity
import com.calvato.hedian.activity.integral.SettingIntegralActivity
import com.calvato.hedian.click
import com.calvato.hedian.text
import com.calvato.hedian.common.AllListActivity
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.mylibrary.bean.CodeMarketingBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Req
import stubserver.StubServer
import java.text.SimpleDateFormat
import java.util.Date

/** The code-marketing dashboard, what a scan gives, and the cards it may give (the store's privilege cards and alliance cards). */
@RunWith(RobolectricTestRunner::class)
class CodeMarketingTest {

    @Before
    fun setUp() {
        // Each test starts its own server here and tearDown stops it, so the login always comes
        // after the server is up.
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    @Test
    fun theDashboardCountsTodayAndAllOrdersShowsTheNewestThreeAndLeadsOn() {
        // The date uses the device's default time zone, so both seeded orders fall on the day the
        // dashboard counts as today.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Two orders for today: the count is 2 and 10.0 + 5.0 = 15.0, which is shown as "¥15.00".
        for ((name, amount, time) in listOf(Triple("周一", 10.0, "08:00:00"), Triple("吴二", 5.0, "09:30:00"))) {
            StubServer.store.add("marketing_order", JSONObject().fluentPut("storeId", "1").fluentPut("headUrl", "")
                .fluentPut("name", name).fluentPut("payAmount", amount).fluentPut("createTime", "$today $time"))
        }
        val screen = Robolectric.buildActivity(CodeMarketingActivity::class.java).setup().get()
        // The list reaches three entries because one order already held by the server joins the
        // two seeded ones.
        AppTest.awaitUi { screen.listDan.size == 3 }
        assertEquals("2", screen.findViewById<TextView>(R.id.tvScanDay).text.toString())
        assertEquals("¥15.00", screen.findViewById<TextView>(R.id.tvMoneyDay).text.toString())
        // The overall figures include that existing order: 96.50 − 15.00 = 81.50 comes from it.
        assertEquals("4", screen.findViewById<TextView>(R.id.tvActMemCount).text.toString())
        assertEquals("¥96.50", screen.findViewById<TextView>(R.id.tvActMoneyCount).text.toString())
        // Newest first: 09:30 comes before 08:00, and the older existing order comes last.
        assertEquals(listOf("吴二", "周一", "陈晨"), screen.listDan.map { it.name })

        screen.click(R.id.seeAll)
        // nextStartedActivity removes the intent it returns, so each later check sees only the
        // activity started by the next click.
        val all = shadowOf(screen).nextStartedActivity
        assertEquals(AllListActivity::class.java.name, all.component!!.className)
        // The same extras are sent by hand in MarketingToolsTest.listsAllCodeMarketingOrders to
        // reach the order list directly.
        assertEquals(3, all.getIntExtra("aliance_id", 0))
        assertEquals(2, all.getIntExtra("pubic_flag", 0))
        screen.click(R.id.createPosterBtn)
        val poster = shadowOf(screen).nextStartedActivity
        assertEquals(CreatePosterActivity::class.java.name, poster.component!!.className)
        assertEquals(3, poster.getIntExtra("pubic_flag", 0))
        screen.click(R.id.setActBtn)
        assertEquals(MemberFissionSetUpActivitiesActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun whatAScanGivesIsSwitchedAndSavedAndLeadsToCardsCouponsAndPoints() {
        // With startDistribution true, the status text reads as switched on. That text is the
        // signal that the screen has loaded.
        StubServer.store.add("integral_config", JSONObject().fluentPut("storeId", "1").fluentPut("startDistribution", true))
        // This coupon id reaches the coupon chooser as the JSON array string ["101"].
        StubServer.store.add("marketing_coupon", JSONObject().fluentPut("storeId", "1").fluentPut("couponId", "101"))
        val screen = Robolectric.buildActivity(MemberFissionSetUpActivitiesActivity::class.java).setup().get()
        AppTest.awaitUi { screen.findViewById<TextView>(R.id.tvSwitchStatus).text.toString() == "积分营销活动当前状态：开启" }
        // The points status is separate from actSwitch: after loading, actSwitch stays unchecked.
        assertFalse(screen.findViewById<Switch>(R.id.actSwitch).isChecked)

        screen.click(R.id.chooseCouponBtn)
        // peekNextStartedActivity waits without removing the intent, so the next line can still
        // take it.
        AppTest.awaitUi { shadowOf(screen).peekNextStartedActivity() != null }
        val coupons = shadowOf(screen).nextStartedActivity
        assertEquals(ChooseCouponActivity::class.java.name, coupons.component!!.className)
        assertEquals("[\"101\"]", coupons.getStringExtra("pubic_flag"))
        screen.click(R.id.chooseCardBtn)
        assertEquals(ChoosePrivilegeListCardActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.click(R.id.jiFenBtn)
        assertEquals(SettingIntegralActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Only the activity and coupon switches are turned on; memCardSwitch stays off. The
        // reopened screen checks exactly this pattern.
        screen.findViewById<Switch>(R.id.actSwitch).isChecked = true
        screen.findViewById<Switch>(R.id.couponSwitch).isChecked = true
        screen.click(R.id.saveEditBtn)
        AppTest.awaitUi { screen.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val set = StubServer.store.one("marketing_set", "storeId", "1")
        // The stored flags read in this order give 0, 1, 1, 0 for this combination of switches.
        assertEquals(listOf(0, 1, 1, 0), listOf("openCodeMarketing", "openLbMember", "openCard", "openCoupon").map { set.getIntValue(it) })

        // A fresh screen reads the saved record back from the server, so its switches prove that
        // the save persisted.
        val again = Robolectric.buildActivity(MemberFissionSetUpActivitiesActivity::class.java).setup().get()
        AppTest.awaitUi { again.findViewById<Switch>(R.id.actSwitch).isChecked }
        assertTrue(again.findViewById<Switch>(R.id.couponSwitch).isChecked)
        assertFalse(again.findViewById<Switch>(R.id.memCardSwitch).isChecked)
    }

    @Test
    fun theCardsAScanGivesAreChosenSortedAndSavedAndOpenTheirDetail() {
        val screen = Robolectric.buildActivity(ChoosePrivilegeListCardActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvListCard)
        // Four cards load: two privilege cards first, then two alliance cards, as the type labels
        // of rows 0 and 2 show.
        AppTest.awaitUi { screen.listCard.size == 4 }
        assertEquals(listOf("盒店尊享卡", "下午茶卡", "人民路联盟卡", "人民路亲子卡"), screen.listCard.map { it.name })
        assertEquals("特权卡", AppTest.laidOutRow(list, 0).findViewById<TextView>(R.id.tvCardType).text.toString())
        assertEquals("联盟卡", AppTest.laidOutRow(list, 2).findViewById<TextView>(R.id.tvCardType).text.toString())

        // Saving with nothing chosen only shows a toast; nothing is sent.
        screen.click(R.id.chooseGoodBtn)
        assertEquals("至少选择一个卡", ShadowToast.getTextOfLatestToast())

        // Rows 0 to 2 are chosen. The fourth card stays unchosen and is never saved.
        for (position in listOf(0, 1, 2)) {
            AppTest.laidOutRow(list, position).click(R.id.chooseOneBtn)
        }
        // The sort dialog takes the number in etCoupon. Confirming writes "排序：2" onto that row's
        // button.
        AppTest.laidOutRow(list, 2).click(R.id.sortBtn)
        val sort = ShadowDialog.getLatestDialog()
        sort.findViewById<android.widget.EditText>(R.id.etCoupon).setText("2")
        sort.click(R.id.sureUseBtn)
        assertEquals("排序：2", AppTest.laidOutRow(list, 2).findViewById<Button>(R.id.sortBtn).text.toString())

        // the second card was deleted meanwhile: the save is refused and the screen stays
        StubServer.store.delete("privilege_card", 632)
        // The save fails with a toast while one chosen card id is missing, and the screen stays
        // open so the choice can be corrected.
        screen.click(R.id.chooseGoodBtn)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "卡不存在" }
        assertFalse(screen.isFinishing)
        // chooseTwoBtn unchooses the row. Its chooseOneBtn becomes visible again, which is how a
        // row shows that it is not chosen.
        AppTest.laidOutRow(list, 1).click(R.id.chooseTwoBtn)
        assertEquals(LinearLayout.VISIBLE, AppTest.laidOutRow(list, 1).findViewById<Button>(R.id.chooseOneBtn).visibility)
        screen.click(R.id.chooseGoodBtn)
        AppTest.awaitUi { screen.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val saved = StubServer.store.find("marketing_card", Req.of("storeId", "1"), "storeId")
        // Each record reads as cardId:cardType:sort. The privilege card keeps sort 0 because it
        // was never sorted, and the alliance card keeps the 2 entered in the dialog.
        assertEquals(listOf("631:1:0", "691:2:2"), saved.map { it.getString("cardId") + ":" + it.getString("cardType") + ":" + it.getString("sort") })

        val again = Robolectric.buildActivity(ChoosePrivilegeListCardActivity::class.java).setup().get()
        val rows = again.findViewById<RecyclerView>(R.id.rvListCard)
        // The deleted card no longer loads, so only three rows remain. The saved alliance card
        // moves from position 2 to position 1.
        AppTest.awaitUi { again.listCard.size == 3 }
        // selected is 1 for the two saved cards and 0 for the card that was never chosen.
        assertEquals(listOf(1, 1, 0), again.listCard.map { it.selected })
        assertEquals("排序：2", AppTest.laidOutRow(rows, 1).findViewById<Button>(R.id.sortBtn).text.toString())

        // Tapping a row's content opens the detail screen that matches its type, passing the card
        // id as a string in pubic_flag.
        AppTest.laidOutRow(rows, 0).click(R.id.llContentLay)
        val card = shadowOf(again).nextStartedActivity
        assertEquals(PrivilegeCardInfoActivity::class.java.name, card.component!!.className)
        assertEquals("631", card.getStringExtra("pubic_flag"))
        // The detail screen is built from the very intent that was started, so it loads the card
        // whose id was passed.
        val info = Robolectric.buildActivity(PrivilegeCardInfoActivity::class.java, card).setup().get()
        AppTest.awaitUi { info.findViewById<TextView>(R.id.tvCardName).text.toString() == "盒店尊享卡" }
        val lines = info.findViewById<RecyclerView>(R.id.rvTextList)
        // The benefit lines are read from laid-out rows, the first built from a voucher's amount,
        // threshold and count.
        assertEquals(listOf("代金券 ¥20 满100元优惠 ×5", "全年享受门店专属优惠", "购买后一年内有效"), (0 until lines.adapter!!.itemCount).map { AppTest.laidOutRow(lines, it).text(R.id.tvHuoDong) })
        assertEquals(1, info.findViewById<RecyclerView>(R.id.rvImageList).adapter!!.itemCount)
        // rows still belongs to the reopened chooser. An alliance card opens
        // AlianceCardInfoActivity instead.
        AppTest.laidOutRow(rows, 1).click(R.id.llContentLay)
        val union = shadowOf(again).nextStartedActivity
        assertEquals(AlianceCardInfoActivity::class.java.name, union.component!!.className)
        assertEquals("691", union.getStringExtra("pubic_flag"))
    }
}
