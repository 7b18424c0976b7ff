/*
 * Runs MainActivity and its five tab fragments under Robolectric against the stub server, with
 * each test starting from the server's seed data and the seed account's stored login. main()
 * builds the shell and grants the permission it asks for, tab() switches through the bottom
 * navigation, home() waits for Home's first loads, and scanned() feeds a scan result back to Home.
 * Tests drive the screens through taps, then wait with AppTest.awaitUi for the server's answers to
 * reach the views. They check texts, toasts, dialogs, started intents and the server's records.
 */
package com.calvato.hedian.activity

import com.calvato.hedian.text
import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.calvato.device.ScanCamera
import com.calvato.dianfengshan.TipTwoDialogFragment
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.activity.big_turntable.LuckyDrawDeatilsActivity
import com.calvato.hedian.activity.coupon.CouponDeatilsActivity
import com.calvato.hedian.activity.coupon.CreatCouponActivity
import com.calvato.hedian.activity.data.MemberDetailsActivity
import com.calvato.hedian.activity.data.OngoingActivitiesActivity
import com.calvato.hedian.activity.example.CaseDetailsActivity
import com.calvato.hedian.activity.index.operation_center.ApplyBecomeUnionActivity
import com.calvato.hedian.activity.index.scan.CaptureActivity
import com.calvato.hedian.activity.index.store_management.BindingCodeActivity
import com.calvato.hedian.activity.index.store_switch_add.NewShopChooseTypeActivity
import com.calvato.hedian.activity.index.store_switch_add.SwitchShopActivity
import com.calvato.hedian.activity.leader.LeaderMainActivity
import com.calvato.hedian.activity.profit.ProfitReprotActivity
import com.calvato.hedian.common.ActivityTemplateActivity
import com.calvato.hedian.common.InputMoneyActivity
import com.calvato.mylibrary.dialog.TipDialog
import com.calvato.mylibrary.tools.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.hedian.activity.recommend_courtesy.RecommendCourtesyDeatilsActivity
import stubserver.Req
import stubserver.Store
import stubserver.StubServer
import java.io.File

/** The main shell and its five tabs, opened as the login screens open it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The same context that AppTest.login writes the SharedPreferences to, and that tests read and
     * change them through.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // login reads the account from the server's store, so the server must be started first;
        // restarting it also drops records that an earlier test added.
        AppTest.startServer()
        AppTest.login(app)
    }

    /**
     * Settles before stopping, so no answer to this test's requests lands in the next test.
     */
    @After
    fun tearDown() = AppTest.stopServer()

    /** The shell as the login screens open it, once the user has answered its permission request. */
    private fun main(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The shell asks for its permissions while starting; the reply grants every one of them,
        // with an array sized to match the request.
        val asked = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Runs whatever the grant posted, before started activities are cleared.
        shadowOf(Looper.getMainLooper()).idle()
        // Later nextStartedActivity checks then see only what the test itself starts.
        shadowOf(main).clearNextStartedActivities()
        return main
    }

    private fun tab(main: MainActivity, id: Int) {
        // Selecting through the view goes through its listener, as a tap on the tab would.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        shadowOf(Looper.getMainLooper()).idle()
    }



    /** Home with its figures, ongoing activities and first tools loaded. */
    private fun home(main: MainActivity = main(), ongoing: Int = 3): View {
        // Waits for the seed store's three running activities (or the count given) and the first
        // template page of two.
        val home = main.aFragment!!
        AppTest.awaitUi { home.dataList.size == ongoing && home.listHuoDong.size == 2 }
        return home.requireView()
    }

    /** Hands Home the text a scan returned, as the scanner returns it. */
    private fun scanned(main: MainActivity, code: String) {
        main.aFragment!!.requireView().click(R.id.llHomeScanHeXiao)
        val scan = shadowOf(main).nextStartedActivityForResult
        // The scan entry must start the capture screen for a result; receiveResult needs that same
        // intent.
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(main).clearNextStartedActivities()
        // Clearing old toasts means a later wait for a toast text passes only on a toast shown
        // after this scan.
        ShadowToast.reset()
        // The scanner returns its text in the codedContent extra.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", code))
    }

    /** Tabs are added once and then shown or hidden, the centre button opens Tools, the push alias is set once, Back asks first. */
    @Test
    fun shellSwitchesTabsSetsAliasAndAsksBeforeExit() {
        val main = main()
        // Alias registration answers asynchronously, so the flag is awaited rather than read.
        AppTest.awaitUi { SPUtils.spUtils[main, "is_regist_alias", false] as Boolean }
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
        val home = main.aFragment!!
        assertFalse(home.isHidden)

        tab(main, R.id.tab_two)
        // Switching tabs hides Home rather than removing it.
        assertTrue(home.isHidden)
        assertFalse(main.bFragment!!.isHidden)
        main.click(R.id.toolsBtn)
        shadowOf(Looper.getMainLooper()).idle()
        // The centre button selects the third tab in the bottom navigation as well as showing
        // Tools.
        assertEquals(R.id.tab_three, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        assertFalse(main.cFragment!!.isHidden)
        assertTrue(main.bFragment!!.isHidden)
        tab(main, R.id.tab_one)
        // The same instance proves that Home was not recreated on the way back.
        assertSame(home, main.aFragment)
        assertFalse(home.isHidden)

        // The first Back press is consumed and only shows the prompt; the activity stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
    }

    /** The alias flag is kept only after JPush answers 0, so a failed registration is tried again on the next start. */
    @Test
    fun aliasIsRetriedAfterAFailure() {
        // Any response other than 0 counts as a failure; the finally block restores 0 so later
        // tests register normally.
        JPushInterface.setResponseCode(6002)
        try {
            main()
            // Settle rather than awaitUi, since the test checks that something does not happen.
            AppTest.settle()
            assertFalse(SPUtils.spUtils[app, "is_regist_alias", false] as Boolean)
        } finally {
            JPushInterface.setResponseCode(0)
        }
        // A second start sees the flag unset and registers again, this time with success.
        main()
        AppTest.awaitUi { SPUtils.spUtils[app, "is_regist_alias", false] as Boolean }
    }

    /** The store's name, kind, fans, sales and balance, up to three ongoing activities, the template categories. */
    @Test
    fun homeShowsStoreDashboard() {
        val view = home()
        assertEquals("盒店示范店", view.text(R.id.tvHomeName))
        assertEquals("体验店", view.text(R.id.tvDianStyle))
        assertEquals("2", view.text(R.id.tvHomeStartCount))
        assertEquals("¥369.00", view.text(R.id.tvHomeMoneyCount))
        assertEquals("¥395.00", view.text(R.id.tvSaleCount))
        assertEquals("店铺管理", view.text(R.id.tvDPGL))
        // The store's name is also saved under this key as it stands.
        assertEquals("盒店示范店", SPUtils.spUtils[app, "stroe_nmae", ""])
        val ongoing = view.findViewById<RecyclerView>(R.id.rcHuoDongIng)
        assertEquals(3, ongoing.adapter!!.itemCount)
        assertEquals("开业八五折", AppTest.laidOutRow(ongoing, 0).text(R.id.tvTitle))
        assertEquals("双旦大转盘", AppTest.laidOutRow(ongoing, 1).text(R.id.tvTitle))
        assertEquals("老带新有礼", AppTest.laidOutRow(ongoing, 2).text(R.id.tvTitle))
        val tabs = view.findViewById<TabLayout>(R.id.tabLay)
        // Template categories appear as tabs in the order in which the server lists them.
        assertEquals(listOf("会员营销", "异业联盟"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    /** A leader's badge carries the role; a store with no running activity hides the section. */
    @Test
    fun homeBadgeFollowsRoleAndHidesEmptyActivities() {
        // Role and store are set before main(), since the shell reads them when it is created.
        SPUtils.spUtils.put(app, "user_type", "2")
        SPUtils.spUtils.put(app, "store_id", "3")
        val main = main()
        val view = main.aFragment!!.requireView()
        // Store 3 has no running activity, so the section's hiding is the sign that its answer has
        // arrived.
        AppTest.awaitUi { view.findViewById<View>(R.id.llHuoDongLay).visibility == View.GONE }
        assertEquals("盒店二号店", view.text(R.id.tvHomeName))
        // The badge combines the leader role with the store's kind.
        assertEquals("盟主-钻石店", view.text(R.id.tvDianStyle))
    }

    /** A category's templates; either button opens the template with its id and kind. */
    @Test
    fun templateOpensActivityTemplate() {
        val main = main()
        val view = home(main)
        view.findViewById<TabLayout>(R.id.tabLay).getTabAt(1)!!.select()
        // Waits for the new category's first title, so the list checked next is no longer the
        // first category's.
        AppTest.awaitUi { main.aFragment!!.listHuoDong[0].anliTile == "商圈联盟：邻店互相引流" }
        val list = view.findViewById<RecyclerView>(R.id.rcHuoMoBan)
        assertEquals(2, list.adapter!!.itemCount)
        val row = AppTest.laidOutRow(list, 1)
        assertEquals("码上营销：扫码领券到店", row.text(R.id.tvMoBanName))
        assertEquals("已有0个商家正在使用", row.text(R.id.tvMoBanTip))
        row.click(R.id.moBanCreatBtn)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ActivityTemplateActivity::class.java.name, started.component!!.className)
        // The extras carry the template's id and its kind as the server returned them.
        assertEquals(11102, started.getIntExtra("other_data", 0))
        assertEquals(3, started.getIntExtra("aliance_id", 0))
    }

    /** Templates page on: a page past the end tells so; without a store a template only raises the tip. */
    @Test
    fun templatesPageAndNeedAStore() {
        val main = main()
        val view = home(main)
        // Calls the load-more handler directly with the refresh layout, as a swipe would.
        main.aFragment!!.onLoadMore(view.findViewById(R.id.homeRefresh))
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "没有更多数据了" }
        // A page past the end adds nothing and keeps the two templates.
        assertEquals(2, main.aFragment!!.listHuoDong.size)

        // The store is cleared only after loading, so only the tap meets the store check.
        SPUtils.spUtils.put(app, "store_id", "")
        AppTest.laidOutRow(view.findViewById(R.id.rcHuoMoBan), 0).click(R.id.cvLay)
        // The check blocks the start and shows a tip dialog instead.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("请创建店铺", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    /** An ongoing activity opens its own screen, with its id where the screen needs one. */
    @Test
    fun ongoingActivityOpensItsScreen() {
        val main = main()
        val list = home(main).findViewById<RecyclerView>(R.id.rcHuoDongIng)
        AppTest.laidOutRow(list, 0).click(R.id.llLay)
        val coupon = shadowOf(main).nextStartedActivity
        assertEquals(CouponDeatilsActivity::class.java.name, coupon.component!!.className)
        // Coupon and gift screens take the id under one extra key, the wheel screen under another;
        // keys are used as they stand.
        assertEquals("101", coupon.getStringExtra("pubic_other_flag"))
        AppTest.laidOutRow(list, 1).click(R.id.llLay)
        val wheel = shadowOf(main).nextStartedActivity
        assertEquals(LuckyDrawDeatilsActivity::class.java.name, wheel.component!!.className)
        assertEquals("201", wheel.getStringExtra("pubic_flag"))
        AppTest.laidOutRow(list, 2).click(R.id.llLay)
        val gift = shadowOf(main).nextStartedActivity
        assertEquals(RecommendCourtesyDeatilsActivity::class.java.name, gift.component!!.className)
        assertEquals("301", gift.getStringExtra("pubic_other_flag"))
    }

    /** A coupon code read by the scanner is written off once, and recorded. */
    @Test
    fun scannedCouponIsWrittenOff() {
        val main = main()
        home(main).click(R.id.llHomeScanHeXiao)
        val scan = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).clearNextStartedActivities()
        // Runs the real capture screen on the intent that Home started.
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, scan.intent).setup().get()
        val matrix = QRCodeWriter().encode("QJ1001", BarcodeFormat.QR_CODE, 200, 200)
        // Feeds a 200x200 luminance frame: byte i is pixel x = i % 200, y = i / 200 (i = 201 is x
        // 1, y 1), with 0 for a dark module and -1 (luminance 255) for a light one.
        ScanCamera.frame(ByteArray(200 * 200) { if (matrix[it % 200, it / 200]) 0 else -1 }, 200, 200)
        // Returns the capture screen's own result to Home, as the system would.
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "核销成功" }
        // The write-off must also leave a record for store 1.
        val records = StubServer.store.find("writeoff_log", Req.of("storeId", "1"), "storeId")
        assertTrue(records.any { it.getString("content") == "核销代金券 满100减20" })
    }

    /** What a scanned text leads to: used, foreign and unknown codes are refused; a gift code goes to its kind; an unbound collection plate opens binding. */
    @Test
    fun scannedTextsAreRoutedBySuffix() {
        val main = main()
        home(main)
        scanned(main, "RG1001_recommendGift")
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "核销成功" }
        // The same code a second time is refused as already used.
        scanned(main, "RG1001_recommendGift")
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "该券已核销" }
        // A code of another store is refused.
        scanned(main, "QJ1002")
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "该券不是本店的券" }
        scanned(main, "PG1001_leagueGift")
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "无效的核销码" }
        // An unbound collection plate gives a toast and starts binding; scanned() cleared older
        // starts, so the next started activity is the binding screen.
        scanned(main, "HZ20200001")
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "该收款码还未绑定门店" }
        val bind = shadowOf(main).nextStartedActivity
        assertEquals(BindingCodeActivity::class.java.name, bind.component!!.className)
        assertEquals("HZ20200001", bind.getStringExtra("pubic_flag"))
    }

    /** A customer's payment code opens the amount screen; the amount collected shows in today's income. */
    @Test
    fun paymentCodeIsCollectedAndCounted() {
        val main = main()
        home(main)
        // Text of this form opens the amount screen, passing the text along.
        scanned(main, "U1001,CP")
        val input = shadowOf(main).nextStartedActivity
        assertEquals(InputMoneyActivity::class.java.name, input.component!!.className)
        assertEquals("U1001,CP", input.getStringExtra("pubic_flag"))
        val amount = Robolectric.buildActivity(InputMoneyActivity::class.java, input).setup().get()
        // Taps 3 then 5, entering 35, before confirming.
        amount.click(R.id.threeBtn)
        amount.click(R.id.fiveBtn)
        amount.click(R.id.sureBtn)
        AppTest.awaitUi { amount.isFinishing }

        tab(main, R.id.tab_four)
        val profit = main.dFragment!!.requireView()
        // The income tab counts the collection among today's takings.
        AppTest.awaitUi { profit.text(R.id.tvYLShouKuanTip) == "今日收款1笔" }
        assertEquals("35.00", profit.text(R.id.tvYLShouKuan))
    }

    /** The store chosen in SwitchShop becomes current and Home reloads for it, its ongoing activities too when switched back. */
    @Test
    fun switchedStoreReloadsHome() {
        val main = main()
        val view = home(main)
        view.click(R.id.llDian)
        // Store switching starts for a result; the reply below carries the chosen store id as a
        // String extra.
        val switch = shadowOf(main).nextStartedActivityForResult
        assertEquals(SwitchShopActivity::class.java.name, switch.intent.component!!.className)
        shadowOf(main).clearNextStartedActivities()
        shadowOf(main).receiveResult(switch.intent, Activity.RESULT_OK, Intent().putExtra("aliance_id", "3"))
        // Waits for both the name and the hidden section, since they come from separate answers.
        AppTest.awaitUi { view.text(R.id.tvHomeName) == "盒店二号店" && view.findViewById<View>(R.id.llHuoDongLay).visibility == View.GONE }
        assertEquals("3", SPUtils.spUtils[app, "store_id", ""])

        view.click(R.id.llDian)
        // Switches back to store 1, whose running activities must reappear.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("aliance_id", "1"))
        AppTest.awaitUi { view.text(R.id.tvHomeName) == "盒店示范店" && view.findViewById<View>(R.id.llHuoDongLay).isShown }
        assertEquals("开业八五折", AppTest.laidOutRow(view.findViewById(R.id.rcHuoDongIng), 0).text(R.id.tvTitle))
    }

    /** The gift mall goes to WeChat (not installed here, so nothing opens); without a store the tip comes instead. */
    @Test
    fun giftMallNeedsAStore() {
        val main = main()
        val view = home(main)
        view.click(R.id.flHomeGiftMall)
        // A null latest dialog is not a TipDialog either, so this holds whether or not any dialog
        // opened.
        assertFalse(ShadowDialog.getLatestDialog() is TipDialog)
        assertNull(shadowOf(main).nextStartedActivity)
        SPUtils.spUtils.put(app, "store_id", "")
        view.click(R.id.flHomeGiftMall)
        assertTrue(ShadowDialog.getLatestDialog() is TipDialog)
    }

    /** The case categories and their cases, which a refresh keeps; a case opens its details; the adviser's QR code is saved and WeChat number copied. */
    @Test
    fun caseLibraryListsCasesAndCopiesAdviser() {
        val main = main()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.tab_two
        // Commits the tab's fragment without running queued answers, so the counter below is
        // registered before either case answer is handled.
        main.supportFragmentManager.executePendingTransactions()
        val cases = main.bFragment!!
        // the first category's cases are asked for twice (when its tab is added selected, and again
        // after); another category is chosen once both have answered, so a late one can't overwrite it
        val answers = AppTest.answersTo(cases.requireView().findViewById<RecyclerView>(R.id.rcProFitList))
        AppTest.awaitUi { answers() == 2 }
        // The first category holds one case.
        assertEquals(1, cases.caseArticleBeanList.size)
        val view = cases.requireView()
        val tabs = view.findViewById<TabLayout>(R.id.tabLay)
        assertEquals(listOf("餐饮", "生活服务"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        AppTest.awaitUi { cases.caseArticleBeanList.size == 2 }
        // a pull-to-refresh asks for the chosen category's cases twice again, and keeps them
        val refreshed = AppTest.answersTo(view.findViewById(R.id.rcProFitList))
        cases.onRefresh(view.findViewById<SmartRefreshLayout>(R.id.proFitRefresh))
        AppTest.awaitUi { refreshed() == 2 }
        // The refresh keeps the second category chosen.
        assertEquals(cases.listRaidoButtonStr[1].categoryId, cases.cid)
        assertEquals(2, cases.caseArticleBeanList.size)
        AppTest.laidOutRow(view.findViewById(R.id.rcProFitList), 0).click(R.id.rlCaseLay)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(CaseDetailsActivity::class.java.name, started.component!!.className)
        assertEquals("5703", started.getStringExtra("pubic_flag"))

        // 保存二维码 saves the adviser's QR code image
        val saved = File(PublicTools.tools.dir, "adviser-hedian_kefu.png").apply { delete() }
        view.click(R.id.addPlannerProFitBtn)
        AppTest.awaitUi { main.supportFragmentManager.findFragmentByTag(TipTwoDialogFragment.TAG) != null }
        (main.supportFragmentManager.findFragmentByTag(TipTwoDialogFragment.TAG) as TipTwoDialogFragment).requireView().click(R.id.leftBtn)
        // The save runs asynchronously; the dialog is also gone once it is done.
        AppTest.awaitUi { saved.length() > 0 && main.supportFragmentManager.findFragmentByTag(TipTwoDialogFragment.TAG) == null }

        view.click(R.id.addPlannerProFitBtn)
        AppTest.awaitUi { main.supportFragmentManager.findFragmentByTag(TipTwoDialogFragment.TAG) != null }
        val dialog = main.supportFragmentManager.findFragmentByTag(TipTwoDialogFragment.TAG) as TipTwoDialogFragment
        // The second dialog names the adviser's WeChat id, which the right button copies.
        assertEquals("请添加hedian_kefu为微信好友", dialog.requireView().text(R.id.tvContent))
        dialog.requireView().click(R.id.rightBtn)
        assertEquals("复制微信号成功", ShadowToast.getTextOfLatestToast())
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("hedian_kefu", clip.primaryClip!!.getItemAt(0).text.toString())
    }

    /** A failed adviser request leaves the case list's page, so the next load-more adds no case twice. */
    @Test
    fun caseLoadMoreAfterAFailedAdviserRequest() {
        // Ten more cases in category 1, dated day 01 to 10, make eleven with the seed's own case.
        for (i in 1..10) StubServer.store.add("case", Store.map("categoryId", "1", "caseType", "1", "materialTitle", "案例$i", "createTime", "2021-01-%02d 10:00:00".format(i)))
        val main = main()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.tab_two
        main.supportFragmentManager.executePendingTransactions()
        val cases = main.bFragment!!
        val view = cases.requireView()
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.proFitRefresh)
        val answers = AppTest.answersTo(view.findViewById<RecyclerView>(R.id.rcProFitList))
        AppTest.awaitUi { answers() == 2 }
        cases.onLoadMore(refresh)
        // Load-more brings the list to all eleven cases.
        AppTest.awaitUi { cases.caseArticleBeanList.size == 11 }

        // From here on, the adviser request fails with this message, which the screen shows as a
        // toast.
        StubServer.on("app/findCustomerServiceInfo") { throw StubServer.Refused(1, "顾问忙") }
        view.click(R.id.addPlannerProFitBtn)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "顾问忙" }
        cases.onLoadMore(refresh)
        // The fourth answer is this load-more; the list must stay at eleven, with no case added
        // twice.
        AppTest.awaitUi { answers() == 4 }
        assertEquals(11, cases.caseArticleBeanList.size)
    }

    /** A merchant who has read everything (step 3) sees full progress and no adviser button; the city picker is not offered yet. */
    @Test
    fun caseProgressCompleteAtStepThree() {
        // Set before main(), so the case tab reads step 3 when it is built.
        SPUtils.spUtils.put(app, "readingSteps", "3")
        val main = main()
        tab(main, R.id.tab_two)
        val view = main.bFragment!!.requireView()
        assertEquals(100, view.findViewById<ProgressBar>(R.id.proProFitBar).progress)
        assertEquals(View.GONE, view.findViewById<View>(R.id.addPlannerProFitBtn).visibility)
        assertTrue(view.findViewById<CheckBox>(R.id.cbThree).isChecked)
        view.click(R.id.tvProFitCity)
        assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast())
    }

    /** The tools banner, a tool group, a tool opened, a tool not offered yet. */
    @Test
    fun toolCatalogueOpensTools() {
        val main = main()
        main.click(R.id.toolsBtn)
        shadowOf(Looper.getMainLooper()).idle()
        val tools = main.cFragment!!
        AppTest.awaitUi { tools.bannerList.size == 2 }
        tools.requireView().click(R.id.rgToolTwo)
        shadowOf(Looper.getMainLooper()).idle()
        // The second tool group is a fragment of its own inside Tools.
        val group = tools.bFragment!!.requireView()
        group.click(R.id.ivThirdOne)
        assertEquals(CreatCouponActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        group.click(R.id.ivFirstThree)
        assertEquals("爆文拓客(敬请期待)", ShadowToast.getTextOfLatestToast())
    }

    /** Without a store Home lists no activities, and every tab's store features raise the tip, whose button opens store switching. */
    @Test
    fun storeGateOnEveryTab() {
        SPUtils.spUtils.put(app, "store_id", "")
        val main = main()
        // Waits for an empty running-activity list; settling after it confirms that no late answer
        // adds any.
        home(main, ongoing = 0)
        AppTest.settle()
        assertEquals(0, main.aFragment!!.dataList.size)
        main.click(R.id.toolsBtn)
        shadowOf(Looper.getMainLooper()).idle()
        main.cFragment!!.requireView().click(R.id.rgToolTwo)
        shadowOf(Looper.getMainLooper()).idle()
        main.cFragment!!.bFragment!!.requireView().click(R.id.ivThirdOne)
        // A store feature in Tools shows this toast along with the tip dialog.
        assertEquals("您还未开店！", ShadowToast.getTextOfLatestToast())
        ShadowDialog.getLatestDialog().click(R.id.strBtn)
        // The tip's button opens store switching for a result.
        assertEquals(SwitchShopActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        shadowOf(main).clearNextStartedActivities()

        tab(main, R.id.tab_four)
        main.dFragment!!.requireView().click(R.id.llProfitOneLay)
        assertTrue(ShadowDialog.getLatestDialog() is TipDialog)
        assertNull(shadowOf(main).nextStartedActivity)
        tab(main, R.id.tab_five)
        main.eFragment!!.requireView().click(R.id.llDataMemDetails)
        assertTrue(ShadowDialog.getLatestDialog() is TipDialog)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** Revenue, today's figures and wallet; the log by kind; the collections report. */
    @Test
    fun incomeOverviewAndLog() {
        val main = main()
        tab(main, R.id.tab_four)
        val profit = main.dFragment!!
        // All four income kinds before any filter.
        AppTest.awaitUi { profit.profitList.size == 4 }
        val view = profit.requireView()
        assertEquals("¥369.00", view.text(R.id.tvYLTip))
        assertEquals("今日收款0笔", view.text(R.id.tvYLShouKuanTip))
        assertEquals("¥395.00", view.text(R.id.tvYueE))
        view.findViewById<TabLayout>(R.id.myTab).getTabAt(3)!!.select()
        // The fourth kind tab narrows the log to its one entry.
        AppTest.awaitUi { profit.profitList.size == 1 }
        assertEquals("核销优惠券", profit.profitList[0].incomeRequests!![0].nickName)
        view.click(R.id.llProfitOneLay)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ProfitReprotActivity::class.java.name, started.component!!.className)
        // The first collection block opens the report in show type 1.
        assertEquals(1, started.getIntExtra("show_type", 0))
    }

    /** Members, visits, purchases and running activities counted from the store's records; the member and activity lists open. */
    @Test
    fun dataCentreCountsStoreRecords() {
        val main = main()
        tab(main, R.id.tab_five)
        val view = main.eFragment!!.requireView()
        // The activity count arrives with the other figures, so waiting for it waits for all of
        // them.
        AppTest.awaitUi { view.text(R.id.tvIngCount) == "3个活动正在进行" }
        assertEquals("2", view.text(R.id.tvDataMemCount))
        assertEquals("3", view.text(R.id.tvDataSeeCount))
        assertEquals("5", view.text(R.id.tvDataConsCount))
        assertEquals("0", view.text(R.id.tvDataDayCons))
        view.click(R.id.llDataMemDetails)
        assertEquals(MemberDetailsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        view.click(R.id.llDataOngoingAct)
        assertEquals(OngoingActivitiesActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** A store owner applies, a leader enters the console, a merchant without a store is sent to open one. */
    @Test
    fun memberManagementRoutesByRole() {
        val main = main()
        val view = home(main)
        view.click(R.id.llHomeMenManage)
        // The seed account owns a store, so it is sent to apply.
        assertEquals(ApplyBecomeUnionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        SPUtils.spUtils.put(app, "user_type", "3")
        // With user type 3 the same entry opens the console instead.
        view.click(R.id.llHomeMenManage)
        assertEquals(LeaderMainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        SPUtils.spUtils.put(app, "store_id", "")
        view.click(R.id.llHomeMenManage)
        val open = shadowOf(main).nextStartedActivity
        assertEquals(NewShopChooseTypeActivity::class.java.name, open.component!!.className)
        // Without a store, the new-store screen opens with flag 1, and the tip dialog shows as
        // well.
        assertEquals(1, open.getIntExtra("pubic_flag", 0))
        assertTrue(ShadowDialog.getLatestDialog() is TipDialog)
    }
}
