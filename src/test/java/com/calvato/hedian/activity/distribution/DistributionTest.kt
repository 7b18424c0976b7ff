/*
 * Exercises the distribution screens under Robolectric against the stub server: the dashboard, the
 * full distributor list, the store settings and the coupon form. Each test builds its screen fresh
 * after setUp has started the server and logged in. Because lists, counters and tags are filled
 * after the network reply, each test waits with awaitUi before asserting. Effects are checked in
 * two places: on the UI through toasts, view tags, adapter counts and started Intents, and in
 * StubServer.store, whose rows show what the screen actually sent.
 */
package com.calvato.hedian.activity.distribution

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.click
import com.calvato.hedian.tap
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.mylibrary.dialog.OpenAgreementDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class DistributionTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** The figures counted from the records, the first distributors and coupons; the clicks compared by number open their screens; 客服 copies the adviser's WeChat number. */
    @Test
    fun showsTheDistributionDashboard() {
        val activity = Robolectric.buildActivity(DistributionSystemActivity::class.java).setup().get()
        // Waiting on the loaded list ensures that the figures and member rows read below are
        // checked after the server has answered.
        AppTest.awaitUi { activity.listDistributiont.size == 1 }
        assertEquals("2", activity.findViewById<TextView>(R.id.tvAddCount).text.toString())
        assertEquals("2", activity.findViewById<TextView>(R.id.tvForwardCount).text.toString())
        assertEquals("1", activity.findViewById<TextView>(R.id.tvUseCount).text.toString())
        // The ratio shows one decimal and a percent sign, so a zero ratio renders as 0.0% rather
        // than 0.
        assertEquals("0.0%", activity.findViewById<TextView>(R.id.tvBl).text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvMemList).adapter!!.itemCount)

        // The shadow records each startActivity call. Every nextStartedActivity call below uses up
        // the next one, so the clicks and checks must stay in the same order.
        val started = shadowOf(activity)
        activity.click(R.id.seeAllMem)
        assertEquals(DistributionAllListActivity::class.java.name, started.nextStartedActivity.component!!.className)
        activity.click(R.id.setActBtn)
        assertEquals(SetDistributionStoreActivity::class.java.name, started.nextStartedActivity.component!!.className)
        activity.click(R.id.createPosterBtn)
        // The poster screen is checked only by the int extra pubic_flag, here 6. The default 0
        // would mean the extra was missing.
        assertEquals(6, started.nextStartedActivity.getIntExtra("pubic_flag", 0))

        activity.click(R.id.tvHelp)
        // The help dialog is a DialogFragment added under tag 111. It shows up only after the
        // fragment transaction runs, hence the wait rather than a direct lookup.
        AppTest.awaitUi { activity.supportFragmentManager.findFragmentByTag("111") != null }
        (activity.supportFragmentManager.findFragmentByTag("111") as DialogFragment).requireView().click(R.id.copyWXbtn)
        assertEquals("复制微信号成功", ShadowToast.getTextOfLatestToast())
        // The copy is checked through the clipboard's first item, not only through the toast.
        val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("hedian_kefu", clip.primaryClip!!.getItemAt(0).text.toString())
    }

    /** All distributors of the store, newest first. */
    @Test
    fun listsAllDistributors() {
        val activity = Robolectric.buildActivity(DistributionAllListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvAllList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("小周", activity.listMember[0].nickName)
        assertEquals(12.5, activity.listMember[1].surplusCommission, 0.0)
    }

    /** Switching distribution on asks for the agreement once; after agreeing, later switches do not ask again. */
    @Test
    fun switchesDistributionAfterTheAgreementOnce() {
        val activity = Robolectric.buildActivity(SetDistributionStoreActivity::class.java).setup().get()
        val switch = activity.findViewById<ImageView>(R.id.storeSwitchBtn)
        // The switch keeps its state in the view tag, which is turned into a string for
        // comparison; 0 means off and 1 means on.
        AppTest.awaitUi { "0" == "" + switch.tag }

        switch.tap()
        // Turning distribution on opens an agreement dialog, and the wait lasts until its confirm
        // button can be found.
        AppTest.awaitUi { ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.sureBtn) != null }
        val agreement = ShadowDialog.getLatestDialog()
        // Confirming before the box is ticked only produces a toast asking for consent. The same
        // dialog is then ticked and confirmed again.
        agreement.click(R.id.sureBtn)
        assertEquals("请同意《示例店铺分销服务协议》", ShadowToast.getTextOfLatestToast())
        agreement.findViewById<CheckBox>(R.id.xyBox).isChecked = true
        agreement.click(R.id.sureBtn)
        // The tag turns to 1 only once the change has gone through, and a success toast follows.
        AppTest.awaitUi { "1" == "" + switch.tag }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())

        // The off and on switches that follow do not ask again, and the count below shows that
        // only one agreement dialog was ever shown.
        switch.tap()
        AppTest.awaitUi { "0" == "" + switch.tag }
        switch.tap()
        AppTest.awaitUi { "1" == "" + switch.tag }
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is OpenAgreementDialog })
        // The stored config confirms that the last switch left distribution on at the server, not
        // only in the view tag.
        val config = StubServer.store.one("distribution_config", "storeId", "1")
        assertEquals(1, config.getIntValue("startDistribution"))
    }

    /** Commission ratios are required, then saved; a coupon is taken off sale into the second list. */
    @Test
    fun setsCommissionAndTakesACouponOffSale() {
        val activity = Robolectric.buildActivity(SetDistributionStoreActivity::class.java).setup().get()
        val onSale = activity.findViewById<RecyclerView>(R.id.rvOneList)
        AppTest.awaitUi { onSale.adapter!!.itemCount == 1 }

        // Saving an empty first-level ratio is refused with a toast that is read at once, with no
        // wait.
        activity.findViewById<EditText>(R.id.etOneRow).setText("")
        activity.click(R.id.editOneBtn)
        assertEquals("请输入一级分销佣金比例", ShadowToast.getTextOfLatestToast())
        // The second-level ratio is saved with its own button. The stored row keeps that value in
        // the field spelled towProportion.
        activity.findViewById<EditText>(R.id.etTwoRow).setText("5")
        activity.click(R.id.editTwoBtn)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "修改成功" }
        assertEquals("5", StubServer.store.one("distribution_config", "storeId", "1").getString("towProportion"))

        // A RecyclerView under Robolectric has no view holders until it is measured and laid out,
        // so the list is given a size before position 0 is looked up.
        onSale.measure(0, 0)
        onSale.layout(0, 0, 1000, 2000)
        // tvDel on the row takes the coupon off sale. The wait ends when the coupon has left the
        // on-sale list and appears in the second list.
        onSale.findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.tvDel)
        AppTest.awaitUi { activity.listTwoDistributiont.size == 1 && activity.listDistributiont.isEmpty() }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }

    /** A cash coupon by dates; a missing range is refused, an end before the start too, then it is created. */
    @Test
    fun createsADistributionCoupon() {
        val activity = Robolectric.buildActivity(AddDistributionActivity::class.java).setup().get()
        // rbPrice picks the cash-coupon type, which is stored as couponsType 1. etFold is then
        // read as the discount amount and saved as discountPrice 15.
        activity.click(R.id.rbPrice)
        activity.findViewById<EditText>(R.id.etFold).setText("15")
        activity.findViewById<EditText>(R.id.etThreshold).setText("99")
        val submit = activity.findViewById<Button>(R.id.submitBtn)
        // With the usage range still empty, submitting stops with a toast for that field.
        submit.tap()
        assertEquals("请输入使用范围", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.etRange).setText("全店通用")
        activity.click(R.id.rbFixTime)
        // The date labels are set directly instead of through a picker. An end date before the
        // start date is refused.
        activity.findViewById<TextView>(R.id.tvStartTime).text = "2027-01-10"
        activity.findViewById<TextView>(R.id.tvEndTime).text = "2027-01-01"
        submit.tap()
        assertEquals("请重新时间选择！", ShadowToast.getTextOfLatestToast())

        activity.findViewById<TextView>(R.id.tvEndTime).text = "2027-02-01"
        submit.tap()
        // Once the end date is later than the start, the submit goes through, and the screen
        // finishing is the signal the wait uses.
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        // The coupon is found by its discount price. Choosing fixed dates stores validType 2, and
        // the two stored timestamps must keep their order.
        val coupon = StubServer.store.one("distribution_coupon", "discountPrice", "15")
        assertEquals(1, coupon.getIntValue("couponsType"))
        assertEquals("15", coupon.getString("discountPrice"))
        assertEquals(2, coupon.getIntValue("validType"))
        assertTrue(coupon.getLongValue("validEndTime") > coupon.getLongValue("validStartTime"))
    }
}
