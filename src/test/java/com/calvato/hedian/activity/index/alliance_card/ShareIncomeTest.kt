/*
 * Tests three screens of the alliance share card under Robolectric. Each test runs against a local
 * server that is started and logged into before it and stopped after it. The first test opens the
 * league's income screen from a serialized LeagueMyStroeBean. It reads the figures, then follows
 * the poster and records buttons. The second checks the list of all income rows for league 601.
 * The last one seeds share rows in the current month. It then narrows them first by a state chosen
 * in a dialog and then by a name search, and each answer is awaited before the next step reads the
 * list.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.mylibrary.bean.LeagueMyStroeBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.text.SimpleDateFormat
import java.util.Date

/** What sharing the alliance card earns, its records by month and state, and all the income. */
@RunWith(RobolectricTestRunner::class)
class ShareIncomeTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    @Test
    fun shareIncomeShowsTheFiguresThePreviewAndOpensThePosterAndTheRecords() {
        // The id 601 set here is the value the poster intent must carry later as
        // pubic_other_params, so the screen takes it from this extra.
        val league = LeagueMyStroeBean().apply { id = 601; name = "人民路商圈联盟" }
        val screen = Robolectric.buildActivity(ShareBusinessMoneyActivity::class.java,
            Intent().putExtra("pubic_flag", league)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        // The figures are asserted only after the list holds its two rows, which shows the load
        // has come back.
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("2", screen.findViewById<TextView>(R.id.tvOneXssl).text.toString())
        assertEquals("1", screen.findViewById<TextView>(R.id.tvOneSysl).text.toString())
        assertEquals("¥6.0", screen.findViewById<TextView>(R.id.tvTwoYjsy).text.toString())

        // WeChat is not installed here: the mini-program card is built and the SDK declines it
        screen.click(R.id.shareBtn)
        screen.click(R.id.createPosterBtn)
        // Robolectric's nextStartedActivity removes the intent it returns, so the read below sees
        // only what the records button starts.
        val poster = shadowOf(screen).nextStartedActivity
        assertEquals(CreatePosterActivity::class.java.name, poster.component!!.className)
        // The poster screen is expected to get 10 under pubic_flag; the test checks the number as
        // it stands.
        assertEquals(10, poster.getIntExtra("pubic_flag", 0))
        assertEquals(601, poster.getIntExtra("pubic_other_params", 0))
        screen.click(R.id.tvRightBtn)
        assertEquals(ShareCollectionRecordActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun allShareIncomeListsMyRowsOfTheAlliance() {
        val screen = Robolectric.buildActivity(AllShareBusinessMoneyActivity::class.java,
            Intent().putExtra("pubic_flag", 601)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun shareRecordsOfThisMonthAreFilteredByStateAndSearched() {
        // Dating the seeded rows from the device clock keeps them in whatever month the test runs.
        val month = SimpleDateFormat("yyyy-MM").format(Date())
        // The rows are 小周 on day 01 with state 2, 小吴 on day 02 with state 1, and 小孙 on day 02 with
        // state 2. All are in league 601 and store 2.
        for ((name, day, state) in listOf(Triple("小周", "01", 2), Triple("小吴", "02", 1), Triple("小孙", "02", 2))) {
            StubServer.store.add("league_share", JSONObject().fluentPut("leagueId", 601).fluentPut("storeId", 2)
                .fluentPut("nickName", name).fluentPut("phone", "1390000").fluentPut("avatarUrl", "")
                .fluentPut("createTime", "$month-$day 10:00:00").fluentPut("state", state))
        }
        val screen = Robolectric.buildActivity(ShareCollectionRecordActivity::class.java,
            Intent().putExtra("pubic_flag", 601)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }

        screen.click(R.id.tvStatus)
        // The same dialog is used again below, so pressing sure with no choice leaves it open and
        // only shows a toast.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.click(R.id.sureBtn)
        assertEquals("请选择一个状态", ShadowToast.getTextOfLatestToast())
        // Choosing rbThree relabels the status as 未购买 and leaves one row. Searching within that
        // filter, 小孙 (state 2) finds nothing while 小吴 (state 1) finds one row, so the filter and
        // the search work together.
        dialog.findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbThree)
        dialog.click(R.id.sureBtn)
        assertEquals("未购买", screen.findViewById<TextView>(R.id.tvStatus).text.toString())
        AppTest.awaitUi { list.adapter!!.itemCount == 1 }

        screen.findViewById<EditText>(R.id.etRecordSearch).setText("小孙")
        // the search empties the list at once; its answer (none) is waited for before the next search,
        // so it can't land after that one's
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "暂无数据" }
        assertEquals(0, list.adapter!!.itemCount)
        screen.findViewById<EditText>(R.id.etRecordSearch).setText("小吴")
        AppTest.awaitUi { list.adapter!!.itemCount == 1 }
    }
}
