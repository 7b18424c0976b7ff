/*
 * Robolectric tests that drive the league-setup screens against a stub server, which is started
 * before each test and stopped after it, with the leader logged in first. Each test builds an
 * activity with intent extras and acts on its views. It then checks one of three things: the toast
 * text, the result intent the screen hands back, or the rows held in the stub server's store. When
 * one screen starts another for a result, the test builds the second screen from the intent the
 * shadow recorded. It then either reads that screen's result directly or feeds it back with
 * receiveResult, so the caller receives the pick as it would on a device.
 */
package com.calvato.hedian.activity.index.operation_center

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.calvato.hedian.AppTest
import com.calvato.hedian.LeaderTest
import com.calvato.hedian.R
import com.calvato.hedian.tap
import com.calvato.hedian.click
import com.calvato.hedian.common.ShowCircleMapActivity
import com.calvato.hedian.text
import com.calvato.mylibrary.bean.LeagueSortsBean
import com.calvato.mylibrary.tools.HttpRequest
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Setting a league up: its settings, its store categories, and the old way of creating one. */
@RunWith(RobolectricTestRunner::class)
class SetUpTest {
    /**
     * Runs before every test, so each test begins with a running stub server and the leader logged
     * in against the application context.
     */
    @Before
    fun setUp() {
        AppTest.startServer()
        LeaderTest.leader(RuntimeEnvironment.getApplication())
    }

    /**
     * Pairs with setUp so that every started server is stopped, even when an assertion in the test
     * fails.
     */
    @After
    fun tearDown() = AppTest.stopServer()

    /** Editing a league loads its settings and saves the changed name; a new league needs its picture first, and takes the place tapped on the map (highlighted). */
    @Test
    fun editAndCreateLeague() {
        // Gives league 101 a picture URL up front; the create case below shows that saving is
        // refused without a picture, so the edit case needs one already set to reach the save.
        StubServer.store.update("league", 101, com.alibaba.fastjson.JSONObject().fluentPut("leagueUrl", HttpRequest.BASE_URL + "files/league.png"))
        // Flag 2 with params 101 opens the screen on league 101 for editing; the create case below
        // uses flag 1 and passes no league id.
        val intent = Intent().putExtra("pubic_flag", 2).putExtra("pubic_params", 101).putExtra("pubic_other_flag", 0.1)
        val activity = Robolectric.buildActivity(FederationSettingsActivity::class.java, intent).setup().get()
        val name = activity.findViewById<EditText>(R.id.tvUnionName)
        // Waits for the loaded name before typing, so the settings arriving from the server cannot
        // overwrite the edited text.
        AppTest.awaitUi { name.text.toString() == "人民路商圈" }
        name.setText("人民路美食商圈")
        activity.click(R.id.saveBtn)
        // Saving finishes the activity once the server has answered, so the toast and the stored
        // name are checked only after that.
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("修改成功", LeaderTest.toast())
        assertEquals("人民路美食商圈", StubServer.store.one("league", "id", 101).getString("name"))

        val create = Robolectric.buildActivity(FederationSettingsActivity::class.java, Intent().putExtra("pubic_flag", 1).putExtra("pubic_other_flag", 0.1)).setup().get()
        // With no picture chosen, the save stops at the picture prompt, before the map is ever
        // needed.
        create.click(R.id.saveBtn)
        assertEquals("请选择联盟头像", LeaderTest.toast())

        // the league's place: the map around the device, a place near it, the map's picture uploaded
        AMapLocationClient.setDeviceLocation(AMapLocation("gps").apply { latitude = 30.27; longitude = 120.15; address = "人民路" })
        // Tapping the location row starts the map screen for a result; the test takes that intent
        // from the shadow and builds the map activity from it by hand.
        create.click(R.id.rlWzLay)
        val map = Robolectric.buildActivity(ShowCircleMapActivity::class.java, shadowOf(create).nextStartedActivityForResult.intent).setup().get()
        // More than one place must be listed, because the test picks the row at index 1.
        AppTest.awaitUi { map.listPosition.size > 1 }
        val places = map.findViewById<RecyclerView>(R.id.rvMapList)
        AppTest.laidOutRow(places, 1, R.id.llChooseLay).tap()
        // The row is looked up again after the tap, so the highlight is checked on the row as it
        // is laid out now; its background must be the qian_hui colour.
        val highlighted = AppTest.laidOutRow(places, 1, R.id.llChooseLay).background as ColorDrawable
        assertEquals(map.resources.getColor(R.color.qian_hui), highlighted.color)
        map.click(R.id.tvSure)
        AppTest.awaitUi { map.isFinishing }
        // Resets the device location set above, so that location does not stay set for other
        // tests.
        AMapLocationClient.setDeviceLocation(null)
        // The result is one string joined with '='. Index 0 is the picked place's title, index 3
        // holds an uploaded file path, and index 4 is expected to be "1000"; the other indexes are
        // not checked.
        val place = shadowOf(map).resultIntent.getStringExtra("pubic_params")!!.split("=")
        assertEquals(listOf(map.listPosition[1].title, "1000"), listOf(place[0], place[4]))
        assertTrue(place[3].contains("files/"))
    }

    /** A category is named in the dialog (not without a name) and handed back; stores are assigned to one. */
    @Test
    fun categoriesAndAssigningStores() {
        // Passes 101 as pubic_flag, the same id as the league edited in the first test.
        val settings = Robolectric.buildActivity(StoreClassSettingsActivity::class.java, Intent().putExtra("pubic_flag", 101)).setup().get()
        settings.click(R.id.tvCreateClass)
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming with an empty name shows the name prompt and leaves the dialog open, which is
        // why the same dialog is used again below.
        dialog.click(R.id.sureBtn)
        assertEquals("请输入分类名称", LeaderTest.toast())
        dialog.findViewById<EditText>(R.id.etClass).setText("饮品")
        dialog.click(R.id.sureBtn)
        // Going back hands the categories to the caller as a serializable LeagueSortsBean in the
        // result intent, with the new category expected first.
        settings.click(R.id.flBack)
        val sorts = shadowOf(settings).resultIntent.getSerializableExtra("pubic_params") as LeagueSortsBean
        assertEquals("饮品", sorts.leagueSort!![0].sortName)

        val assign = Robolectric.buildActivity(SetStoreClassificationActivity::class.java, Intent().putExtra("pubic_flag", 101)).setup().get()
        val stores = assign.findViewById<RecyclerView>(R.id.rvListCard)
        // The test expects the stub to list two stores for this league before it acts.
        AppTest.awaitUi { stores.adapter!!.itemCount == 2 }
        // Saving before any category is picked stops at the category prompt.
        assign.click(R.id.saveBtn)
        assertEquals("请选择一个店铺分类", LeaderTest.toast())
        assign.click(R.id.tvClass)
        // The category picker is built from the intent that tvClass started, so it receives the
        // same extras.
        val pick = shadowOf(assign).nextStartedActivityForResult
        val classes = Robolectric.buildActivity(StoreClassActivity::class.java, pick.intent).setup().get()
        val list = classes.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        AppTest.laidOutRow(list, 1).click(R.id.rlLay)
        // The pick comes back as id and name joined by '=', here 202; the store row is later
        // expected to carry that same id.
        assertEquals("202=丽人", shadowOf(classes).resultIntent.getStringExtra("aliance_id"))
        // Delivers the picker's result as the system would on returning to the assign screen; this
        // is how the assign screen learns the chosen category.
        shadowOf(assign).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(classes).resultIntent)
        // Choosing the store in row 1 and saving assigns it the category; the store record named
        // in the wait must then hold sortId 202.
        AppTest.laidOutRow(stores, 1).click(R.id.chooseBtn)
        assign.click(R.id.saveBtn)
        AppTest.awaitUi { StubServer.store.one("league_store", "storeName", "李家花店").getIntValue("sortId") == 202 }
    }

    /** The old creation screen checks its fields in order, then creates the alliance. */
    @Test
    fun createAllianceTheOldWay() {
        // The old creation screen is built with no extras.
        val activity = Robolectric.buildActivity(CreatUnionActivity::class.java).setup().get()
        // Submitting an empty form stops at the first field it checks, the leader's name.
        activity.click(R.id.submitBtn)
        assertEquals("联盟负责人不能为空", LeaderTest.toast())
        activity.click(R.id.rlChooseMap)
        val map = shadowOf(activity).nextStartedActivityForResult
        // The picked place comes back in codedContent as name=latitude=longitude; the latitude
        // given here is what the stored alliance must carry.
        shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", "人民路口=30.27=120.15"))
        activity.findViewById<EditText>(R.id.etPerson).setText("王盟主")
        activity.findViewById<EditText>(R.id.etPhone).setText("13900139000")
        // The area is a TextView whose text is set directly; no picker is opened for it.
        activity.findViewById<android.widget.TextView>(R.id.tvChooseArea).text = "浙江省-杭州市-上城区"
        activity.findViewById<EditText>(R.id.etBusiName).setText("人民路老商圈")
        activity.findViewById<EditText>(R.id.edInfoAddr).setText("人民路 1 号")
        activity.findViewById<EditText>(R.id.etUnionIntro).setText("老街坊的联盟")
        activity.findViewById<EditText>(R.id.etUnionRule).setText("凭卡优惠")
        activity.click(R.id.submitBtn)
        AppTest.awaitUi { LeaderTest.toast() == "建盟成功" }
        val alliance = StubServer.store.one("alliance", "name", "人民路老商圈")
        assertEquals("30.27", alliance.getString("latitude"))
        // The new alliance is tied to the logged-in leader's id.
        assertEquals(LeaderTest.LEADER, alliance.getString("userId"))
    }

    /** The store packages with their stock; buying one opens an unpaid order at its price. */
    @Test
    fun buyStorePackageStock() {
        val activity = Robolectric.buildActivity(PurchaseStoreActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        // Waits for the two packages listed by the stub; the stock line is expected to read 3.
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("钻石店库存：3", activity.text(R.id.tvStoreCount))
        // Buying from the first row creates a pay_order of kind giftPackage. The wait covers the
        // request, and then the amount must equal 9800.0 exactly, since the allowed difference is
        // 0.0.
        AppTest.laidOutRow(list, 0).click(R.id.tvPurchase)
        AppTest.awaitUi { StubServer.store.one("pay_order", "kind", "giftPackage") != null }
        assertEquals(9800.0, StubServer.store.one("pay_order", "kind", "giftPackage").getDoubleValue("amount"), 0.0)
    }

    /** The invitation poster shows the stock and the leader's code, which its QR code reads; inviting shares the poster with a WeChat friend. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun inviteStoresWithThePoster() {
        // NATIVE graphics mode makes Robolectric really draw the views, so a QR code can be read
        // from the pixels of the content layout.
        val activity = Robolectric.buildActivity(InvitingTheStoreActivity::class.java).setup().get()
        AppTest.awaitUi { activity.text(R.id.tvMa) == LeaderTest.LEADER }
        // The QR code read from the poster must carry the same leader code that the text view
        // shows.
        AppTest.awaitUi { AppTest.qrIn(activity.findViewById(R.id.flContentLay)) == LeaderTest.LEADER }
        assertEquals("现有库存(3)", activity.text(R.id.tvStoreCount))
        activity.click(R.id.yaoBtn)
        // The first option in the share dialog answers with a please-wait toast, and that toast is
        // all this test checks.
        ShadowDialog.getLatestDialog().click(R.id.ivOne)
        assertEquals("请稍后", ShadowToast.getTextOfLatestToast())
    }
}
