/*
 * Walks one new privilege card from the coupon form to the places the saved card appears. The card
 * screen asks the coupon form and the type list for results with request codes 112 and 333, and
 * the test hands each answer back by hand with receiveResult, since separately built Robolectric
 * activities are not linked. After the image, fields and save, the card list and the card picker
 * load it from the server, and its info screen lists the coupon and the introduction as lines.
 * Every wait on a server answer goes through AppTest.awaitUi.
 */
package com.calvato.hedian.activity.privilege_card

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.StorePicks
import com.calvato.hedian.click
import com.calvato.hedian.text
import com.calvato.hedian.tools.ChoosePrivilegeListCardActivity
import com.calvato.hedian.type
import com.calvato.hedian.activity.index.privilege_card.CardTypeActivity
import com.calvato.hedian.activity.index.privilege_card.PrivilegeCardInfoActivity
import com.calvato.hedian.click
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

/** A new privilege card's coupon, filled in on the coupon form, and its card type, picked from the list and shown on the saved card's row. */
@RunWith(RobolectricTestRunner::class)
class CardCouponFormTest {

    /**
     * AppTest.login leaves the app logged in, as the splash routing test shows, and the card
     * screens below rely on that.
     */
    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    @Test
    fun aCouponFilledInOnTheFormJoinsTheCardAndAPickedTypeIsShown() {
        val card = Robolectric.buildActivity(AddPrivilegeCardActivity::class.java).setup().get()
        card.click(R.id.addKaiBtn)
        // Takes the start the add-coupon tap queued, together with its request code, which is
        // later needed to return the result to the right handler.
        val askCoupon = shadowOf(card).nextStartedActivityForResult
        assertEquals(112, askCoupon.requestCode)
        val form = Robolectric.buildActivity(AddCardTicketActivity::class.java, askCoupon.intent).setup().get()
        // Saving an empty form is refused with the amount prompt, and no result is set.
        form.click(R.id.saveBtn)
        assertEquals("请输入优惠金额", ShadowToast.getTextOfLatestToast())
        for ((id, value) in listOf(R.id.etYuiHui to "20", R.id.etThreshold to "100", R.id.etRange to "全场通用",
                R.id.etTime to "30", R.id.etCouponValue to "20", R.id.etLimitMax to "2")) {
            // Text is set straight on the EditText fields rather than through the type helper.
            form.findViewById<EditText>(id).setText(value)
        }
        form.click(R.id.saveBtn)
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // Passes the form's result Intent back to the card screen under the request that asked for
        // it.
        shadowOf(card).receiveResult(askCoupon.intent, Activity.RESULT_OK, shadowOf(form).resultIntent)
        assertEquals(1, card.couponList.size)
        assertEquals(100.0, card.couponList[0].threshold, 0.0)
        // The total 40.00 is the coupon's 20 multiplied by its limit of 2, shown with two
        // decimals.
        assertEquals("40.00", card.findViewById<TextView>(R.id.etTotalValue).text.toString())

        card.click(R.id.llChooseCard)
        val askType = shadowOf(card).nextStartedActivityForResult
        assertEquals(333, askType.requestCode)
        val types = Robolectric.buildActivity(CardTypeActivity::class.java, askType.intent).setup().get()
        val list = types.findViewById<RecyclerView>(R.id.rvList)
        // The type list loads from the server; the test waits until both types are present before
        // tapping one.
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        // Picks the second type, index 1, which the card then shows by name with "2" kept in the
        // view's tag.
        AppTest.laidOutRow(list, 1).click(R.id.rlLay)
        shadowOf(card).receiveResult(askType.intent, Activity.RESULT_OK, shadowOf(types).resultIntent)
        val type = card.findViewById<TextView>(R.id.tvChooseCardType)
        assertEquals("丽人", type.text.toString())
        assertEquals("2", type.tag)

        // saved, the card's row shows its type, and code marketing offers it with its coupon and text as its content
        card.click(R.id.ivStoreImg)
        // The tag on the image view is only set once the picked photo is handled, so the wait
        // keeps the save from running without a main image.
        StorePicks.pickPhoto(card)
        AppTest.awaitUi { card.findViewById<ImageView>(R.id.ivStoreImg).tag != null }
        for ((id, value) in listOf(R.id.etCardName to "周末卡", R.id.etCardAdv to "周末更划算", R.id.etRetailPrice to "30",
                R.id.etPlatformPrice to "20", R.id.etStockCount to "10", R.id.etIntroduction to "周末专享")) {
            card.type(id, value)
        }
        card.click(R.id.creatBtn)
        AppTest.awaitUi { card.isFinishing }
        val mine = Robolectric.buildActivity(SeePrivilegeCardActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rvList)
        // Three cards: the new one comes after the two already on the server, so its row is at
        // index 2.
        AppTest.awaitUi { mine.adapter!!.itemCount == 3 }
        assertEquals("丽人", AppTest.laidOutRow(mine, 2).text(R.id.tvCardType))
        val offered = Robolectric.buildActivity(ChoosePrivilegeListCardActivity::class.java).setup().get()
        AppTest.awaitUi { offered.listCard.any { it.name == "周末卡" } }
        // The index is looked up by name because the picker's order is not fixed; the wait above
        // guarantees it is not -1.
        AppTest.laidOutRow(offered.findViewById(R.id.rvListCard), offered.listCard.indexOfFirst { it.name == "周末卡" }).click(R.id.llContentLay)
        val info = Robolectric.buildActivity(PrivilegeCardInfoActivity::class.java, shadowOf(offered).nextStartedActivity).setup().get()
        val lines = info.findViewById<RecyclerView>(R.id.rvTextList)
        AppTest.awaitUi { lines.adapter!!.itemCount > 0 }
        // The first line is the coupon summary, built from the form's values: amount 20, threshold
        // 100 and limit 2.
        assertEquals("代金券 ¥20 满100元优惠 ×2", AppTest.laidOutRow(lines, 0).text(R.id.tvHuoDong))
        assertEquals("周末专享", AppTest.laidOutRow(lines, 1).text(R.id.tvHuoDong))
    }
}
