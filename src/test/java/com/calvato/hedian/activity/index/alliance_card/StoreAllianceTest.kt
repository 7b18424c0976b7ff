/*
 * Tests the store alliance screen, which lists leagues near the device's AMap location or the
 * leagues the store is in. Before each test the server starts and the device is placed at 30.27,
 * 120.15, which is where 人民路商圈 stands at 0.00km. Every test logs in as a different account and
 * waits for the rows before acting. The account decides the view: a store in no league, a member
 * store, or the leader. After each test the location is cleared and the server stops.
 */
package com.calvato.hedian.activity.index.alliance_card

import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.hedian.text
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.operation_center.ApplyBecomeUnionActivity
import com.calvato.hedian.common.UnionExplainActivity
import com.calvato.mylibrary.bean.LeagueMyStroeBean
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
import stubserver.Req
import stubserver.StubServer

/** The store alliances near the store (by the device's location) or those it is in, and joining one. */
@RunWith(RobolectricTestRunner::class)
class StoreAllianceTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        // the device stands at the centre of the leader's 人民路商圈 league
        AMapLocationClient.setDeviceLocation(AMapLocation("gps").apply { latitude = 30.27; longitude = 120.15; address = "人民路" })
    }

    @After
    fun tearDown() {
        // The location is set on AMapLocationClient itself, so it would carry into the next test
        // unless it is cleared here.
        AMapLocationClient.setDeviceLocation(null)
        AppTest.stopServer()
    }


    /** The screen's own apply button (the rows have one of the same id), at the foot of the screen. */
    private fun applyButton(screen: StoreAllianceActivity): Button {
        // The first child of android.R.id.content is the root of the activity's own layout.
        val root = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // This relies on the apply button being the root's last child, because findViewById by id
        // could return a row's button.
        return root.getChildAt(root.childCount - 1) as Button
    }

    @Test
    fun aStoreInNoAllianceSeesTheNearbyOnesNearestFirstAndJoinsOne() {
        AppTest.login(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(StoreAllianceActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        // A store in no league sees the join tip and the apply button, and the tab group stays
        // hidden.
        assertEquals(View.VISIBLE, screen.findViewById<TextView>(R.id.tvAddAlianceTip).visibility)
        assertEquals(View.GONE, screen.findViewById<RadioGroup>(R.id.rgChoose).visibility)
        assertEquals(View.VISIBLE, applyButton(screen).visibility)
        val near = AppTest.laidOutRow(list, 0)
        assertEquals("人民路商圈", near.text(R.id.tvTitle))
        // 0.00km follows from setUp placing the device at this league's centre, which is also why
        // it is listed before 东街联盟.
        assertEquals("0.00km", near.text(R.id.tvDistance))
        assertEquals("东街联盟", AppTest.laidOutRow(list, 1).text(R.id.tvTitle))
        assertEquals(View.VISIBLE, near.findViewById<Button>(R.id.applyBtn).visibility)
        assertEquals(View.GONE, near.findViewById<LinearLayout>(R.id.llButtonLay).visibility)

        // Joining switches the screen to the store's own leagues. The tabs appear with rbChooseOne
        // checked, and the joined league is the only row.
        near.click(R.id.applyBtn)
        AppTest.awaitUi { screen.findViewById<RadioGroup>(R.id.rgChoose).visibility == View.VISIBLE && list.adapter!!.itemCount == 1 }
        assertTrue(screen.findViewById<RadioButton>(R.id.rbChooseOne).isChecked)
        assertEquals("人民路商圈", AppTest.laidOutRow(list, 0).text(R.id.tvTitle))
        assertEquals(View.VISIBLE, AppTest.laidOutRow(list, 0).findViewById<LinearLayout>(R.id.llButtonLay).visibility)
        // The server's league_store rows for store 1 show the join was stored as league 101.
        val member = StubServer.store.find("league_store", Req.of("storeId", "1"), "storeId")
        assertEquals(listOf("101"), member.map { it.getString("leagueId") })
    }

    @Test
    fun aMemberStoreSeesItsAlliancesWithTheirFiguresAndOpensDrainageAndEarning() {
        // The account 13600000001 is already a member, so the screen opens on its leagues with the
        // join tip hidden.
        AppTest.login(RuntimeEnvironment.getApplication(), "13600000001")
        val screen = Robolectric.buildActivity(StoreAllianceActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, screen.findViewById<TextView>(R.id.tvAddAlianceTip).visibility)
        assertTrue(screen.findViewById<RadioButton>(R.id.rbChooseOne).isChecked)
        val mine = AppTest.laidOutRow(list, 0)
        assertEquals("人民路商圈", mine.text(R.id.tvTitle))
        assertEquals(View.GONE, mine.findViewById<TextView>(R.id.tvRzInfo).visibility)
        assertEquals("全员分享结算方案：商圈10.0元 分享者9.0元", mine.text(R.id.tvShareInfo))
        assertEquals("2", mine.text(R.id.tvRzsh))
        assertEquals("4", mine.text(R.id.tvKqsl))
        assertEquals("2", mine.text(R.id.tvGksl))
        assertEquals("¥15.00", mine.text(R.id.tvZsyPrice))
        assertEquals("¥99.00", mine.text(R.id.tvLsj))
        assertEquals("1.47km", AppTest.laidOutRow(list, 1).text(R.id.tvDistance))

        mine.click(R.id.ylBtn)
        val drainage = shadowOf(screen).nextStartedActivity
        assertEquals(SetUpPreferentialDrainageActivity::class.java.name, drainage.component!!.className)
        // The drainage screen gets the whole league bean, and its id 101 matches the row that was
        // tapped.
        assertEquals(101, (drainage.getSerializableExtra("pubic_flag") as LeagueMyStroeBean).id)
        mine.click(R.id.zqBtn)
        assertEquals(ShareBusinessMoneyActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // the alliance's mini program: WeChat is not installed here, so the SDK declines it
        mine.click(R.id.tvTitle)
        screen.click(R.id.tvExplain)
        assertEquals(UnionExplainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // tap() is used here rather than click(id), because applyButton finds the view by position
        // and not by id.
        applyButton(screen).tap()
        assertEquals(ApplyBecomeUnionActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // every league near enough is one it is in already
        screen.click(R.id.rbChooseTwo)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "暂无数据" }
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, screen.findViewById<LinearLayout>(R.id.llShowTip).visibility)
    }

    @Test
    fun withoutALocationNothingIsAskedAndAJoinAlreadyMadeIsRefused() {
        AppTest.login(RuntimeEnvironment.getApplication())
        // With no location the screen only toasts, and after settling the list is still empty.
        AMapLocationClient.setDeviceLocation(null)
        val lost = Robolectric.buildActivity(StoreAllianceActivity::class.java).setup().get()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "定位失败，请打开位置定位" }
        AppTest.settle()
        assertEquals(0, lost.findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount)

        // From 东街 at 30.28, 120.16, 东街联盟 becomes the nearest league and sorts first.
        AMapLocationClient.setDeviceLocation(AMapLocation("gps").apply { latitude = 30.28; longitude = 120.16; address = "东街" })
        val screen = Robolectric.buildActivity(StoreAllianceActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("东街联盟", AppTest.laidOutRow(list, 0).text(R.id.tvTitle))
        // the store was put into the league meanwhile (by its leader)
        StubServer.store.add("league_store", JSONObject().fluentPut("leagueId", 102).fluentPut("storeId", 1))
        // The league_store row added just above makes this join come back as 已加入该联盟. The tabs stay
        // hidden and no second row is stored for store 1.
        AppTest.laidOutRow(list, 0).click(R.id.applyBtn)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "已加入该联盟" }
        assertEquals(View.GONE, screen.findViewById<RadioGroup>(R.id.rgChoose).visibility)
        assertEquals(1, StubServer.store.find("league_store", Req.of("storeId", "1"), "storeId").size)
    }

    @Test
    fun aLeaderMayNotApplyAndLoadingPastTheLastPageSaysSo() {
        // The leader account 13900139000 is not offered the apply button.
        AppTest.login(RuntimeEnvironment.getApplication(), "13900139000")
        val screen = Robolectric.buildActivity(StoreAllianceActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, applyButton(screen).visibility)

        // onLoadMore is called directly with the refresh layout. With only two leagues, the next
        // page is empty, so pageIndex stays 1 and the list keeps its two rows.
        screen.onLoadMore(screen.findViewById(R.id.sRefresh))
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "没有更多数据了" }
        assertEquals(1, screen.pageIndex)
        assertEquals(2, list.adapter!!.itemCount)
    }
}
