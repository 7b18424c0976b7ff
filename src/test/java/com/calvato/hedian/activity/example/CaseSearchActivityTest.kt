/*
 * Tests the case search screen under Robolectric with the stub server. The search button is tried
 * first with empty input and then with a padded word. One of the loaded results is then clicked,
 * which must start the detail screen for that case.
 */
package com.calvato.hedian.activity.example

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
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

@RunWith(RobolectricTestRunner::class)
class CaseSearchActivityTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** An empty search is refused; a word finds the cases whose title holds it, and a case opens its article. */
    @Test
    fun searchesCases() {
        val activity = Robolectric.buildActivity(CaseSearchActivity::class.java).setup().get()
        activity.click(R.id.tvCaseSearch)
        // With no input, the toast is read at once, with no wait.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())

        // The word is padded with spaces, yet it still finds both cases.
        activity.findViewById<EditText>(R.id.etCaseSearch).setText(" 优惠券 ")
        activity.click(R.id.tvCaseSearch)
        AppTest.awaitUi { activity.caseArticleBeanList.size == 2 }
        assertEquals("洗车店优惠券锁客", activity.caseArticleBeanList[0].materialTitle)

        val list = activity.findViewById<RecyclerView>(R.id.rvCaseSearchList)
        // The list must be measured and laid out before findViewHolderForAdapterPosition can
        // return a holder.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.click(R.id.rlCaseLay)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CaseDetailsActivity::class.java.name, started.component!!.className)
        // Row 1 holds case 5701, which reaches the detail screen as a string under pubic_flag.
        assertEquals("5701", started.getStringExtra("pubic_flag"))
    }
}
