package com.calvato.dianfengshan

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.activity.coupon.CreatCouponActivity
import com.calvato.hedian.activity.example.CaseDetailsActivity
import com.calvato.hedian.activity.profit.ProfitReprotActivity
import com.calvato.mylibrary.tools.SPUtils
import com.google.android.material.tabs.TabLayout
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
        val view = f.requireView()
        val tabs = view.findViewById<TabLayout>(R.id.tabLay)
        assertEquals(2, tabs.tabCount)
        assertEquals("烘焙店用优惠券三天回本", f.caseArticleBeanList[0].materialTitle)
        tabs.getTabAt(1)!!.select()
        AppTest.awaitUi { f.caseArticleBeanList.size == 2 }
        val list = view.findViewById<RecyclerView>(R.id.rcProFitList)
        AppTest.row(list, 0).findViewById<View>(R.id.rlCaseLay).performClick()
        val started = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(CaseDetailsActivity::class.java.name, started.component!!.className)
        assertEquals("5703", started.getStringExtra("pubic_flag"))

        view.findViewById<Button>(R.id.addPlannerProFitBtn).performClick()
        AppTest.awaitUi { f.parentFragmentManager.findFragmentByTag(TipTwoDialogFragment.TAG) != null }
        val dialog = f.parentFragmentManager.findFragmentByTag(TipTwoDialogFragment.TAG) as TipTwoDialogFragment
        assertEquals("请添加hedian_kefu为微信好友", dialog.requireView().findViewById<TextView>(R.id.tvContent).text.toString())
        dialog.requireView().findViewById<Button>(R.id.rightBtn).performClick()
        assertEquals("复制微信号成功", ShadowToast.getTextOfLatestToast())
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("hedian_kefu", clip.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun tools() {
        val f = host(ToolFragment())
        AppTest.awaitUi { f.bannerList.size == 2 }
        f.requireView().findViewById<RadioButton>(R.id.rgToolTwo).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        f.bFragment!!.requireView().findViewById<View>(R.id.ivThirdOne).performClick()
        assertEquals(CreatCouponActivity::class.java.name, shadowOf(f.requireActivity()).nextStartedActivity.component!!.className)
        f.bFragment!!.requireView().findViewById<View>(R.id.ivFirstThree).performClick()
        assertEquals("爆文拓客(敬请期待)", ShadowToast.getTextOfLatestToast())
        SPUtils.spUtils.put(f.requireContext(), "store_id", "")
        f.bFragment!!.requireView().findViewById<View>(R.id.ivThirdOne).performClick()
        assertEquals("您还未开店！", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun profit() {
        val f = host(ProfitFragment())
        AppTest.awaitUi { f.profitList.size > 0 }
        val view = f.requireView()
        assertEquals("¥269.00", view.findViewById<TextView>(R.id.tvYLTip).text.toString())
        assertEquals(3, f.profitList.size)
        view.findViewById<TabLayout>(R.id.myTab).getTabAt(3)!!.select()
        AppTest.awaitUi { f.profitList.size == 1 }
        assertEquals("核销优惠券", f.profitList[0].incomeRequests!![0].nickName)
        view.findViewById<View>(R.id.llProfitOneLay).performClick()
        val started = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(ProfitReprotActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("show_type", 0))
    }
}
