/*
 * Tests applying for the leader and operation-centre roles. The server starts before each test,
 * and each test logs in with its own account. A button label gaining ¥ is the sign that the price
 * list has arrived. A plain owner orders the leader role at its full price. The order is stored
 * unpaid, and MyParms's PAY_FLAG and IS_UNION are left at 1. A referred owner sees the lower
 * operation-centre price. Once one upgrade condition is deleted, the screen refuses with a toast.
 */
package com.calvato.hedian.activity.index.operation_center

import android.widget.Button
import com.calvato.hedian.click
import org.robolectric.RuntimeEnvironment
import com.calvato.hedian.AppTest
import com.calvato.hedian.LeaderTest
import com.calvato.hedian.R
import com.calvato.hedian.text
import com.calvato.mylibrary.MyParms
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ApplyBecomeUnionActivityTest {
    @Before
    fun setUp() {
        AppTest.startServer()
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** A store owner without a referrer sees the full prices and orders the leader role (left unpaid). */
    @Test
    fun ordersTheLeaderRoleAtItsPrice() {
        AppTest.login(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ApplyBecomeUnionActivity::class.java).setup().get()
        // Both prices come in one answer, so seeing ¥ on the centre button means both labels are
        // filled.
        AppTest.awaitUi { activity.text(R.id.applyCenterBtn).contains("¥") }
        assertEquals("申请成为盟主(¥998.0)", activity.text(R.id.applyUnionBtn))
        assertEquals("申请成为运营中心(¥9980.0)", activity.text(R.id.applyCenterBtn))

        activity.click(R.id.applyUnionBtn)
        // The order is read only after the load dialog closes, that is, once the order request has
        // come back.
        AppTest.awaitUi { !activity.loadDialog!!.isShowing }
        val order = StubServer.store.one("pay_order", "kind", "mengzhu")
        assertEquals("2", order.getString("userType"))
        assertEquals(998.0, order.getDoubleValue("amount"), 0.0)
        assertEquals(false, order.getBooleanValue("paid"))
        assertEquals(1, MyParms.PAY_FLAG)
        assertEquals(1, MyParms.IS_UNION)
    }

    /** A referred owner pays the coupon price; prices that do not come as exactly two are refused. */
    @Test
    fun referredPriceAndIncompletePriceList() {
        val context = RuntimeEnvironment.getApplication()
        AppTest.login(context, "13600000001")
        var activity = Robolectric.buildActivity(ApplyBecomeUnionActivity::class.java).setup().get()
        AppTest.awaitUi { activity.text(R.id.applyCenterBtn).contains("¥") }
        assertEquals("申请成为运营中心(¥6980.0)", activity.text(R.id.applyCenterBtn))

        // Deleting the userType 3 condition leaves a price list that is not exactly two entries,
        // and a new screen is built to load it again.
        StubServer.store.delete("upgrade_condition", StubServer.store.one("upgrade_condition", "userType", "3").get("id"))
        activity = Robolectric.buildActivity(ApplyBecomeUnionActivity::class.java).setup().get()
        AppTest.awaitUi { LeaderTest.toast() == "请稍后重试！" }
    }
}
