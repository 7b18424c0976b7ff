package com.calvato.dianfengshan

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShellDraftTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    private fun <T : Fragment> host(fragment: T): T {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun cases() {
        val f = host(CaseFragment())
        AppTest.awaitUi { f.caseArticleBeanList.size == 1 }
        val tabs = f.requireView().findViewById<TabLayout>(R.id.tabLay)
        assertEquals(2, tabs.tabCount)
        assertEquals("烘焙店用优惠券三天回本", f.caseArticleBeanList[0].materialTitle)
        tabs.getTabAt(1)!!.select()
        AppTest.awaitUi { f.caseArticleBeanList.size == 2 }
    }

    @Test
    fun profit() {
        val f = host(ProfitFragment())
        AppTest.awaitUi { f.profitList.size > 0 }
        println("TOTAL " + f.requireView().findViewById<TextView>(R.id.tvYLTip).text + " " + f.profitList.size)
        f.requireView().findViewById<TabLayout>(R.id.myTab).getTabAt(3)!!.select()
        AppTest.awaitUi { f.profitList.size == 1 }
        println("TOAST " + ShadowToast.getTextOfLatestToast())
    }
}
