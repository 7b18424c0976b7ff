/*
 * Tests the alliance coupon screens under Robolectric against the stub server: the drainage screen
 * with its figures, the coupon record list, and the add-or-edit coupon form. Screens are opened
 * with Intents, the same way the screens start each other. The extra is a LeagueMyStroeBean or a
 * league id under pubic_flag, or a league id under pubic_other_flag for a new coupon. Results are
 * checked both on screen and in StubServer.store rows, including the status value the form stores.
 */
package com.calvato.hedian.activity.index.alliance_card

import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.hedian.text
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.LeagueMyStroeBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The member store's coupons in an alliance: figures (its user's store's), list, withdraw, add and edit. */
@RunWith(RobolectricTestRunner::class)
class AllianceCouponTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()



    @Test
    fun drainageShowsMyFiguresBesideTheAlliancesAndOpensTheCouponForm() {
        // The bean is built by hand as the extra. userType 2 with its nickName produces the 盟主:
        // label shown below.
        val league = LeagueMyStroeBean().apply { id = 601; name = "人民路商圈联盟"; userType = 2; nickName = "李店长" }
        val screen = Robolectric.buildActivity(SetUpPreferentialDrainageActivity::class.java,
            Intent().putExtra("pubic_flag", league)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        // Two rows in the list is the sign that data has loaded, and the figures are read only
        // after it.
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("盟主:李店长", screen.text(R.id.tvPosition))
        assertEquals("28", screen.text(R.id.tvOneXssl))
        assertEquals("7", screen.text(R.id.tvOneSysl))
        // Income labels carry ¥ and one decimal, so 31 shows as ¥31.0.
        assertEquals("¥31.0", screen.text(R.id.tvOneYjsy))
        assertEquals("58", screen.text(R.id.tvTwoXssl))
        assertEquals("¥71.0", screen.text(R.id.tvTwoYjsy))

        // a user whose store id is not its user id (the leader: uid 2, store 12) sees its own store's coupon
        StubServer.store.add("league_coupon", mapOf<String, Any>("leagueId" to 101, "storeId" to 12, "receivedNum" to 6, "usedNum" to 2, "income" to 9))
        AppTest.login(RuntimeEnvironment.getApplication(), "13900139000")
        val own = LeagueMyStroeBean().apply { id = 101; name = "人民路商圈"; userType = 2; nickName = "王盟主" }
        val leader = Robolectric.buildActivity(SetUpPreferentialDrainageActivity::class.java, Intent().putExtra("pubic_flag", own)).setup().get()
        // tvOneXssl reaching 6 shows that the figures came from store 12's row.
        AppTest.awaitUi { leader.text(R.id.tvOneXssl) == "6" }
        assertEquals("2", leader.text(R.id.tvOneSysl))
        assertEquals("¥9.0", leader.text(R.id.tvOneYjsy))

        // The first screen is still alive and is clicked after the second was built. Its create
        // button passes its own alliance id, 601, on to the coupon form.
        screen.click(R.id.createBtn)
        val form = shadowOf(screen).nextStartedActivity
        assertEquals(AddUnionCardTicketActivity::class.java.name, form.component!!.className)
        assertEquals(601, form.getIntExtra("pubic_other_flag", 0))
    }

    @Test
    fun couponRecordsWithdrawAnOnlineCouponAndEditARejectedOne() {
        val screen = Robolectric.buildActivity(AllLeagueBondRecordActivity::class.java,
            Intent().putExtra("pubic_flag", 601)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        // The records are loaded for league 601, passed as a plain int under pubic_flag.
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }

        // newest first: 612 (rejected, 驳回修改), then 611 (online, 下架申请)
        val online = AppTest.laidOutRow(list, 1).findViewById<TextView>(R.id.tvCardType)
        assertEquals("下架申请", online.text.toString())
        // Tapping the withdraw label on the online coupon sends a request. The stored status 5 and
        // the new row label are then awaited one after the other.
        online.tap()
        AppTest.awaitUi { StubServer.store.one("league_coupon", "id", 611).getIntValue("status") == 5 }
        // laidOutRow is called again inside the wait, so each poll reads the current row rather
        // than the one bound before the change.
        AppTest.awaitUi { AppTest.laidOutRow(list, 1).findViewById<TextView>(R.id.tvCardType).text.toString() == "下架审核" }

        AppTest.laidOutRow(list, 0).click(R.id.llLay)
        var edit: Intent? = null
        // The edit screen may start after a delay, so the wait polls nextStartedActivity until it
        // returns an Intent.
        AppTest.awaitUi { edit = shadowOf(screen).nextStartedActivity; edit != null }
        assertEquals(2, edit!!.getIntExtra("pubic_flag", 0))
        // The edit Intent, which carries 2 under pubic_flag, is passed unchanged to build the
        // form. The form then reads the rejected coupon's fields back in.
        val form = Robolectric.buildActivity(AddUnionCardTicketActivity::class.java, edit).setup().get()
        assertEquals("招牌奶茶一杯", form.text(R.id.etServiceName))
        // The rejected coupon was stored with a date range, so rbTimeSlot comes back checked.
        assertEquals(R.id.rbTimeSlot, form.findViewById<RadioGroup>(R.id.rgChooseTime).checkedRadioButtonId)
        form.findViewById<EditText>(R.id.etServiceName).setText("招牌奶茶两杯")
        form.click(R.id.saveBtn)
        AppTest.awaitUi { form.isFinishing }
        val coupon = StubServer.store.one("league_coupon", "id", 612)
        assertEquals("招牌奶茶两杯", coupon.getString("goodsName"))
        // After the edit, the stored status is 2, the same value a new coupon gets below, and the
        // form ends with RESULT_OK for its caller.
        assertEquals(2, coupon.getIntValue("status"))
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
    }

    @Test
    fun addingACashCouponChecksEachFieldThenSendsItForReview() {
        val form = Robolectric.buildActivity(AddUnionCardTicketActivity::class.java,
            Intent().putExtra("pubic_other_flag", 601)).setup().get()
        assertEquals("添加卡券内容", form.text(R.id.tvTitle))
        val save = form.findViewById<Button>(R.id.saveBtn)
        save.tap()
        assertEquals("请输入优惠金额", ShadowToast.getTextOfLatestToast())
        // A lone dot is refused with the same toast as an empty amount.
        form.findViewById<EditText>(R.id.etYuiHui).setText(".")
        save.tap()
        assertEquals("请输入优惠金额", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.etYuiHui).setText("5")
        form.findViewById<EditText>(R.id.etThreshold).setText("30")
        form.findViewById<EditText>(R.id.etRange).setText("全场通用")
        form.findViewById<EditText>(R.id.etTime).setText("7")
        form.findViewById<EditText>(R.id.etCouponValue).setText("5")
        // With amount, threshold, range, validity days and value filled in, the per-person limit
        // is the next field to be refused.
        save.tap()
        assertEquals("请输入每人限领张数", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.etLimitMax).setText("2")
        save.tap()
        AppTest.awaitUi { form.isFinishing }
        // The new coupon is looked up by league 601 and the 7 validity days entered in etTime.
        val coupon = StubServer.store.find("league_coupon", stubserver.Req.of("leagueId", "601", "validDay", "7"), "leagueId", "validDay")[0]
        assertEquals(601, coupon.getIntValue("leagueId"))
        // storeId 1 is not entered on the form, yet it is stored with the coupon.
        assertEquals(1, coupon.getIntValue("storeId"))
        assertEquals(1, coupon.getIntValue("couponsType"))
        assertEquals(5.0, coupon.getDoubleValue("discount"), 0.0)
        assertEquals(2, coupon.getIntValue("status"))
    }

    @Test
    fun aDateRangeMustEndAfterItStarts() {
        val form = Robolectric.buildActivity(AddUnionCardTicketActivity::class.java,
            Intent().putExtra("pubic_other_flag", 601)).setup().get()
        // rbThree is checked, and the form then takes a service name in etServiceName instead of
        // an amount. A date range is chosen with rbTimeSlot.
        form.findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbThree)
        form.findViewById<EditText>(R.id.etServiceName).setText("洗车一次")
        form.findViewById<EditText>(R.id.etRange).setText("到店使用")
        form.findViewById<RadioGroup>(R.id.rgChooseTime).check(R.id.rbTimeSlot)
        form.click(R.id.saveBtn)
        // With a date range chosen but no dates set, the first refusal is for the missing start
        // time.
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast())
        form.findViewById<TextView>(R.id.tvStartTime).text = "2026-12-20"
        // Equal start and end dates are refused just like an end before the start, so the end must
        // be strictly later.
        form.findViewById<TextView>(R.id.tvEndTime).text = "2026-12-20"
        form.click(R.id.saveBtn)
        assertEquals("请重新时间选择！", ShadowToast.getTextOfLatestToast())
        // No coupon with that service name reached the store, showing that both refusals stopped
        // before anything was saved.
        assertNull(StubServer.store.one("league_coupon", "goodsName", "洗车一次"))
    }
}
