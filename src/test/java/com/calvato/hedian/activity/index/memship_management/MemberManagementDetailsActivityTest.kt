/*
 * Follows 查看详情 from the member fission screen into the member details screen. It waits for the
 * fission list's three members and taps the third row. It then builds the details activity from
 * the exact intent that row started, so the test checks what the row passes on. The member's name
 * comes at once, and the store's two members load after it.
 */
package com.calvato.hedian.activity.index.memship_management

import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.text
import com.calvato.hedian.tools.MemberFissionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MemberManagementDetailsActivityTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** 查看详情 on a new member of the fission screen shows that member above the members of its store. */
    @Test
    fun showsMemberAndStoreMembers() {
        val fission = Robolectric.buildActivity(MemberFissionActivity::class.java).setup().get()
        AppTest.awaitUi { fission.listMember.size == 3 }
        AppTest.laidOutRow(fission.findViewById(R.id.rvMemList), 2).click(R.id.rLMemDeaInnerLay)
        val activity = Robolectric.buildActivity(MemberManagementDetailsActivity::class.java, shadowOf(fission).nextStartedActivity).setup().get()
        assertEquals("王小明", activity.text(R.id.tvMemName))
        // The store members arrive after the name is shown, so they are waited for and not read at
        // once.
        AppTest.awaitUi { activity.listMember.size == 2 }
        assertEquals("赵丽", activity.listMember[1].userName)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.cvList).adapter!!.itemCount)
    }
}
