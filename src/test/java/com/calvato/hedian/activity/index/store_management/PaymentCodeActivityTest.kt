/*
 * Drives the payment-code sticker screens under Robolectric against the in-process stub server,
 * which each test starts and logs in to before it runs and stops afterwards. The `bind` helper
 * builds `BindingCodeActivity`, types a sticker number and presses bind, returning the open
 * activity so callers can wait on its toast or on `isFinishing`. Tests reach `PaymentCodeActivity`
 * either through the hub's started intent or directly, then check toasts and the stub server's
 * `pay_code` rows. Tests share the stub server's tables and the `store_id` preference, which a
 * test may overwrite to act as another store.
 */
package com.calvato.hedian.activity.index.store_management

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.text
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
import stubserver.StubServer

/** Binding a payment-code sticker to the store, then showing and saving the code. */
@RunWith(RobolectricTestRunner::class)
class PaymentCodeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(app)
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /**
     * Returns right after the click, before the server has answered, so callers must use `awaitUi`
     * for any reply-driven toast or finish; an empty code is the exception, refused without a
     * request.
     */
    private fun bind(code: String): BindingCodeActivity {
        val activity = Robolectric.buildActivity(BindingCodeActivity::class.java, Intent(app, BindingCodeActivity::class.java)).setup().get()
        activity.findViewById<EditText>(R.id.edCode).setText(code)
        activity.click(R.id.bindingBtn)
        return activity
    }

    /** A newly created store, no sticker sent to it yet, opens its own code from the hub and saves it. */
    @Test
    fun aNewStoreOpensItsCodeFromTheHubAndSavesIt() {
        // Store 2 gets a name so the hub's wait below has a value to match, and `store_id` 2 makes
        // the hub load that store rather than the logged-in default.
        StubServer.store.update("store", 2, mapOf<String, Any>("storeName" to "盒店三号店"))
        SPUtils.spUtils.put(app, "store_id", "2")
        val hub = Robolectric.buildActivity(StoreManagementActivity::class.java).setup().get()
        AppTest.awaitUi { hub.text(R.id.tvStoreName) == "盒店三号店" }
        hub.click(R.id.llStorePayCodeLay)
        // The hub's started intent is reused to build the code screen, so whatever extras the hub
        // put on it reach `PaymentCodeActivity` as in the app.
        val started = shadowOf(hub).nextStartedActivity
        assertEquals(PaymentCodeActivity::class.java.name, started.component!!.className)
        val code = Robolectric.buildActivity(PaymentCodeActivity::class.java, started).setup().get()
        // The load dialog closes once the code request has answered; `loadDialog` is expected to
        // exist after `setup()`, otherwise `!!` throws.
        AppTest.awaitUi { !code.loadDialog!!.isShowing }
        // No toast at all means the load raised neither the "not bound" message nor an error for
        // this fresh store.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        code.click(R.id.downBtn)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    /** Binding a sticker to the store, then showing and saving its code. */
    @Test
    fun bindsAStickerThenShowsAndSavesTheCode() {
        // The logged-in store has no sticker yet, so this screen only toasts; it is kept open and
        // finished at the end of the test.
        val before = Robolectric.buildActivity(PaymentCodeActivity::class.java).setup().get()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "店铺未绑定收款码" }

        val binding = bind("HZ20200001")
        AppTest.awaitUi { binding.isFinishing }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // Binding writes the logged-in store's id, "1", into the sticker's `pay_code` row.
        assertEquals("1", StubServer.store.one("pay_code", "qrcodeNo", "HZ20200001").getString("storeId"))

        val code = Robolectric.buildActivity(PaymentCodeActivity::class.java).setup().get()
        // Lets the code fetch finish before saving, since the save acts on the loaded code.
        AppTest.settle()
        code.click(R.id.downBtn)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        before.finish()
    }

    @Test
    fun refusesAnEmptyOrTakenOrUnknownSticker() {
        // An empty code is asserted without waiting, so the refusal is a local check made before
        // any request.
        val activity = bind("")
        assertEquals("请输入收款码编号进行绑定", ShadowToast.getTextOfLatestToast())
        bind("HZ20200002")
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "该收款码已被绑定" }
        bind("HZ29999999")
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "收款码编号不存在" }
        // Switches to store 3, which already has a sticker, so a free sticker is refused and its
        // row keeps an empty `storeId`.
        SPUtils.spUtils.put(app, "store_id", "3")
        bind("HZ20200001")
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "店铺已绑定收款码" }
        assertEquals("", StubServer.store.one("pay_code", "qrcodeNo", "HZ20200001").getString("storeId"))
        activity.finish()
    }
}
