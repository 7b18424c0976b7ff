/*
 * Walks the three-step profile for a paid but unfinished store, and the category picker, against
 * the stub server. `AddShopActivity` fetches the pending store's id on open and records it in the
 * `store_id` preference; each step's started intent is used to build the next screen so its extras
 * carry through to `PerfectInformationActivity` and `ShopImageActivity`. Pickers are answered
 * through `StorePicks`, and photo uploads are awaited on the fields or grids they fill before a
 * step's button is pressed. The end checks read the new store's row from the stub server.
 */
package com.calvato.hedian.activity.index.store_switch_add

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.StorePicks
import com.calvato.hedian.click
import com.calvato.mylibrary.tools.SPUtils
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

/** After a paid store package, the new store's profile in three steps (AddShop, PerfectInformation, ShopImage). */
@RunWith(RobolectricTestRunner::class)
class AddShopActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(app)
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** AddShop started as WXPayEntryActivity starts it after a paid store package. */
    private fun openAddShop() = Robolectric.buildActivity(AddShopActivity::class.java, Intent(app, AddShopActivity::class.java)).setup().get()

    @Test
    fun createsTheNewStoreProfileInThreeSteps() {
        val add = openAddShop()
        // Store 2 is the stub's pending store; its id landing in preferences shows the lookup
        // answered.
        AppTest.awaitUi { SPUtils.spUtils.get(app, "store_id", "") == "2" }

        add.findViewById<EditText>(R.id.etStoreName).setText("盒店三号店")
        add.click(R.id.rlShopType)
        // Category results use "name=id", so "餐饮美食=1" is saved as `categoryId` "1", asserted at
        // the end.
        StorePicks.reply(add, Intent().putExtra("aliance_id", "餐饮美食=1"))
        add.click(R.id.llrlShopMap)
        // Map results use "name=latitude=longitude"; 22.54 is the `latitude` checked below.
        StorePicks.reply(add, Intent().putExtra("codedContent", "科技园=22.54=113.95"))
        add.click(R.id.rlChoseThreeAddr)
        // One click per region level, on the first row of the newest dialog's list.
        repeat(3) { findList(ShadowDialog.getLatestDialog().window!!.decorView)?.performItemClick(null, 0, 0) }
        add.findViewById<EditText>(R.id.etInputShopAddr).setText("高新南一道 9 号")
        add.findViewById<EditText>(R.id.etShopPhone).setText("13800138000")
        add.findViewById<EditText>(R.id.etServicPhone).setText("0755-8888")
        add.findViewById<EditText>(R.id.etShopWx).setText("hedian3")
        add.click(R.id.ivShowWx)
        StorePicks.pickPhoto(add)
        // The upload reply fills `wx_scan`; the test waits for it before pressing next.
        AppTest.awaitUi { add.wx_scan.isNotEmpty() }
        add.click(R.id.addShopNextBtn)

        // Next starts `PerfectInformationActivity`; its intent builds that screen so the extras it
        // carries are kept.
        val toPerfect = shadowOf(add).nextStartedActivity
        assertEquals(PerfectInformationActivity::class.java.name, toPerfect.component!!.className)
        val perfect = Robolectric.buildActivity(PerfectInformationActivity::class.java, toPerfect).setup().get()
        perfect.click(R.id.ivBusLicense)
        StorePicks.pickPhoto(perfect)
        // `yyzzImg` is set only once the licence upload has answered.
        AppTest.awaitUi { !perfect.yyzzImg.isNullOrEmpty() }
        perfect.click(R.id.saveOneBtn)

        val toImages = shadowOf(perfect).nextStartedActivity
        val images = Robolectric.buildActivity(ShopImageActivity::class.java, toImages).setup().get()
        val grid = images.findViewById<RecyclerView>(R.id.rcImageList)
        // Each round taps the first cell and uploads one photo; two rounds take the grid from 1
        // cell to 3.
        repeat(2) {
            StorePicks.clickRow(grid, 0, R.id.ivShowImage)
            StorePicks.pickPhoto(images)
        }
        AppTest.awaitUi { grid.adapter!!.itemCount == 3 }
        images.click(R.id.saveOneBtn)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "提交成功" }

        val store = StubServer.store.one("store", "id", 2)
        assertEquals("盒店三号店", store.getString("storeName"))
        assertEquals("高新南一道 9 号", store.getString("address"))
        assertEquals("22.54", store.getString("latitude"))
        assertEquals("1", store.getString("categoryId"))
        // After the last step the stub store's `status` reads "2".
        assertEquals("2", store.getString("status"))
        // `storeImages` holds three entries with types 3, 4 and 4, in that order.
        assertEquals(listOf(3, 4, 4), store.getJSONArray("storeImages").map { (it as Map<*, *>)["type"] })
    }

    /** The region list of the city picker. */
    private fun findList(view: android.view.View): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun checksTheFirstStepInOrder() {
        val add = openAddShop()
        // Waiting for `storeId` makes sure the checks below reach field validation rather than the
        // missing-id refusal seen in the next test.
        AppTest.awaitUi { add.storeId != null }
        add.click(R.id.addShopNextBtn)
        // Name is checked first and category second; each toast appears at once, without a
        // request.
        assertEquals("店铺名称不能为空", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.etStoreName).setText("盒店三号店")
        add.click(R.id.addShopNextBtn)
        assertEquals("经营类别不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutAPaidStoreThereIsNoStoreToCreate() {
        // Renamed, store 2 is no longer offered as pending, so the screen finds no store to
        // complete.
        StubServer.store.update("store", 2, mapOf<String, Any>("storeName" to "已完善"))
        val add = openAddShop()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "没有待完善的店铺，请先开通店铺" }
        add.findViewById<EditText>(R.id.etStoreName).setText("盒店三号店")
        add.click(R.id.addShopNextBtn)
        // A filled name does not help: without a store id, next is refused.
        assertEquals("请重新刷新，获取店铺标识", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun storeTypeListsTheCategoriesAndReturnsTheChoice() {
        val activity = Robolectric.buildActivity(StoreTypeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        // The stub holds four categories.
        AppTest.awaitUi { list.adapter!!.itemCount == 4 }
        val row = StorePicks.clickRow(list, 1, R.id.rlLay)
        assertEquals("休闲娱乐", row.findViewById<android.widget.CheckBox>(R.id.cbBox).text.toString())
        // Clicking row 1 returns that category as "name=id", so the second category comes back
        // with id 2.
        assertEquals("休闲娱乐=2", shadowOf(activity).resultIntent.getStringExtra("aliance_id"))
    }
}
