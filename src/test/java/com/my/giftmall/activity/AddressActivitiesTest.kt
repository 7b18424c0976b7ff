/*
 * Robolectric tests of the gift-mall address screens, run against a stub server that is started
 * and logged into before each test and stopped after it. list() opens the management screen and
 * waits for its two existing addresses. Each test then works through the rows and checks the
 * server's gift_address records. The add test follows the form's field-by-field checks in order
 * and picks the region in a dialog list, which listView finds. It then hands the result back so
 * the list reloads. The edit test opens the form from a row's intent and saves a changed detail
 * line.
 */
package com.my.giftmall.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.calvato.hedian.AppTest
import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.mylibrary.bean.AddressBean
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

/** Shipping addresses: the list, the default, deleting, adding and editing. */
@RunWith(RobolectricTestRunner::class)
class AddressActivitiesTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /**
     * Two addresses must have loaded before any row is touched. Every test relies on this starting
     * state.
     */
    private fun list(): AddressManagementActivity {
        val activity = Robolectric.buildActivity(AddressManagementActivity::class.java).setup().get()
        AppTest.awaitUi { activity.addressList.size == 2 }
        return activity
    }

    /**
     * A depth-first search for the first ListView under the view. It returns null when there is
     * none.
     */
    private fun listView(view: View): ListView? {
        if (view is ListView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) listView(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun defaultMovesAndDeletingRemovesTheRow() {
        val activity = list()
        assertEquals("添加地址", activity.findViewById<TextView>(R.id.addBtn).text.toString())
        val rows = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvList)
        assertEquals("浙江省杭州市西湖区文三路 1 号", AppTest.laidOutRow(rows, 0).findViewById<TextView>(R.id.tvAdddress).text.toString())
        AppTest.laidOutRow(rows, 1).click(R.id.tvSetDefault)
        // Setting the second row as default also clears the first address's flag, so only one
        // address stays default.
        AppTest.awaitUi { StubServer.store.one("gift_address", "id", 9072).getBooleanValue("isDefault") }
        assertEquals(false, StubServer.store.one("gift_address", "id", 9071).getBooleanValue("isDefault"))

        AppTest.laidOutRow(rows, 0).click(R.id.delBtn)
        AppTest.awaitUi { activity.addressList.size == 1 }
        // After the first row is deleted, the former second address is the only one left.
        assertEquals("王会计", activity.addressList[0].userName)
        assertEquals(null, StubServer.store.one("gift_address", "id", 9071))
    }

    @Test
    fun addingChecksEachFieldThenSavesTheAddress() {
        val management = list()
        management.click(R.id.addBtn)
        val add = shadowOf(management).nextStartedActivityForResult
        // The form is started for a result under request code 666.
        assertEquals(666, add.requestCode)
        val activity = Robolectric.buildActivity(AddAddrActivity::class.java, add.intent).setup().get()
        val save = activity.findViewById<View>(R.id.saveBtn)
        // Each empty field stops the save with its own toast, in this order: name, phone, region,
        // detail.
        save.tap()
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etName).setText("张三")
        save.tap()
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etPhone).setText("13600136000")
        save.tap()
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast())

        activity.click(R.id.rlChooseLay)
        val picker = listView(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Picking the first item three times chooses a province, then a city, then a district, and
        // the text joins them with "-".
        repeat(3) { picker.performItemClick(null, 0, 0) }
        assertEquals("北京市-北京市-东城区", activity.findViewById<TextView>(R.id.tvChooseAddree).text.toString())
        save.tap()
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etAddressInfo).setText("长安街 1 号")
        save.tap()
        AppTest.awaitUi { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = StubServer.store.one("gift_address", "addrs", "长安街 1 号")
        // The region picks are stored as the ids asserted here, next to the name and occupant "1".
        assertEquals(listOf("张三", "1", "110000", "110101"),
            listOf("userName", "occupant", "provinceid", "areaid").map { saved.getString(it) })

        // Handing RESULT_OK back to the list makes it reload, and the new address appears as the
        // third entry.
        shadowOf(management).receiveResult(add.intent, Activity.RESULT_OK, Intent())
        AppTest.awaitUi { management.addressList.size == 3 }
    }

    @Test
    fun editingSavesTheChangedAddress() {
        val management = list()
        AppTest.laidOutRow(management.findViewById(R.id.rvList), 1).click(R.id.editBtn)
        val edit = shadowOf(management).nextStartedActivity
        // The row's AddressBean travels in pubic_flag, and the form fills its region text from it.
        assertEquals("王会计", (edit.getSerializableExtra("pubic_flag") as AddressBean).userName)
        val activity = Robolectric.buildActivity(AddAddrActivity::class.java, edit).setup().get()
        assertEquals("上海市-上海市-徐汇区", activity.findViewById<TextView>(R.id.tvChooseAddree).text.toString())
        activity.findViewById<EditText>(R.id.etAddressInfo).setText("漕溪北路 9 号")
        activity.click(R.id.saveBtn)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("漕溪北路 9 号", StubServer.store.one("gift_address", "id", 9072).getString("addrs"))
        // Editing the second address leaves the first one as the default.
        assertTrue(StubServer.store.one("gift_address", "id", 9071).getBooleanValue("isDefault"))
    }
}
