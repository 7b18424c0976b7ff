/*
 * Checks the package chooser, `NewShopChooseTypeActivity`, against the stub server's packages and
 * `rent_order` table. `open` starts it with the `pubic_flag` extra that decides the flow; the
 * tests cover 1 and 4. Choosing a package and paying creates an unpaid order and sets
 * `MyParms.PAY_FLAG`, which the tests read after settling. The coupon dialog reprices the package
 * when the code is known, and the order then records the coupon. A package list short of the three
 * terms is refused with an error toast.
 */
package com.calvato.hedian.activity.index.store_switch_add

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calvato.hedian.click
import org.robolectric.RuntimeEnvironment
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class NewShopChooseTypeActivityTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /**
     * Flag 1 is what the store switcher's add button sends; flag 4 is what the hub's renewal
     * sends.
     */
    private fun open(flag: Int) = Robolectric.buildActivity(
        NewShopChooseTypeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), NewShopChooseTypeActivity::class.java).putExtra("pubic_flag", flag)
    ).setup().get()

    /**
     * Reads all `rent_order` rows and keeps those whose status is "unpaid"; `single()` on the
     * result later fails if a pay click made more than one order.
     */
    private fun orders() = StubServer.store.find("rent_order", null).filter { it.getString("status") == "unpaid" }

    @Test
    fun choosesAPackageAndOrdersItUnpaid() {
        val activity = open(1)
        AppTest.awaitUi { activity.findViewById<TextView>(R.id.tvMoneyOne).text.isNotEmpty() }
        assertEquals("2980", activity.findViewById<TextView>(R.id.tvMoneyOne).text.toString())
        assertEquals("限量2个，仅剩1个名额", activity.findViewById<TextView>(R.id.tvTJQuota).text.toString())

        activity.click(R.id.llPayTwoLay)
        // Selecting the second package reprices the pay button to that package's yearly amount.
        assertEquals("立即支付(¥6980/年)", activity.findViewById<Button>(R.id.payBtn).text.toString())
        activity.click(R.id.payBtn)
        AppTest.awaitUi { orders().isNotEmpty() }
        // Settling after the order exists lets the rest of the reply handling run, so `PAY_FLAG`
        // has its final value.
        AppTest.settle()

        val order = orders().single()
        assertEquals("102", order.getString("typeId"))
        assertEquals("6980.00", order.getString("price"))
        // Flow 1 leaves `PAY_FLAG` at 2, while the coupon flow under flag 4 leaves it at 5.
        assertEquals(2, MyParms.PAY_FLAG)
    }

    @Test
    fun anInviteCodeGivesTheCouponPriceAndIsRemembered() {
        val activity = open(4)
        AppTest.awaitUi { activity.findViewById<TextView>(R.id.tvMoneyOne).text.isNotEmpty() }
        activity.click(R.id.llPayThreeLay)

        activity.click(R.id.tvBottom)
        ShadowDialog.getLatestDialog().click(R.id.sureUseBtn)
        // An empty coupon field is refused locally, so the toast is read without waiting.
        assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast())
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etCoupon).setText("HD000000")
        ShadowDialog.getLatestDialog().click(R.id.sureUseBtn)
        // A well-formed but unknown code goes to the server and is refused there.
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "优惠码不存在" }

        activity.click(R.id.tvBottom)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etCoupon).setText("HD900139")
        ShadowDialog.getLatestDialog().click(R.id.sureUseBtn)
        // A known code drops the third package's price on the pay button.
        AppTest.awaitUi { activity.findViewById<Button>(R.id.payBtn).text == "立即支付(¥7180/年)" }

        activity.click(R.id.payBtn)
        AppTest.awaitUi { orders().isNotEmpty() }
        AppTest.settle()
        val order = orders().single()
        assertEquals("coupon", order.getString("priceKind"))
        assertEquals("1", order.getString("storeId"))
        // The order keeps the coupon price kind, the current store and the code's owner as
        // `parent`.
        assertEquals("13900139001", order.getString("parent"))
        assertEquals(5, MyParms.PAY_FLAG)
    }

    @Test
    fun aPackageListWithoutThreeTermsIsRefused() {
        // Removing package 106 leaves the list short of three terms, so tapping the `ivTyd` view
        // ends in the error toast.
        StubServer.store.delete("store_package", 106)
        val activity = open(1)
        activity.click(R.id.ivTyd)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "系统错误，请稍后再试..." }
    }
}
