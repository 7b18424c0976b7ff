/*
 * Covers the coupon activity screens against the stub server: creating a cash coupon, editing a
 * discount coupon with a date check, choosing background music through an activity result, listing
 * and searching claims, and the details page with its links. Create and edit share
 * CreatCouponActivity. An Intent with pubic_flag 2 and a coupon id in pubic_other_flag switches it
 * to edit mode and loads coupon 101. Outcomes are checked on the toast, on the coupons row the
 * server stored, or on the Intents a screen starts or returns.
 */
package com.calvato.hedian.activity.coupon

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.click
import org.robolectric.RuntimeEnvironment
import com.calvato.hedian.AppTest
import com.calvato.hedian.type
import com.calvato.hedian.R
import com.calvato.hedian.common.CreatePosterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class CouponJobsTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()



    @Test
    fun createCashCouponActivity() {
        val activity = Robolectric.buildActivity(CreatCouponActivity::class.java, Intent()).setup().get()
        // An empty form fails on the title first.
        activity.click(R.id.submitBtn)
        assertEquals("请输入活动标题", ShadowToast.getTextOfLatestToast())

        activity.type(R.id.etActTitle, "满百减二十")
        // Checking btnPrice chooses the type stored as couponsType "1", and the 20 typed into
        // etOnePrice is saved as discountPrice.
        activity.findViewById<RadioGroup>(R.id.rgChoose).check(R.id.btnPrice)
        activity.type(R.id.etOnePrice, "20")
        activity.type(R.id.etTwoPrice, "100")
        activity.type(R.id.etCouponCount, "50")
        activity.type(R.id.etRange, "饮品")
        activity.type(R.id.etTime, "15")
        activity.type(R.id.etActivity, "周末可用")
        activity.click(R.id.submitBtn)
        AppTest.awaitUi { activity.isFinishing }

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        val saved = StubServer.store.one("coupons", "exerciseTitle", "满百减二十")
        assertEquals("1", saved.getString("couponsType"))
        assertEquals("20", saved.getString("discountPrice"))
        assertEquals("15", saved.getString("validDay"))
        assertEquals("1", saved.getString("storeId"))
    }

    @Test
    fun editCouponKeepsDatesInOrder() {
        val intent = Intent().putExtra("pubic_flag", 2).putExtra("pubic_other_flag", "101")
        val activity = Robolectric.buildActivity(CreatCouponActivity::class.java, intent).setup().get()
        // The checks wait for coupon 101's title; its music name and its fold value of 8.5 load
        // with it.
        AppTest.awaitUi { activity.findViewById<EditText>(R.id.etActTitle).text.toString() == "开业八五折" }
        assertEquals("欢快节日", activity.findViewById<TextView>(R.id.tvMusicId).text.toString())
        assertEquals("8.5", activity.findViewById<EditText>(R.id.etFold).text.toString())

        // Choosing the vaild option switches to a date range, saved as validType "2"; an end date
        // before the start is refused before saving.
        activity.findViewById<RadioGroup>(R.id.rgChooseTime).check(R.id.vaild)
        activity.findViewById<TextView>(R.id.tvStartTime).text = "2026-02-10"
        activity.findViewById<TextView>(R.id.tvEndTime).text = "2026-02-01"
        activity.click(R.id.submitBtn)
        assertEquals("请重新时间选择！", ShadowToast.getTextOfLatestToast())

        activity.findViewById<TextView>(R.id.tvEndTime).text = "2026-03-01"
        // Music is left untouched here, so the loaded id "1" is sent back as musicId with the new
        // title.
        activity.type(R.id.etActTitle, "开业八折")
        activity.click(R.id.submitBtn)
        AppTest.awaitUi { activity.isFinishing }

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val saved = StubServer.store.one("coupons", "id", 101)
        assertEquals("开业八折", saved.getString("exerciseTitle"))
        assertEquals("2", saved.getString("validType"))
        assertEquals("1", saved.getString("musicId"))
    }

    @Test
    fun pickBackgroundMusic() {
        val creat = Robolectric.buildActivity(CreatCouponActivity::class.java, Intent()).setup().get()
        creat.click(R.id.rlChooseMusic)
        val request = shadowOf(creat).nextStartedActivityForResult
        assertEquals(MusicActivity::class.java.name, request.intent.component?.className)

        val music = Robolectric.buildActivity(MusicActivity::class.java, request.intent).setup().get()
        val list = music.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter?.itemCount == 3 }
        // Tapping the second of three tracks finishes MusicActivity with RESULT_OK and "2-轻松午后",
        // which is id then name; the create screen shows the name and keeps the id "2" as the
        // view's tag.
        AppTest.laidOutRow(list, 1).click(R.id.rlLay)
        assertEquals(Activity.RESULT_OK, shadowOf(music).resultCode)
        val picked = shadowOf(music).resultIntent
        assertEquals("2-轻松午后", picked.getStringExtra("pubic_flag"))

        shadowOf(creat).receiveResult(request.intent, Activity.RESULT_OK, picked)
        val tvMusicId = creat.findViewById<TextView>(R.id.tvMusicId)
        assertEquals("轻松午后", tvMusicId.text.toString())
        assertEquals("2", tvMusicId.tag)
    }

    @Test
    fun claimsOfACouponAndSearchByUser() {
        // Only pubic_other_flag, coupon id 101, is given; three claims load, and the first is
        // shown as used.
        val intent = Intent().putExtra("pubic_other_flag", "101")
        val activity = Robolectric.buildActivity(AboutAllListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvAllList)
        AppTest.awaitUi { list.adapter?.itemCount == 3 }
        val first = AppTest.laidOutRow(list, 0)
        assertEquals("王小明", first.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("已使用", first.findViewById<TextView>(R.id.tvStatus).text.toString())

        // Typing into the search field narrows the list to one claim, whose phone is then checked.
        activity.type(R.id.tvSearch, "赵")
        AppTest.awaitUi { list.adapter?.itemCount == 1 }
        assertEquals("13900000002", AppTest.laidOutRow(list, 0).findViewById<TextView>(R.id.tvPhone).text.toString())
    }

    @Test
    fun couponActivityDetails() {
        val intent = Intent().putExtra("pubic_other_flag", "101")
        val activity = Robolectric.buildActivity(CouponDeatilsActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvMemList)
        // The counts for coupon 101 match the claim list above: 3 drawn, 1 used; the type line
        // joins the 8.5 fold with its label, and validity shows as 30 days.
        AppTest.awaitUi { list.adapter?.itemCount == 3 }
        assertEquals("开业八五折", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("4", activity.findViewById<TextView>(R.id.tvBrowseCount).text.toString())
        assertEquals("3", activity.findViewById<TextView>(R.id.tvDrawCount).text.toString())
        assertEquals("1", activity.findViewById<TextView>(R.id.tvUseCount).text.toString())
        assertEquals("8.5折(折扣券)", activity.findViewById<TextView>(R.id.tvCouponType).text.toString())
        assertEquals("30天", activity.findViewById<TextView>(R.id.tvRiqi).text.toString())

        activity.click(R.id.seeAllMem)
        val all = shadowOf(activity).nextStartedActivity
        assertEquals(AboutAllListActivity::class.java.name, all.component?.className)
        assertEquals("101", all.getStringExtra("pubic_other_flag"))
        // The edit link starts CreatCouponActivity with pubic_flag 2, the edit mode; the default
        // of 1 given to getIntExtra makes the check fail if the extra is missing.
        activity.click(R.id.setActBtn)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(CreatCouponActivity::class.java.name, edit.component?.className)
        assertEquals(2, edit.getIntExtra("pubic_flag", 1))
        // The poster link passes pubic_flag 4 and a phone number as pubic_params.
        activity.click(R.id.createPosterBtn)
        val poster = shadowOf(activity).nextStartedActivity
        assertEquals(CreatePosterActivity::class.java.name, poster.component?.className)
        assertEquals(4, poster.getIntExtra("pubic_flag", 0))
        assertEquals("13800138000", poster.getStringExtra("pubic_params"))
    }

    @Test
    fun unknownCouponIsRefused() {
        // An unknown id, 999, gets an error toast; the test waits for any toast to appear before
        // comparing its text.
        val intent = Intent().putExtra("pubic_other_flag", "999")
        Robolectric.buildActivity(CouponDeatilsActivity::class.java, intent).setup()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("没有这个优惠券活动", ShadowToast.getTextOfLatestToast())
    }
}
