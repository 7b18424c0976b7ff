/*
 * Drives the referral-gift screens under Robolectric and checks both what the screens show and
 * what StubServer.store holds afterwards. JUnit runs setUp before each test and tearDown after it,
 * so each test gets its own server start and login. Fields are filled with the type and click
 * helpers. Asynchronous answers are waited for with AppTest.awaitUi before the assertions run.
 * Saved records are then read back with store.one by table, field and value, so each check is tied
 * to a title or id the test used, such as 301.
 */
package com.calvato.hedian.activity.recommend_courtesy

import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.hedian.text
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.type
import com.calvato.hedian.AppTest.laidOutRow
import com.calvato.hedian.R
import com.calvato.hedian.common.CreatePosterActivity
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

@RunWith(RobolectricTestRunner::class)
class RecommendJobsTest {

    @Before
    fun setUp() {
        // The server is started before the login call, so the login runs while the server is up.
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()




    @Test
    fun createReferralGiftActivity() {
        val activity = Robolectric.buildActivity(CreatRecommendCourtesyActivity::class.java, Intent()).setup().get()
        // Submitting the empty form is refused at once: the latest toast asks for the activity
        // title, which is the first field filled below.
        activity.click(R.id.submitBtn)
        assertEquals("请输入活动标题", ShadowToast.getTextOfLatestToast())

        activity.type(R.id.etActTitle, "好友同享")
        // Dates are written straight into the TextViews, bypassing any picker; the values saved
        // come from what these views hold.
        activity.findViewById<TextView>(R.id.tvActStartTime).text = "2026-01-01"
        activity.findViewById<TextView>(R.id.tvActEndTime).text = "2026-02-01"
        // Checking rbTwo is what produces couponsType "1" in the saved record, as asserted below.
        activity.findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbTwo)
        activity.type(R.id.etFold, "15")
        activity.type(R.id.etThreshold, "99")
        activity.type(R.id.etRange, "全店通用")
        activity.type(R.id.etTime, "30")
        activity.type(R.id.etGiftCount, "80")
        // The new-customer switch is what sets receiver.newCustomerOnOff to 1 in the saved record.
        activity.findViewById<Switch>(R.id.newBtn).isChecked = true
        activity.findViewById<RadioGroup>(R.id.rgCoverChoose).check(R.id.rbCoverThree)
        activity.type(R.id.etCoverFold, "柠檬茶一杯")
        activity.type(R.id.etCoverRange, "饮品")
        activity.type(R.id.etCoverTime, "10")
        activity.type(R.id.etActivity, "推荐好友得代金券")
        activity.type(R.id.etRule, "好友首次到店")
        activity.click(R.id.submitBtn)
        // The screen finishing is the sign that the create call has come back; the toast and the
        // store are read only after it.
        AppTest.awaitUi { activity.isFinishing }

        assertEquals("创建活动成功", ShadowToast.getTextOfLatestToast())
        // The record is found by the title this test typed.
        val saved = StubServer.store.one("recommend", "exerciseTitle", "好友同享")
        assertEquals(1, saved.getIntValue("status"))
        assertEquals("1", saved.getJSONObject("recommend").getString("couponsType"))
        assertEquals("15", saved.getJSONObject("recommend").getString("discountPrice"))
        assertEquals("柠檬茶一杯", saved.getJSONObject("receiver").getString("skuName"))
        assertEquals(1, saved.getJSONObject("receiver").getIntValue("newCustomerOnOff"))
        // merchantAccount is not one of the typed fields, so this checks that it is filled in from
        // outside the form.
        assertEquals("13800138000", saved.getString("merchantAccount"))
    }

    @Test
    fun editReferralGiftKeepsItsGifts() {
        // Passing the record id under pubic_flag opens the same screen in edit mode for record
        // 301; the loaded title is awaited next.
        val intent = Intent().putExtra("pubic_flag", "301")
        val activity = Robolectric.buildActivity(CreatRecommendCourtesyActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.text(R.id.etActTitle) == "老带新有礼" }
        assertEquals("保存活动", activity.text(R.id.submitBtn))
        // The screen shows only the date part, which is the first 10 characters of the stored
        // startTime.
        assertEquals(StubServer.store.one("recommend", "id", 301).getString("startTime").substring(0, 10), activity.text(R.id.tvActStartTime))
        assertTrue(activity.findViewById<Switch>(R.id.phoneSwitchBtn).isChecked)
        assertEquals("欢快节日", activity.text(R.id.tvMusicId))

        // This referrer gift end date is refused with a toast asking for the time to be chosen
        // again; the later date set next is accepted.
        activity.findViewById<TextView>(R.id.tvCoverEndTime).text = "2025-11-01"
        activity.click(R.id.submitBtn)
        assertEquals("请重新选择推荐人礼品时间！", ShadowToast.getTextOfLatestToast())

        activity.findViewById<TextView>(R.id.tvCoverEndTime).text = "2099-02-28"
        activity.type(R.id.etActTitle, "老带新双倍礼")
        activity.click(R.id.submitBtn)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("修改活动成功", ShadowToast.getTextOfLatestToast())
        val saved = StubServer.store.one("recommend", "id", 301)
        assertEquals("老带新双倍礼", saved.getString("exerciseTitle"))
        // The nested recommend gift keeps id 311, so the edit updates the existing gift rather
        // than adding a new one.
        assertEquals(311, saved.getJSONObject("recommend").getIntValue("id"))
        assertEquals("2099-02-28", saved.getJSONObject("receiver").getString("validEndTime"))
    }

    @Test
    fun runAReferralActivity() {
        // The details screen reads the id from pubic_other_flag, not from pubic_flag as the edit
        // screen does.
        val intent = Intent().putExtra("pubic_other_flag", "301")
        val activity = Robolectric.buildActivity(RecommendCourtesyDeatilsActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvMemList)
        // Three member rows mark the details as loaded; the counters are read after that.
        AppTest.awaitUi { list.adapter?.itemCount == 3 }
        assertEquals("老带新有礼", activity.text(R.id.tvTitle))
        assertEquals("2", activity.text(R.id.tvAddCount))
        assertEquals("2", activity.text(R.id.tvForwardCount))
        assertEquals("2", activity.text(R.id.tvUseCount))
        assertEquals("10.0元(代金券)", activity.text(R.id.tvGiftType))
        assertEquals("8.0折(折扣券)", activity.text(R.id.tvGifeTypeTwo))
        val receiver = StubServer.store.one("recommend", "id", 301).getJSONObject("receiver")
        // The validity range is the two date parts joined by ~. It is built from the stored
        // receiver, so it follows the record's data.
        assertEquals(receiver.getString("validStartTime").substring(0, 10) + "~" + receiver.getString("validEndTime").substring(0, 10), activity.text(R.id.tvRiqiTwo))

        val finish = activity.findViewById<Button>(R.id.finishActBtn)
        assertEquals("结束活动", finish.text.toString())
        // Each tap toggles the status. The first tap sets 0 and relabels the button; the second
        // tap sets 1 and restores the label.
        finish.tap()
        AppTest.awaitUi { finish.text.toString() == "结束已结束" }
        assertEquals(0, StubServer.store.one("recommend", "id", 301).getIntValue("status"))
        finish.tap()
        AppTest.awaitUi { finish.text.toString() == "结束活动" }
        assertEquals(1, StubServer.store.one("recommend", "id", 301).getIntValue("status"))

        activity.click(R.id.createPosterBtn)
        // nextStartedActivity takes the oldest started intent not yet taken, so the poster intent
        // is read before the set button starts another.
        val poster = shadowOf(activity).nextStartedActivity
        assertEquals(CreatePosterActivity::class.java.name, poster.component?.className)
        // The flag is read as an Int and the id as a String; reading either with the other type
        // would return the default instead.
        assertEquals(8, poster.getIntExtra("pubic_flag", 0))
        assertEquals("301", poster.getStringExtra("pubic_other_flag"))
        activity.click(R.id.setActBtn)
        // The set button passes the id under pubic_flag, the key the edit test above uses.
        assertEquals("301", shadowOf(activity).nextStartedActivity.getStringExtra("pubic_flag"))
    }

    @Test
    fun allReferrersAndClaimRecords() {
        val intent = Intent().putExtra("pubic_flag", "301")
        // The lifecycle is split so that AppTest.answersTo can be attached to the list between
        // start and postCreate.
        val started = Robolectric.buildActivity(RecommendAllListActivity::class.java, intent).create().start()
        val list = started.get().findViewById<RecyclerView>(R.id.rvAllList)
        // the referrers are asked for three times (RadioGroup.check in initView fires the listener twice,
        // then onCreate asks again); the claim records are picked once all have answered, so a late one
        // can't overwrite them
        val answers = AppTest.answersTo(list)
        val activity = started.postCreate(null).resume().visible().get()
        AppTest.awaitUi { answers() == 3 }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("刘芳", laidOutRow(list, 0).findViewById<TextView>(R.id.tvName).text.toString())

        // A tap, as a user does: RadioGroup.check() would also fire the listener for the old tab.
        activity.click(R.id.rbTwo)
        // The claim records replace the referrers once their answer lands.
        AppTest.awaitUi { list.adapter!!.itemCount > 2 && laidOutRow(list, 0).findViewById<TextView>(R.id.tvOne).text.toString() == "8折券" }
        // After the tab switch, row 0 is the claim record awaited above.
        val claim = laidOutRow(list, 0)
        assertEquals("已兑换", claim.findViewById<TextView>(R.id.tvTwo).text.toString())
        // Reading row 3 means at least four claim records are listed.
        assertEquals("暂无", laidOutRow(list, 3).findViewById<TextView>(R.id.tvTwo).text.toString())
    }
}
