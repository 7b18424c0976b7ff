/*
 * Robolectric tests of the store's clerk list and of the add/edit screen, run against a stub
 * server with the default account logged in. clerks() reads the stub's clerk rows for store 1, so
 * the tests check what was actually stored and not just what the list shows. The add and edit
 * screens are built from the intents the list starts, and the list reloads once receiveResult has
 * handed a result back to it.
 */
package com.calvato.hedian.activity.index.store_management

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.StorePicks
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
import stubserver.StubServer

/** The store's clerks: list, add, edit, delete. */
@RunWith(RobolectricTestRunner::class)
class ClerkManagementActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(app)
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /**
     * Matches storeId as the string "1"; clerk rows belonging to other stores are left out.
     */
    private fun clerks() = StubServer.store.find("clerk", null).filter { it.getString("storeId") == "1" }

    /**
     * Types the phone, the password and its confirmation, then saves, so each call is one submit
     * attempt.
     */
    private fun fill(activity: AddClerkActivity, phone: String, password: String, again: String) {
        activity.findViewById<EditText>(R.id.etCount).setText(phone)
        activity.findViewById<EditText>(R.id.etPassWord).setText(password)
        activity.findViewById<EditText>(R.id.edSurePassWord).setText(again)
        activity.click(R.id.saveBtn)
    }

    @Test
    fun listsAddsEditsAndDeletesClerks() {
        val manage = Robolectric.buildActivity(ClerkManagementActivity::class.java).setup().get()
        val list = manage.findViewById<RecyclerView>(R.id.rvClearManageList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }

        manage.click(R.id.addClerkBtn)
        val toAdd = shadowOf(manage).nextStartedActivityForResult
        val add = Robolectric.buildActivity(AddClerkActivity::class.java, toAdd.intent).setup().get()
        // Adding finishes the add screen, but the list shows a third clerk only after a result,
        // here code 0 with no data, is delivered back to it.
        fill(add, "13700137003", "333333", "333333")
        AppTest.awaitUi { add.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        shadowOf(manage).receiveResult(toAdd.intent, 0, null)
        AppTest.awaitUi { list.adapter!!.itemCount == 3 }

        // Row 2 is the new clerk, last in the list; its edit button starts the edit screen for
        // that clerk with the password already filled in.
        val row = StorePicks.clickRow(list, 2, R.id.edBtn)
        assertEquals("账号：13700137003", row.findViewById<TextView>(R.id.tvIntegralCount).text.toString())
        val edit = Robolectric.buildActivity(AddClerkActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        assertEquals("333333", edit.findViewById<EditText>(R.id.etPassWord).text.toString())
        fill(edit, "13700137003", "444444", "444444")
        AppTest.awaitUi { edit.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("444444", clerks().single { it.getString("phone") == "13700137003" }.getString("password"))

        // Deleting row 0 removes the first clerk; the two left are, in order, the second seeded
        // clerk and the one just added.
        StorePicks.clickRow(list, 0, R.id.etDelBtn)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("13700137002", "13700137003"), clerks().map { it.getString("phone") })
    }

    @Test
    fun checksTheAccountBeforeSavingAndRefusesATakenPhone() {
        val add = Robolectric.buildActivity(AddClerkActivity::class.java, Intent(app, AddClerkActivity::class.java).putExtra("aliance_id", 2)).setup().get()
        // The checks run in order: phone length, then a password of at least six characters, then
        // matching passwords. Each toast is read right away, without waiting.
        fill(add, "1370013", "333333", "333333")
        assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast())
        fill(add, "13700137009", "33333", "33333")
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast())
        fill(add, "13700137009", "333333", "333334")
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast())
        // A phone that already belongs to a clerk of this store is refused by the server, so the
        // count stays at 2.
        fill(add, "13700137001", "333333", "333333")
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "该账号已是本店店员" }
        assertEquals(2, clerks().size)
    }
}
