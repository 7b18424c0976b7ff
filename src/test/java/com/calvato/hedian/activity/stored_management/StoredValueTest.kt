/*
 * Exercises the stored-value screens under Robolectric: the overview totals, the member list with
 * its top-ups and deductions, the record tabs and the top-up packages. Each is checked through
 * both the views and StubServer.store. In these tests a top-up or deduction goes through two
 * dialogs: an entry dialog whose sureBtn opens a confirmation, and then the confirmation itself.
 * topUp presses the first and leaves the second to its caller. ShadowDialog.getLatestDialog
 * reaches whichever dialog is newest, so the order of clicks decides which dialog a bare confirm()
 * hits. Lists the test has changed are reloaded with onRefresh or awaited by item count.
 */
package com.calvato.hedian.activity.stored_management

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.mylibrary.dialog.StoredValueDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
class StoredValueTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()


    /**
     * The default argument is evaluated on each call, so confirm() presses sureBtn on whichever
     * dialog is newest at that moment.
     */
    private fun confirm(dialog: Dialog = ShadowDialog.getLatestDialog()) = dialog.click(R.id.sureBtn)

    /** Opens the top-up dialog with the screen's add button, looks up the phone's member (shown by name), enters the amount and confirms it. */
    private fun topUp(screen: Activity, phone: String, name: String, money: String) {
        screen.click(R.id.addBtn)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etPhone).setText(phone)
        // The amount is entered only after the lookup has shown the member's name, so the confirm
        // below acts on a member that was found.
        AppTest.awaitUi { dialog.findViewById<TextView>(R.id.tvName).text == name }
        dialog.findViewById<EditText>(R.id.etMoney).setText(money)
        // This press opens the confirmation dialog and returns; the caller confirms or cancels
        // that dialog.
        confirm(dialog)
    }

    /** The overview counted from the records; value opened for a new member through the dialogs. */
    @Test
    fun opensValueForANewMember() {
        val activity = Robolectric.buildActivity(StoredValueManagementActivity::class.java).setup().get()
        val members = activity.findViewById<TextView>(R.id.tvMemCount)
        // Waiting on the member count makes sure the overview has loaded before its money fields
        // are read.
        AppTest.awaitUi { members.text.toString() == "1" }
        assertEquals("200.0", activity.findViewById<TextView>(R.id.tvCountMoney).text.toString())
        assertEquals("144.5", activity.findViewById<TextView>(R.id.tvSmoney).text.toString())

        topUp(activity, "13900000003", "陈晨", "30")
        // This second press lands on the confirmation that topUp left open.
        confirm()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "充值成功" }
        // onRefresh is called directly with the refresh layout to reload the overview after the
        // top-up.
        activity.onRefresh(activity.findViewById(R.id.sRefresh))
        AppTest.awaitUi { members.text.toString() == "2" }
        // The top-up adds to the total, 200.0 + 30 = 230.0, and the new member raises the count
        // from 1 to 2.
        assertEquals("230.0", activity.findViewById<TextView>(R.id.tvCountMoney).text.toString())
    }

    /** A new member is topped up through the lookup and the confirmation; a deduction past the balance is refused, a smaller one taken; a row's member stays its own. */
    @Test
    fun topsUpAndDeductsBalances() {
        val activity = Robolectric.buildActivity(StoredValueListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 1 }
        // The single starting member has a balance of 144.5; the deductions below are measured
        // against it.
        assertEquals(144.5, activity.storedListData[0].svr_amount, 0.0)

        // The first pass cancels at the confirmation and must leave one row. The second pass
        // confirms, and its new member is awaited after the loop.
        for (cancel in listOf(true, false)) {
            topUp(activity, "13900000002", "赵丽", "50")
            val sure = ShadowDialog.getLatestDialog()
            // The confirmation text is built from the phone and amount entered in the top-up
            // dialog.
            assertEquals("用户13900000002\n充值储值金50元吗", sure.findViewById<TextView>(R.id.tvContent).text.toString())
            sure.click(if (cancel) R.id.cancleBtn else R.id.sureBtn)
            // settle lets pending work run, so that the cancelled pass's row count is read
            // afterwards.
            AppTest.settle()
            if (cancel) assertEquals(1, list.adapter!!.itemCount)
        }
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast())

        // The row is found by phone rather than by position, because a second member has joined
        // the list.
        val wang = activity.storedListData.indexOfFirst { it.svr_phone == "13900000001" }
        // looking up another member from a row's dialog, then cancelling, leaves the row's member
        AppTest.laidOutRow(list, wang).click(R.id.rechargeBtn)
        val other = ShadowDialog.getLatestDialog()
        other.findViewById<EditText>(R.id.etPhone).setText("13900000002")
        AppTest.awaitUi { other.findViewById<TextView>(R.id.tvName).text == "赵丽" }
        other.dismiss()
        // The row's item must still hold its own phone after its dialog looked up a different
        // member.
        assertEquals("13900000001", activity.storedListData[wang].svr_phone)
        // Deducting 500 from 144.5 exceeds the balance. Both dialogs are confirmed, and the
        // refusal toast names the current balance.
        AppTest.laidOutRow(list, wang).click(R.id.deductionBtn)
        val deduct = ShadowDialog.getLatestDialog()
        deduct.findViewById<EditText>(R.id.etMoney).setText("500")
        confirm(deduct)
        confirm()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "余额不足，当前余额144.5元" }

        // Deducting 44.5 stays within the balance: 144.5 − 44.5 = 100.0, the amount awaited below.
        AppTest.laidOutRow(list, wang).click(R.id.deductionBtn)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etMoney).setText("44.5")
        confirm()
        confirm()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "扣减成功" }
        // The match uses any with phone and amount, so it does not depend on where the row sits
        // after reloading.
        AppTest.awaitUi { activity.storedListData.any { it.svr_phone == "13900000001" && it.svr_amount == 100.0 } }
    }

    /** The top-up dialog refuses a phone number that is no platform user, also after a late answer for another. */
    @Test
    fun refusesAnUnknownPhone() {
        val activity = Robolectric.buildActivity(StoredValueListActivity::class.java).setup().get()
        // The first list load is let through before the add button opens the dialog.
        AppTest.settle()
        activity.click(R.id.addBtn)
        val topUp = ShadowDialog.getLatestDialog()
        topUp.findViewById<EditText>(R.id.etPhone).setText("13700000000")
        // Typing an unknown number shows the unregistered hint once its lookup answers.
        AppTest.awaitUi { topUp.findViewById<View>(R.id.tvUnregistered).visibility == View.VISIBLE }
        // a late answer to an earlier lookup of another number changes nothing
        (topUp as StoredValueDialog).requestSuccess("Api/Platform/findOneWxUserInfo",
            JSONObject.parseObject("""{"data":[{"svr_phone":"13900000002","svr_name":"赵丽"}]}"""))
        // settle runs whatever the late answer posted before the hint is checked again.
        AppTest.settle()
        assertEquals(View.VISIBLE, topUp.findViewById<View>(R.id.tvUnregistered).visibility)
        topUp.findViewById<EditText>(R.id.etMoney).setText("50")
        // The refusal toast is read without waiting, so the dialog turns the number away on the
        // press itself.
        confirm(topUp)
        assertEquals("该用户不存在！", ShadowToast.getTextOfLatestToast())
    }

    /** Top-ups with deductions, and the spending, each under its tab. */
    @Test
    fun listsTopUpAndSpendingRecords() {
        val activity = Robolectric.buildActivity(StoredValueRecordListActivity::class.java).setup().get()
        AppTest.awaitUi { activity.storeUseList.size == 2 }
        // The top-up tab lists records of svr_type 2 and 0, in that order.
        assertEquals(listOf(2, 0), activity.storeUseList.map { it.svr_type })
        // Switching to the spending tab replaces the list with its single record.
        activity.click(R.id.rbXfRecord)
        AppTest.awaitUi { activity.storeUseList.size == 1 }
        // On this list svr_amount is compared as a String, unlike the Double balance on the member
        // list.
        assertEquals("35.5", activity.storeUseList[0].svr_amount)
    }

    /** The package switch, a new package (bonus amount needs the bonus switch), an edit and a delete. */
    @Test
    fun managesTopUpPackages() {
        val controller = Robolectric.buildActivity(PackageManagementActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 1 }
        // The package switch starts closed; its state is carried in the ImageView's tag.
        assertEquals("关闭", activity.findViewById<TextView>(R.id.tvSwitchStatus).text.toString())
        val switch = activity.findViewById<ImageView>(R.id.switchBtn)
        switch.tap()
        // After the answer, the tag becomes the String "1" and the store record has
        // openStoredValuePackage set to 1.
        AppTest.awaitUi { switch.tag == "1" }
        assertEquals(1, StubServer.store.one("store", "id", "1").getIntValue("openStoredValuePackage"))

        activity.click(R.id.addBtn)
        // The add screen is built from the intent the package screen started, so it gets whatever
        // extras that screen passed.
        val add = Robolectric.buildActivity(AddPackageActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Saves are refused in order: first a missing name, then a bonus amount with the bonus
        // switch off. Turning the switch on lets the save through.
        add.click(R.id.saveBtn)
        assertEquals("请输入套餐名称", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.etName).setText("充200送30")
        add.findViewById<EditText>(R.id.etRechargePrice).setText("200")
        add.findViewById<EditText>(R.id.etActPrice).setText("30")
        add.click(R.id.saveBtn)
        assertEquals("请打开储值活动开关", ShadowToast.getTextOfLatestToast())
        add.findViewById<Switch>(R.id.switchBtn).isChecked = true
        add.click(R.id.saveBtn)
        AppTest.awaitUi { add.isFinishing }
        assertEquals("添加套餐成功", ShadowToast.getTextOfLatestToast())

        // onRefresh reloads the list before the new package is counted.
        activity.onRefresh(activity.findViewById(R.id.sRefresh))
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        // Row 0 is the existing package 101, so the edit and delete below act on it and not on the
        // one just added.
        AppTest.laidOutRow(list, 0).click(R.id.tvEdit)
        val edit = Robolectric.buildActivity(AddPackageActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("充100送10", edit.findViewById<EditText>(R.id.etName).text.toString())
        edit.findViewById<EditText>(R.id.etRechargePrice).setText("120")
        edit.click(R.id.saveBtn)
        AppTest.awaitUi { edit.isFinishing }
        assertEquals("修改套餐成功", ShadowToast.getTextOfLatestToast())
        // The edited recharge price is stored in money as the String "120".
        assertEquals("120", StubServer.store.one("stored_value_package", "id", "101").getString("money"))

        // Deleting row 0 removes package 101: the list drops to one row, and store.one then finds
        // no record.
        AppTest.laidOutRow(list, 0).click(R.id.tvDel)
        AppTest.awaitUi { list.adapter!!.itemCount == 1 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertNull(StubServer.store.one("stored_value_package", "id", "101"))
    }
}
