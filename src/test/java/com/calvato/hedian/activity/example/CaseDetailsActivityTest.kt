/*
 * Checks the case-article screen under Robolectric against the stub server. What the screen shows
 * depends on the logged-in account, and its adviser dialog and related-case list lead to the
 * clipboard, a saved QR code and further screens. Each screen is built from an Intent carrying the
 * case id as a string under pubic_flag, and every check first waits until the two related cases
 * have loaded.
 */
package com.calvato.hedian.activity.example

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.StorePicks
import com.calvato.hedian.activity.index.store_switch_add.NewShopChooseTypeActivity
import android.view.View
import android.widget.TextView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.mylibrary.tools.SPUtils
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

@RunWith(RobolectricTestRunner::class)
class CaseDetailsActivityTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** A merchant with an open store reads the whole case, with the related cases below; anyone else sees the unlock prompt, which leads to the store packages. */
    @Test
    fun readsCase() {
        // The case id goes in as the string 5702, not as an int. The related case started later
        // carries its id the same way.
        val intent = Intent().putExtra("pubic_flag", "5702")
        val activity = Robolectric.buildActivity(CaseDetailsActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.caseArticleBeanList.size == 2 }
        assertEquals("洗车店优惠券锁客", activity.findViewById<TextView>(R.id.tvCaseDeaTitle).text.toString())
        assertEquals("发布时间：2020-05-22", activity.findViewById<TextView>(R.id.tvCaseDeaTime).text.toString())
        // For the account logged in by setUp, the unlocked layout is visible and the locked one is
        // gone.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llCaseDeaUnlockLay).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llCaseDeaLockLay).visibility)

        // The phone saved in preferences is changed before the second screen is built, and that
        // screen then shows the locked layout instead.
        SPUtils.spUtils.put(RuntimeEnvironment.getApplication(), "phone", "13900000000")
        val other = Robolectric.buildActivity(CaseDetailsActivity::class.java, intent).setup().get()
        AppTest.awaitUi { other.caseArticleBeanList.size == 2 }
        assertEquals(View.VISIBLE, other.findViewById<View>(R.id.llCaseDeaLockLay).visibility)
        other.click(R.id.caseDeaUnlockAllCase)
        val unlock = shadowOf(other).nextStartedActivity
        assertEquals(NewShopChooseTypeActivity::class.java.name, unlock.component!!.className)
        // The unlock button starts the new-store type chooser with the int 3 under pubic_flag.
        assertEquals(3, unlock.getIntExtra("pubic_flag", 0))
    }

    /** The adviser's WeChat number is copied and its QR code saved, a related case leads on. */
    @Test
    fun contactsTheAdviserAndLeadsOn() {
        val activity = Robolectric.buildActivity(CaseDetailsActivity::class.java, Intent().putExtra("pubic_flag", "5702")).setup().get()
        AppTest.awaitUi { activity.caseArticleBeanList.size == 2 }
        // The add-plan button shows the adviser dialog under tag 111. It is pressed once before
        // copying and again before saving, and each dialog lookup follows its own wait.
        activity.click(R.id.caseDeaAddPlanBtn)
        AppTest.awaitUi { activity.supportFragmentManager.findFragmentByTag("111") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("111") as DialogFragment
        dialog.requireView().click(R.id.copyWXbtn)
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("hedian_kefu", clip.getItemAt(0).text.toString())
        activity.click(R.id.caseDeaAddPlanBtn)
        AppTest.awaitUi { activity.supportFragmentManager.findFragmentByTag("111") != null }
        (activity.supportFragmentManager.findFragmentByTag("111") as DialogFragment).requireView().click(R.id.saveQRcodeBtn)
        // Saving the QR code is reported only through a toast that may come later, hence the wait.
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "保存二维码成功" }

        // Clicking row 0 of the related list starts a screen for case 5703, with add_flag set to
        // 2.
        StorePicks.clickRow(activity.findViewById<RecyclerView>(R.id.rvCaseDeaHotCaseList), 0, R.id.rlCaseLay)
        val related = shadowOf(activity).nextStartedActivity
        assertEquals("5703", related.getStringExtra("pubic_flag"))
        assertEquals(2, related.getIntExtra("add_flag", 0))
    }
}
