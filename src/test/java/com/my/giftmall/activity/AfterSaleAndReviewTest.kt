/*
 * Drives the after-sale and review flows through Robolectric against a local stub server. Each
 * test starts from the order list of one status tab and follows the intent that a row's second
 * button starts. Every test runs between a server start with login in setUp and a server stop in
 * tearDown. The after-sale test walks the form's checks in order and attaches a photo through a
 * faked picker result. It then reads the stored after-sale record and the order status back from
 * StubServer.store. The progress and review tests check the screens built from the passed intent,
 * and the review test also checks the record it stores.
 */
package com.my.giftmall.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.mylibrary.bean.AfterSaleBean
import com.calvato.mylibrary.bean.EvaluateBean
import com.my.giftmall.R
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
import java.io.File
import java.time.Duration

/** Applying for after-sale with photos, its progress, and reviewing a received item. */
@RunWith(RobolectricTestRunner::class)
class AfterSaleAndReviewTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** The order list of this status tab with its only order's second button tapped: the list and what it starts. */
    private fun fromList(flag: Int): Pair<SeeOrderActivity, Intent> {
        val list = Robolectric.buildActivity(SeeOrderActivity::class.java, Intent().putExtra("pubic_flag", flag)).setup().get()
        // Runs 100 ms of simulated main-looper time so the work posted while the list was set up
        // can run before the wait below.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        // Each status tab used by these tests holds exactly one order, so row 0 below is that
        // order.
        AppTest.awaitUi { list.listOrder.size == 1 }
        AppTest.laidOutRow(list.findViewById<RecyclerView>(R.id.rvList), 0).click(R.id.btnTwo)
        // The list is returned too, so a test can hand a result back to it the way the after-sale
        // test does at the end.
        return list to shadowOf(list).nextStartedActivity
    }

    @Test
    fun afterSaleChecksItsFieldsUploadsPhotosAndMovesTheOrder() {
        // The tab with flag 2 holds order 9102, and its second button passes an AfterSaleBean in
        // "pubic_params".
        val (list, intent) = fromList(2)
        assertEquals("9102", (intent.getSerializableExtra("pubic_params") as AfterSaleBean).id)
        val activity = Robolectric.buildActivity(ApplyAfterSaleActivity::class.java, intent).setup().get()
        assertEquals("蓝牙耳机", activity.findViewById<TextView>(R.id.tvGoodsName).text.toString())
        val submit = activity.findViewById<View>(R.id.submitBtn)
        // Each tap below fills one more field, so the toasts show the checks running in a fixed
        // order: way, explanation, phone present, phone format.
        submit.tap()
        assertEquals("请选择一种售后方式", ShadowToast.getTextOfLatestToast())
        activity.findViewById<RadioButton>(R.id.rbOne).isChecked = true
        submit.tap()
        assertEquals("请填写申请说明", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etReason).setText("没有声音")
        submit.tap()
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast())
        // Seven digits pass the empty check but fail the format check, while the 11-digit number
        // that follows passes it.
        activity.findViewById<EditText>(R.id.etPhone).setText("1380013")
        submit.tap()
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etPhone).setText("13800138000")

        // Tapping the first image slot opens a dialog, and its photoBtn starts an ACTION_PICK for
        // a result.
        AppTest.laidOutRow(activity.findViewById(R.id.rcImageList), 0).click(R.id.ivShowImage)
        ShadowDialog.getLatestDialog().click(R.id.photoBtn)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The picked file is three bytes and not a real image, and the list still takes it.
        val photo = File.createTempFile("broken", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Two entries after one pick, while the stored record below ends up with a single image.
        AppTest.awaitUi { activity.listImage.size == 2 }

        submit.tap()
        // A successful submit finishes the activity, so the wait ends only once the request has
        // gone through.
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("申请售后成功", ShadowToast.getTextOfLatestToast())
        val record = StubServer.store.one("gift_after_sale", "orderId", 9102)
        // Type 1 matches rbOne, the radio button checked earlier, and there is one uploaded image.
        assertEquals(listOf(1, 1), listOf(record.getIntValue("type"), record.getJSONArray("imgs").size))
        assertTrue(record.getJSONArray("imgs").getJSONObject(0).getString("imgUrl").contains("/files/"))
        // Applying moves the order on the server to status 50.
        assertEquals(50, StubServer.store.one("gift_order", "id", 9102).getIntValue("orderStatus"))
        // Returning RESULT_OK to the list makes it show the new status of 50 without reopening.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, Intent())
        assertEquals(50, list.listOrder[0].orderStatus)
    }

    @Test
    fun afterSaleProgressShowsTheRequestAndCallsSupport() {
        // The tab with flag 5 holds the order under after-sale, and its second button opens the
        // progress page.
        val activity = Robolectric.buildActivity(AfterSaleDeatilsActivity::class.java, fromList(5).second).setup().get()
        AppTest.awaitUi { activity.listImage.size == 2 }
        assertEquals(listOf("售后类型：退货退款", "订单编号：9105", "联系方式：13800138000", "退款说明：耳机左耳无声"),
            listOf(R.id.tvStatus, R.id.tvOrderNum, R.id.tvPhone, R.id.tvExplainInfo).map { activity.findViewById<TextView>(it).text.toString() })
        // Without CALL_PHONE the support button only toasts; once the permission is granted, the
        // same button starts ACTION_CALL.
        activity.click(R.id.btnService)
        assertEquals("请在设置中设置该应用电话权限", ShadowToast.getTextOfLatestToast())
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        activity.click(R.id.btnService)
        assertEquals(Intent.ACTION_CALL, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun reviewNeedsTextThenFinishesTheOrder() {
        val intent = fromList(4).second
        val bean = intent.getSerializableExtra("pubic_params") as EvaluateBean
        // The bean mixes types: the order id is a String, while the goods and SKU ids are Ints.
        assertEquals(listOf("9104", 9032, 9043), listOf(bean.orderId, bean.goodId, bean.skuId))
        val activity = Robolectric.buildActivity(EvaluateActivity::class.java, intent).setup().get()
        // An empty review is refused with a toast before any request is made.
        activity.click(R.id.btnSingle)
        assertEquals("评价不为空哟", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etEvaluate).setText("很舒服")
        activity.click(R.id.btnSingle)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        // The review is looked up by the string "9104", while orders are keyed by the Int 9104.
        val review = StubServer.store.one("gift_review", "orderId", "9104")
        // nickName comes from the logged-in user rather than from anything typed here.
        assertEquals(listOf("很舒服", "李店长", "9032"), listOf("text", "nickName", "goodsId").map { review.getString(it) })
        // A successful review moves the order to status 60.
        assertEquals(60, StubServer.store.one("gift_order", "id", 9104).getIntValue("orderStatus"))
    }
}
