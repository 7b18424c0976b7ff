/*
 * Checks the store hub, `StoreManagementActivity`: what it shows for a store and which screen each
 * row opens. `open` waits for the store name and then settles, so every request the hub makes has
 * answered before rows are tapped, since a row's target depends on those answers. `tap` clicks a
 * row and returns the class of the activity it started, or null if none. The tests pick the store
 * through the `store_id` preference: store 3 is fully set up, the default store is not, and a
 * stopped server shows the failure path.
 */
package com.calvato.hedian.activity.index.store_management

import android.content.ClipboardManager
import android.content.Context
import android.widget.Button
import android.widget.TextView
import android.view.View
import androidx.fragment.app.DialogFragment
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.operation_center.ApplyBecomeUnionActivity
import com.calvato.hedian.activity.index.store_switch_add.NewShopChooseTypeActivity
import com.calvato.hedian.click
import com.calvato.hedian.common.YaoQingStoreActivity
import com.calvato.hedian.tap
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
import org.robolectric.shadows.ShadowToast

/** The store hub shows the store and leads to each stage of payment collection and the other store screens. */
@RunWith(RobolectricTestRunner::class)
class StoreManagementActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(app)
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /**
     * Settling after the name appears matters: the sticker and profile state arrive in other
     * replies, and tapping earlier could pick the wrong target.
     */
    private fun open(): StoreManagementActivity {
        val hub = Robolectric.buildActivity(StoreManagementActivity::class.java).setup().get()
        AppTest.awaitUi { hub.findViewById<TextView>(R.id.tvStoreName).text.isNotEmpty() }
        AppTest.settle()
        return hub
    }

    /**
     * `nextStartedActivity` consumes the intent; null when nothing was started, giving a null
     * result that a test can assert.
     */
    private fun tap(hub: StoreManagementActivity, id: Int): Class<*>? {
        hub.findViewById<View>(id).tap()
        return shadowOf(hub).nextStartedActivity?.component?.className?.let { Class.forName(it) }
    }

    @Test
    fun showsTheStoreAndOpensTheNextPaymentStepAndTheContact() {
        // Set before `open` so the hub's first fetch is for store 3.
        SPUtils.spUtils.put(app, "store_id", "3")
        val hub = open()
        assertEquals("盒店二号店", hub.findViewById<TextView>(R.id.tvStoreName).text.toString())
        // Store 3 has an expiry value; the default store shows "无" instead.
        assertEquals("2027-06-30", hub.findViewById<TextView>(R.id.tvStoreRiQi).text.toString())
        // store 3 has its sticker bound, so collection is to be opened next
        assertEquals(OpenCollectionActivity::class.java, tap(hub, R.id.llStorePayCodeLay))
        // its profile is complete, so only the missing QQ app stops the group chat
        tap(hub, R.id.llQunLay)
        assertEquals("请先安装qq应用程序", ShadowToast.getTextOfLatestToast())

        tap(hub, R.id.llContactLay)
        // The contact dialog is a `DialogFragment` tagged "111", added after the click, so the
        // test waits for the tag.
        AppTest.awaitUi { hub.supportFragmentManager.findFragmentByTag("111") != null }
        val dialog = hub.supportFragmentManager.findFragmentByTag("111") as DialogFragment
        assertEquals("hedian_kefu", dialog.requireView().findViewById<TextView>(R.id.tvAddPlanWX).text.toString())
        dialog.requireView().click(R.id.copyWXbtn)
        // `primaryClip!!` fails the test if the copy button put nothing on the clipboard.
        val clip = (hub.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("hedian_kefu", clip.getItemAt(0).text.toString())
    }

    @Test
    fun aStoreWithoutStickerOrFullProfileIsSentToBindAndToldToComplete() {
        val hub = open()
        // The default store from the login has no expiry, hence "无".
        assertEquals("无", hub.findViewById<TextView>(R.id.tvStoreRiQi).text.toString())
        assertEquals(BindingCodeActivity::class.java, tap(hub, R.id.llStorePayCodeLay))
        // Without a complete profile the group-chat row only toasts and starts nothing.
        tap(hub, R.id.llQunLay)
        assertEquals("店铺资料不完整,请进行补充！", ShadowToast.getTextOfLatestToast())
        assertEquals(YaoQingStoreActivity::class.java, tap(hub, R.id.llYaoLay))
        assertEquals(ClerkManagementActivity::class.java, tap(hub, R.id.llSeettingClerkLay))
        // a plain merchant (user_type 1) is offered the application to become a leader
        assertEquals(ApplyBecomeUnionActivity::class.java, tap(hub, R.id.llDaiLiLay))
        hub.click(R.id.xuFeiBtn)
        val renew = shadowOf(hub).nextStartedActivity
        assertEquals(NewShopChooseTypeActivity::class.java.name, renew.component?.className)
        // Renewal opens the package chooser with `pubic_flag` 4, the same flag the coupon test in
        // `NewShopChooseTypeActivityTest` opens it with.
        assertEquals(4, renew.getIntExtra("pubic_flag", 0))
    }

    @Test
    fun withoutTheStoreInfoThePaymentRowOpensNothing() {
        // The server is stopped before the hub is built, so its store fetch fails and a toast is
        // shown.
        AppTest.stopServer()
        val hub = Robolectric.buildActivity(StoreManagementActivity::class.java).setup().get()
        AppTest.awaitUi { ShadowToast.shownToastCount() > 0 }
        // With no store info loaded, the payment row starts nothing, and the latest toast is still
        // the failure message.
        assertEquals(null, tap(hub, R.id.llStorePayCodeLay))
        assertEquals("获取数据失败，请稍后重试...", ShadowToast.getTextOfLatestToast())
    }
}
