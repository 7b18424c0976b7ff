/*
 * Checks `LeaderMainActivity` for the two roles that can open it: a leader, via
 * `LeaderTest.leader`, and an operation centre, via a login with `LeaderTest.CENTRE`. `setUp` only
 * starts the stub server, so each test logs in its own role before building the activity. The
 * leader test reads the workspace counts, then switches to the wallet tab and drives its month
 * picker through `timeListener` without a dialog. The centre test checks the menu title and the
 * members entry. Started screens are read through `LeaderTest.started`.
 */
package com.calvato.hedian.activity.leader

import com.calvato.hedian.click
import com.calvato.hedian.text
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.calvato.hedian.AppTest
import com.calvato.hedian.LeaderTest
import com.calvato.hedian.R
import com.calvato.hedian.activity.business_circle.SeeBusinessMemActivity
import com.calvato.hedian.activity.index.operation_center.DataAnalysisActivity
import com.calvato.hedian.activity.profit.WalletActivity
import com.calvato.hedian.fragment.leader.LeaderWalletFragement
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.view.View
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class LeaderMainActivityTest {
    @Before
    fun setUp() {
        AppTest.startServer()
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** The leader's workspace counts its leagues, stores and card sales, lists new stores and opens the console. */
    @Test
    fun workspaceAndCommissionWallet() {
        // Logs in as a leader; `setUp` did no login.
        LeaderTest.leader(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(LeaderMainActivity::class.java).setup().get()
        AppTest.awaitUi { activity.text(R.id.tvUnionCount) == "2" }
        assertEquals("3", activity.text(R.id.tvStoreCount))
        assertEquals("3", activity.text(R.id.tvBuyCardCount))
        // Card sales are shown as a plain double, so the stub's total appears as "257.0".
        assertEquals("257.0", activity.text(R.id.tvBuyCardPrice))
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rvNewStoreList).adapter!!.itemCount)
        // The members entry is hidden for a leader; the centre test below clicks it.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llMemLay).visibility)
        activity.click(R.id.llDataLay)
        assertEquals(DataAnalysisActivity::class.java.name, LeaderTest.started(activity).component!!.className)

        // Selecting the second tab brings up `LeaderWalletFragement`.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.tab_two
        // the wallet first asks for today's log; a month is picked once that has answered, so it can't
        // land last and overwrite the month's figures (it fills the figures even when the day is empty)
        AppTest.awaitUi { activity.text(R.id.tvSettledMoney).isNotEmpty() }
        // The wallet fragment is found by type among the attached fragments, since no tag or id is
        // used for it.
        val wallet = activity.supportFragmentManager.fragments.first { it is LeaderWalletFragement } as LeaderWalletFragement
        // The report option is chosen first, then the date is fed to `timeListener` directly with
        // a null view, standing in for the picker.
        activity.click(R.id.rbReportTwo)
        wallet.timeListener.onDateSet(null, SimpleDateFormat("yyyy-MM-dd").parse("2026-12-15")!!.time)
        // The report shows the picked month as year-month, and the stub holds two wallet rows for
        // it.
        AppTest.awaitUi { activity.text(R.id.tvReportTime) == "2026-12" && activity.findViewById<RecyclerView>(R.id.rvWalletList).adapter!!.itemCount == 2 }
        // Settling lets the month's figures arrive before they are read.
        AppTest.settle()
        assertEquals("300.00", activity.text(R.id.tvSettledMoney))
        assertEquals("300.00", activity.text(R.id.tvSettlementMoney))
        activity.click(R.id.tvCashWithdrawal)
        val wallet2 = LeaderTest.started(activity)
        assertEquals(WalletActivity::class.java.name, wallet2.component!!.className)
        // The withdrawal screen gets `aliance_id` as an int 1; the default 0 would mean the extra
        // was missing.
        assertEquals(1, wallet2.getIntExtra("aliance_id", 0))
    }

    /** An operation centre gets its own menu and the members entry. */
    @Test
    fun centreSeesMembers() {
        // Logs in as an operation centre, which changes the menu and shows the members entry.
        AppTest.login(RuntimeEnvironment.getApplication(), LeaderTest.CENTRE)
        val activity = Robolectric.buildActivity(LeaderMainActivity::class.java).setup().get()
        // The centre's first tab has its own title, set from the logged-in role.
        assertEquals("运营管理", activity.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.tab_one).title)
        activity.click(R.id.llMemLay)
        assertEquals(SeeBusinessMemActivity::class.java.name, LeaderTest.started(activity).component!!.className)
    }
}
