/*
 * Drives the big-turntable lottery screens under Robolectric against the stub server: creating and
 * editing a wheel, setting up and clearing a prize, listing players and prize winners, and ending
 * a wheel. Each test builds an activity from an Intent carrying the extras that screen reads. It
 * then types into views and taps buttons, and checks one of three things: the latest toast, the
 * Intent the screen started or returned, or the row the stub server stored. Checks that depend on
 * a server reply poll with AppTest.awaitUi instead of asserting at once. The edit, prize and
 * statistics tests depend on rows that already exist on the server, such as lottery 201 and prize
 * 212.
 */
package com.calvato.hedian.activity.big_turntable

import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.hedian.text
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.type
import com.calvato.hedian.AppTest.laidOutRow
import com.calvato.hedian.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class LotteryJobsTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()




    @Test
    fun createBigWheelWithOnePrize() {
        // With no extras in the Intent the screen opens in create mode; the edit test passes a
        // lottery id instead.
        val activity = Robolectric.buildActivity(CreatBigTurntableActivity::class.java, Intent()).setup().get()
        activity.type(R.id.etActTitle, "周年庆转盘")
        // Dates are set straight on the TextViews, skipping the pickers; the saved endTime in the
        // edit test shows that submit reads this text back.
        activity.findViewById<TextView>(R.id.tvStartTime).text = "2026-01-01"
        activity.findViewById<TextView>(R.id.tvEndTime).text = "2026-01-31"
        activity.type(R.id.tvLuckyCountDay, "2")
        activity.type(R.id.tvLuckyCountMax, "1")
        activity.type(R.id.etAddcount, "1")
        activity.type(R.id.etActivity, "转一转")
        activity.type(R.id.etRule, "每天两次")
        // Every text field is filled but no prize is set, so this submit must stop at the prize
        // check.
        activity.click(R.id.submitBtn)
        assertEquals("奖项设置至少需要设置一个", ShadowToast.getTextOfLatestToast())

        // Tapping the first prize slot opens PrizeSettingActivity for a result, with pubic_flag 1
        // as the slot number; receiveResult then hands back what that screen would return.
        activity.click(R.id.cvOneLay)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PrizeSettingActivity::class.java.name, request.intent.component?.className)
        assertEquals(1, request.intent.getIntExtra("pubic_flag", 0))
        // The result string is prize id, dash, win rate: "212-20" is read as prize 212 at 20%, and
        // the no-win share in etPercentile becomes 100 - 20 = 80.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("pubic_flag", "212-20"))
        assertEquals("已设置", activity.text(R.id.tvPrizeOneSeeting))
        assertEquals("中奖率20%", activity.text(R.id.tvWinningProbabilityOne))
        assertEquals("80", activity.text(R.id.etPercentile))

        // This submit passes the checks, and the screen finishes once saving is done, so the toast
        // and store are read only after isFinishing turns true.
        activity.click(R.id.submitBtn)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("创建活动成功", ShadowToast.getTextOfLatestToast())
        // The saved row keeps prize 212 in slot one, 0 for the unset slot two, and the no-win
        // share as the string "80"; open_status 1 is the running state that ending a wheel later
        // drops to 0.
        val saved = StubServer.store.one("lottery", "title", "周年庆转盘")
        assertEquals(212, saved.getIntValue("awardsOne"))
        assertEquals(0, saved.getIntValue("awardsTwo"))
        assertEquals("80", saved.getString("notWinningProbability"))
        assertEquals(1, saved.getIntValue("open_status"))
    }

    @Test
    fun editBigWheelLoadsItsPrizes() {
        // A string pubic_flag holding a lottery id opens the same screen in edit mode and loads
        // wheel 201, so the checks wait until its title arrives.
        val intent = Intent().putExtra("pubic_flag", "201")
        val activity = Robolectric.buildActivity(CreatBigTurntableActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.text(R.id.etActTitle) == "双旦大转盘" }
        assertEquals("编辑大转盘抽奖活动", activity.text(R.id.tvTitle))
        assertEquals("中奖率10%", activity.text(R.id.tvWinningProbabilityOne))
        assertEquals("已设置", activity.text(R.id.tvPrizeTwoSeeting))
        assertEquals("未设置", activity.text(R.id.tvPrizeThreeSeeting))
        assertTrue(activity.findViewById<Switch>(R.id.phoneSwitchBtn).isChecked)

        // An end date equal to the start date is refused with the time error toast before anything
        // is saved.
        activity.findViewById<TextView>(R.id.tvEndTime).text = activity.text(R.id.tvStartTime)
        activity.click(R.id.submitBtn)
        assertEquals("请重新时间选择！", ShadowToast.getTextOfLatestToast())

        // A later end date passes; the stored row shows the new endTime, while prize 211, loaded
        // into slot one, is sent back unchanged.
        activity.findViewById<TextView>(R.id.tvEndTime).text = "2099-01-10"
        activity.click(R.id.submitBtn)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("修改活动成功", ShadowToast.getTextOfLatestToast())
        val saved = StubServer.store.one("lottery", "id", 201)
        assertEquals("2099-01-10", saved.getString("endTime"))
        assertEquals(211, saved.getIntValue("awardsOne"))
        assertEquals("0", saved.getString("isPhone"))
        assertEquals("1", saved.getString("isTask"))
    }

    @Test
    fun configureANewCouponPrize() {
        // pubic_flag 3 is the slot being set, and the string "null" in pubic_other_flag means no
        // prize exists yet, so the clear button stays hidden.
        val intent = Intent().putExtra("pubic_flag", 3).putExtra("pubic_other_flag", "null")
        val activity = Robolectric.buildActivity(PrizeSettingActivity::class.java, intent).setup().get()
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.clearBtn).visibility)
        // An empty form is refused at the first check, the prize name.
        activity.click(R.id.submitBtn)
        assertEquals("请输入奖项名称", ShadowToast.getTextOfLatestToast())

        activity.type(R.id.etGrade, "三等奖")
        activity.type(R.id.etFold, "9")
        activity.type(R.id.etThreshold, "30")
        activity.type(R.id.etRange, "全店通用")
        activity.type(R.id.etTime, "7")
        activity.type(R.id.tvPrizeCount, "100")
        activity.type(R.id.tvGoOnline, "20")
        activity.type(R.id.tvProbability, "25")
        activity.click(R.id.submitBtn)
        AppTest.awaitUi { activity.isFinishing }

        // The new prize's id is only known once the server stores it, so the expected result is
        // built from the saved row as id, dash, and the 25 typed as probability; the row records
        // slot 3 in awards.
        val saved = StubServer.store.one("lottery_award", "name", "三等奖")
        assertEquals("${saved.getString("id")}-25", shadowOf(activity).resultIntent.getStringExtra("pubic_flag"))
        assertEquals("3", saved.getString("awards"))
        assertEquals("1", saved.getString("contentType"))
        assertEquals("9", saved.getString("couponAmount"))
        assertEquals("7", saved.getString("days"))
    }

    @Test
    fun clearAPrize() {
        // Opening slot 2 with the existing prize id 212 loads that prize into the form, so the
        // checks wait for its name.
        val intent = Intent().putExtra("pubic_flag", 2).putExtra("pubic_other_flag", "212")
        val activity = Robolectric.buildActivity(PrizeSettingActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.text(R.id.etGrade) == "二等奖" }
        // The fold value returns as "9.0", a decimal number, and the threshold is shown as a
        // sentence rather than the raw amount.
        assertEquals("9.0", activity.text(R.id.etFold))
        assertEquals("满50元可以用", activity.text(R.id.tvFullUse))

        // Clearing deletes prize 212 on the server, sets slot two of lottery 201 to 0, and
        // finishes with RESULT_OK.
        activity.click(R.id.clearBtn)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNull(StubServer.store.one("lottery_award", "id", 212))
        assertEquals(0, StubServer.store.one("lottery", "id", 201).getIntValue("awardsTwo"))
    }

    @Test
    fun playersAndGrantingAnExtraDraw() {
        val intent = Intent().putExtra("pubic_flag", "201")
        val activity = Robolectric.buildActivity(LuckyDrawListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        // Lottery 201 has three players; laidOutRow gives a bound row view whose children can be
        // read and clicked.
        AppTest.awaitUi { list.adapter?.itemCount == 3 }
        val first = laidOutRow(list, 0)
        assertEquals("小周", first.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("已抽3次", first.findViewById<TextView>(R.id.tvSmokeCount).text.toString())

        // Adding a draw for the first player, id 221, raises extraTimes to 1; the store and the
        // toast are polled separately because both follow the server reply.
        first.click(R.id.addBtn)
        AppTest.awaitUi { StubServer.store.one("lottery_user", "id", 221).getIntValue("extraTimes") == 1 }
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "增加抽奖次数成功" }
    }

    @Test
    fun prizeStatisticsAndEachPrizesWinners() {
        val intent = Intent().putExtra("pubic_flag", "201")
        val activity = Robolectric.buildActivity(LuckyAllListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvAllList)
        // Two prize groups load; tapping the first, with one winner, starts LuckyGradeActivity,
        // and that same Intent builds the grade screen so it gets the real extras.
        AppTest.awaitUi { list.adapter?.itemCount == 2 }
        val first = laidOutRow(list, 0)
        assertEquals("1人中奖", first.findViewById<TextView>(R.id.tvCount).text.toString())
        first.click(R.id.rlLay)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LuckyGradeActivity::class.java.name, next.component?.className)

        val grade = Robolectric.buildActivity(LuckyGradeActivity::class.java, next).setup().get()
        assertEquals("一等奖", grade.text(R.id.tvTitle))
        val winners = grade.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { winners.adapter?.itemCount == 1 }
        assertEquals("13900000011", laidOutRow(winners, 0).findViewById<TextView>(R.id.tvPhone).text.toString())
    }

    @Test
    fun bigWheelDetailsAndEndingIt() {
        val intent = Intent().putExtra("pubic_flag", "201")
        val activity = Robolectric.buildActivity(LuckyDrawDeatilsActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.text(R.id.tvTitle) == "双旦大转盘" }
        assertEquals("3", activity.text(R.id.tvBrowseCount))
        assertEquals("6", activity.text(R.id.tvLotteryCount))
        assertEquals("2", activity.text(R.id.tvWinCount))
        assertEquals(4, activity.findViewById<RecyclerView>(R.id.rvInfoList).adapter?.itemCount)

        // Both links pass the lottery id on as the string extra pubic_flag, the form the player
        // list and edit screens read.
        activity.click(R.id.seeAllMem)
        val players = shadowOf(activity).nextStartedActivity
        assertEquals(LuckyDrawListActivity::class.java.name, players.component?.className)
        assertEquals("201", players.getStringExtra("pubic_flag"))
        activity.click(R.id.setActBtn)
        assertEquals("201", shadowOf(activity).nextStartedActivity.getStringExtra("pubic_flag"))

        // Ending the wheel changes the button label once the server has answered, and open_status
        // for lottery 201 goes from 1 to 0.
        val finish = activity.findViewById<Button>(R.id.finishActBtn)
        finish.tap()
        AppTest.awaitUi { finish.text.toString() == "已结束" }
        assertEquals(0, StubServer.store.one("lottery", "id", 201).getIntValue("open_status"))
    }
}
