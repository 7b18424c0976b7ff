/*
 * Covers item details and the spec dialog, the order screen with its address choice and price
 * totals, and the stock and user-type rules behind them. order() opens item 9031, waits for its
 * details and calls onDialogListener directly. It returns the OrderActivity intent that call
 * starts. chooseAddress() opens the address picker from the order screen and hands the chosen
 * address back as the activity result. The totals come from the stub server's data. For example,
 * three of SKU 9041 at ¥100 make ¥300, plus ¥8 freight and ¥15 service fee, giving the ¥323 that
 * is also stored as the order's totalAmount.
 */
package com.my.giftmall.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calvato.hedian.AppTest
import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.PurchaseGoodsBean
import com.calvato.mylibrary.dialog.SpecificationDialog
import com.my.giftmall.R
import com.zhy.view.flowlayout.TagFlowLayout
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** An item with its spec and quantity, placing the order and paying, with the price rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class ProductAndOrderTest {

    @Before
    fun setUp() {
        // Reset so the waits on PAY_FLAG below can only be met by this test's own order.
        MyParms.PAY_FLAG = -1
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    private fun details(id: Int): ProductDetailsActivity =
        Robolectric.buildActivity(ProductDetailsActivity::class.java, Intent().putExtra("pubic_flag", id)).setup().get()

    /** The order screen as ProductDetailsActivity opens it after choosing count of the first SKU of the pot. */
    private fun order(count: Int): Pair<ProductDetailsActivity, Intent> {
        val details = details(9031)
        AppTest.awaitUi { details.goodsDeatilsBean != null }
        // Skips the dialog and calls its listener with the count as a String.
        details.onDialogListener(2, "$count", 0)
        // Returns the details activity too, though callers here use only the intent.
        return details to shadowOf(details).nextStartedActivity
    }

    /** Picks the address at this row the way the order screen does: AddressManagementActivity for a result. */
    private fun chooseAddress(order: OrderActivity, row: Int) {
        order.click(R.id.tvChooseAddress)
        val pick = shadowOf(order).nextStartedActivityForResult
        // The order screen opens the address list in pick mode, with flag 2.
        assertEquals(2, pick.intent.getIntExtra("pubic_flag", 0))
        val addresses = Robolectric.buildActivity(AddressManagementActivity::class.java, pick.intent).setup().get()
        AppTest.awaitUi { addresses.addressList.size == 2 }
        // Tapping a row's choose area finishes the picker, and its result intent carries the
        // address back.
        AppTest.laidOutRow(addresses.findViewById(R.id.rvList), row).click(R.id.llChooseLay)
        assertTrue(addresses.isFinishing)
        shadowOf(order).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).resultIntent)
    }

    @Test
    fun itemShowsItsDetailsAndTheSpecDialogLimitsTheCount() {
        val activity = details(9031)
        AppTest.awaitUi { activity.goodsDeatilsBean != null }
        assertEquals("不粘炒锅", activity.findViewById<TextView>(R.id.tvProductName).text.toString())
        assertEquals("¥100.0", activity.findViewById<TextView>(R.id.tvOneTypeTwo).text.toString())
        assertEquals("销售：42", activity.findViewById<TextView>(R.id.tvSalesCount).text.toString())
        // Buying straight from the page without a chosen spec is refused with the same toast the
        // dialog gives.
        activity.click(R.id.btnBuy)
        assertEquals("请选择一个商品规格", ShadowToast.getTextOfLatestToast())

        activity.click(R.id.rlSpecification)
        val dialog = ShadowDialog.getLatestDialog() as SpecificationDialog
        dialog.click(R.id.btnBuy)
        assertEquals("请选择一个商品规格", ShadowToast.getTextOfLatestToast())
        // the pot has 3 in stock over its two sizes
        repeat(3) { dialog.click(R.id.tvAdd) }
        assertEquals("购买数量不能大于库存", ShadowToast.getTextOfLatestToast())
        // The count stops at 3 and is not raised past the stock.
        assertEquals("3", dialog.findViewById<TextView>(R.id.tvCount).text.toString())
        // Picks the first tag, the 28cm size with SKU 9041; the two extra taps still leave a count
        // of 3 in the bean.
        dialog.findViewById<TagFlowLayout>(R.id.rvSpecificationList).getChildAt(0).tap()
        dialog.click(R.id.tvAdd)
        dialog.click(R.id.tvAdd)
        dialog.click(R.id.btnBuy)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, started.component!!.className)
        val bean = started.getSerializableExtra("pubic_flag") as PurchaseGoodsBean
        assertEquals(listOf(9041, 3), listOf(bean.goodsSkuId, bean.goodsCount))
        assertEquals("28cm", bean.goodsSkuName)
        // Starting the order screen also finishes the details page.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anItemOffSaleIsRefused() {
        // Item 9034 is off sale: loading it toasts, and the spec dialog is then refused.
        val activity = details(9034)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "商品已下架" }
        activity.click(R.id.rlSpecification)
        assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun orderNeedsAnAddressThenPlacesTheOrderForWeChatPay() {
        val intent = order(3).second
        val activity = Robolectric.buildActivity(OrderActivity::class.java, intent).setup().get()
        // A saving of ¥60 is shown for three pots before any address is chosen.
        assertEquals("¥60", activity.findViewById<TextView>(R.id.tvSavePrice).text.toString())
        activity.click(R.id.btnBuy)
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())

        chooseAddress(activity, 1)
        // isPost turns true once the freight for the chosen address has been worked out, which the
        // totals below depend on.
        AppTest.awaitUi { activity.isPost }
        // Name and phone are joined by two spaces.
        assertEquals("王会计  13800138001", activity.findViewById<TextView>(R.id.tvPerson).text.toString())
        assertEquals("¥8.0", activity.findViewById<TextView>(R.id.tvFreight).text.toString())
        assertEquals("¥323", activity.findViewById<TextView>(R.id.zongPrice).text.toString())
        assertEquals("(¥300+¥8运费+¥15服务费)", activity.findViewById<TextView>(R.id.hejiPrice).text.toString())

        activity.click(R.id.btnBuy)
        AppTest.awaitUi { MyParms.PAY_FLAG == 6 }
        // The new order is found by the chosen address's street text.
        val order = StubServer.store.one("gift_order", "addrs", "漕溪北路 2 号")
        // Status 10 is the unpaid state, with quantity 3.
        assertEquals(listOf(10, 3), listOf(order.getIntValue("orderStatus"), order.getIntValue("num")))
        assertEquals(323.0, order.getDoubleValue("totalAmount"), 0.001)
        // the stock is held for the unpaid order
        assertEquals(0, StubServer.store.one("gift_sku", "id", 9041).getIntValue("stock"))
    }

    @Test
    fun aDiamondUserPaysTheDiamondPriceWithNoSaving() {
        // The user type is changed in the store and login is repeated, so the session carries the
        // new type.
        StubServer.store.one("buser", "phone", "13800138000").put("userType", "2")
        AppTest.login(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(OrderActivity::class.java, order(2).second).setup().get()
        // The saving row is hidden for this user, which the test name describes as no saving.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rlTiYanLay).visibility)
        chooseAddress(activity, 0)
        AppTest.awaitUi { activity.isPost }
        assertEquals("¥176", activity.findViewById<TextView>(R.id.zongPrice).text.toString())
        activity.click(R.id.btnBuy)
        AppTest.awaitUi { MyParms.PAY_FLAG == 6 }
        val order = StubServer.store.one("gift_order", "totalAmount", 176.0)
        // Two units at 80.0 each, for a total of 176 with the first address.
        assertEquals(listOf(2, 80.0), listOf(order.getIntValue("num"), order.getDoubleValue("price")))
    }

    @Test
    fun moreThanTheStockGetsNoFreightAndCannotBePaid() {
        // Four is more than the pot's stock of 3.
        val activity = Robolectric.buildActivity(OrderActivity::class.java, order(4).second).setup().get()
        chooseAddress(activity, 0)
        // Choosing an address triggers the stock check, which toasts instead of setting a freight.
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "库存不足" }
        activity.click(R.id.btnBuy)
        assertEquals("请返回后重新操作购买", ShadowToast.getTextOfLatestToast())
        // one() returns null here because no order with quantity 4 was written.
        assertEquals(null, StubServer.store.one("gift_order", "num", 4))
    }
}
