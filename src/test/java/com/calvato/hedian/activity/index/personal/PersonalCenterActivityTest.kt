/*
 * Robolectric tests of the personal center screen against a stub server, with AppTest.login's
 * default account logged in before each test. The first test edits the name through a checkbox
 * toggle, follows the role row and logs out. The second logs in as the leader, adds a bank card
 * and checks what a leader sees. Each navigation is checked by the class name of the intent the
 * screen starts next.
 */
package com.calvato.hedian.activity.index.personal

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.calvato.hedian.AppTest
import com.calvato.hedian.LeaderTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.text
import com.calvato.hedian.activity.index.operation_center.ApplyBecomeUnionActivity
import com.calvato.hedian.activity.login.LoginActivity
import com.calvato.mylibrary.tools.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class PersonalCenterActivityTest {
    /**
     * A getter, so every access asks Robolectric for the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(context)
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** The profile shows, its name is edited and saved, the role row offers the agent application, and logging out goes back to login. */
    @Test
    fun profileEditRoleAndLogOut() {
        val activity = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        val name = activity.findViewById<EditText>(R.id.etStoreName)
        AppTest.awaitUi { name.text.toString() == "李店长" }
        assertEquals("成为代理商", activity.text(R.id.tvPostionTip))
        assertEquals("去绑定", activity.text(R.id.tvCardInfo))

        // Checking the box enters edit mode and unchecking it saves, so the new name has to be
        // typed between the two.
        val edit = activity.findViewById<CheckBox>(R.id.tvEditSave)
        edit.isChecked = true
        name.setText("李老板")
        edit.isChecked = false
        AppTest.awaitUi { LeaderTest.toast() == "修改成功" }
        assertEquals("李老板", StubServer.store.one("buser", "id", 1).getString("name"))

        // For this account the role row opens the application screen, which matches the tip
        // asserted above.
        activity.click(R.id.rlToLeaderLay)
        assertEquals(ApplyBecomeUnionActivity::class.java.name, LeaderTest.started(activity).component!!.className)

        activity.click(R.id.exitBtn)
        assertEquals(LoginActivity::class.java.name, LeaderTest.started(activity).component!!.className)
        // Logging out empties the stored phone and sets is_first to false.
        assertEquals("", SPUtils.spUtils.get(context, "phone", ""))
        assertEquals(false, SPUtils.spUtils.get(context, "is_first", true))
    }

    /** A bound card shows its bank and last four digits; a leader's role row opens the console. */
    @Test
    fun boundCardAndLeaderConsole() {
        // Logs in again as the leader, replacing the setUp login, and adds the card before the
        // screen is built so that its first load sees the card.
        AppTest.login(context, LeaderTest.LEADER)
        StubServer.store.add("bank_card", mapOf("phone" to LeaderTest.LEADER, "bankNo" to "6222000011112345", "bankName" to "ABC"))
        val activity = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        // The card line joins the bank name with the card's last four digits: ABC followed by
        // 2345.
        AppTest.awaitUi { activity.text(R.id.tvCardInfo) == "ABC2345" }
        assertEquals("盟主后台", activity.text(R.id.tvPostionTip))
        activity.click(R.id.rlToLeaderLay)
        assertEquals(com.calvato.hedian.activity.leader.LeaderMainActivity::class.java.name, LeaderTest.started(activity).component!!.className)
    }
}
