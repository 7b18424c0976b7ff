/*
 * Exercises GiftMallMainActivity. It covers the bottom navigation switching three fragments by
 * hiding them, and the home fragment's banner, menus, hot items and per-category list. It also
 * covers the check for the phone permission before calling support, and the personal tab's
 * shortcuts into orders and addresses. The server is started before each test and stopped after
 * it, and login happens in start() or inline before the activity is built. Tabs are switched by
 * setting selectedItemId and idling the main looper so fragment transactions run. Navigation is
 * checked through the component and extras of the intent the activity starts next.
 */
package com.my.giftmall.activity

import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.my.giftmall.R

import android.Manifest
import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.my.giftmall.fragment.CassificationFragment
import com.my.giftmall.fragment.GiftMallFragment
import com.my.giftmall.fragment.PersonalFragment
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
import org.robolectric.shadows.ShadowToast

/** The shell and its tabs, the mall home, and the personal tab's shortcuts. */
@RunWith(RobolectricTestRunner::class)
class GiftMallMainActivityTest {

    @Before
    fun setUp() = AppTest.startServer()

    @After
    fun tearDown() = AppTest.stopServer()

    private fun start(): GiftMallMainActivity {
        // Login comes before the build so the personal tab shows the logged-in name that is
        // asserted later.
        AppTest.login(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(GiftMallMainActivity::class.java).setup().get()
    }

    @Test
    fun tabsShowTheirFragmentsOneAtATime() {
        val activity = start()
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        nav.selectedItemId = R.id.tab_two
        shadowOf(getMainLooper()).idle()
        // Each tab change is followed by an idle so the fragment transaction has run before the
        // next change.
        nav.selectedItemId = R.id.tab_three
        shadowOf(getMainLooper()).idle()
        val fragments = activity.supportFragmentManager.fragments
        // All three fragments stay added in the order first shown, so switching hides the others
        // rather than replacing them.
        assertEquals(listOf(GiftMallFragment::class.java, CassificationFragment::class.java, PersonalFragment::class.java),
            fragments.map { it.javaClass })
        // After moving to the third tab, only the personal fragment is visible.
        assertEquals(listOf(true, true, false), fragments.map { it.isHidden })
        assertEquals("李店长", activity.cFragment!!.requireView().findViewById<TextView>(R.id.tvName).text.toString())
        nav.selectedItemId = R.id.tab_one
        shadowOf(getMainLooper()).idle()
        // Going back to the first tab shows the home fragment and hides the other two.
        assertEquals(listOf(false, true, true), activity.supportFragmentManager.fragments.map { it.isHidden })
    }

    @Test
    fun homeListsBannerCategoriesHotItemsAndItemsByCategory() {
        AppTest.login(RuntimeEnvironment.getApplication())
        // The activity is only created and started here, so the answer counter can be hooked onto
        // the list before postCreate, resume and visible run.
        val started = Robolectric.buildActivity(GiftMallMainActivity::class.java).create().start()
        val home = started.get().aFragment!!.requireView()
        val items = home.findViewById<RecyclerView>(R.id.rvList)
        // 全部 is asked for twice (when its tab is first selected, and after the hot items); another tab
        // is chosen once both have answered, so a late answer can't overwrite it
        val answers = AppTest.answersTo(items)
        val activity = started.postCreate(null).resume().visible().get()
        AppTest.awaitUi { answers() == 2 }
        // Once both requests have answered, the 全部 tab lists three items.
        assertEquals(3, items.adapter!!.itemCount)
        assertEquals(2, activity.aFragment!!.bannerList.size)
        assertEquals(2, home.findViewById<RecyclerView>(R.id.rvMenus).adapter!!.itemCount)
        // only hot items of kind 3, in their order
        assertEquals(listOf(9033, 9031), activity.aFragment!!.hostList.map { it.goodsId })
        val tabs = home.findViewById<TabLayout>(R.id.tabMenus)
        assertEquals(listOf("全部", "家居", "数码"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // the off-sale pot is left out of every list
        assertEquals(setOf("蓝牙耳机", "纯棉四件套", "不粘炒锅"), activity.aFragment!!.dataList.map { it.goodName }.toSet())

        // Tab 2, 数码, narrows the list to one item, item 9033 at ¥300.0.
        tabs.getTabAt(2)!!.select()
        AppTest.awaitUi { items.adapter!!.itemCount == 1 }
        assertEquals("¥300.0", AppTest.laidOutRow(items, 0).findViewById<TextView>(R.id.tvOneTypeTwo).text.toString())
        AppTest.laidOutRow(items, 0).click(R.id.rlLay)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, detail.component!!.className)
        assertEquals(9033, detail.getIntExtra("pubic_flag", 0))

        // Menu row 1 is category 9012, and it is passed as a String in "pubic_other_flag".
        AppTest.laidOutRow(home.findViewById(R.id.rvMenus), 1).tap()
        val category = shadowOf(activity).nextStartedActivity
        assertEquals(CassificationActivity::class.java.name, category.component!!.className)
        assertEquals("9012", category.getStringExtra("pubic_other_flag"))
        home.click(R.id.rlHotLay)
        assertEquals(HotAllActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        home.click(R.id.tvSearch)
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun callingSupportNeedsThePhonePermission() {
        val activity = start()
        // Without CALL_PHONE the home support link only toasts and starts nothing.
        activity.aFragment!!.requireView().click(R.id.tvKeFu)
        assertEquals("请在设置中设置该应用电话权限", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // The permission is granted on the application, so the personal tab's support row, used
        // next, already has it.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.tab_three
        shadowOf(getMainLooper()).idle()
        activity.cFragment!!.requireView().click(R.id.rlService)
        assertEquals(Intent.ACTION_CALL, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun personalTabOpensOrdersByStatusAndAddresses() {
        val activity = start()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.tab_three
        shadowOf(getMainLooper()).idle()
        val personal = activity.cFragment!!.requireView()
        // Each shortcut maps to the "pubic_flag" it gives SeeOrderActivity; 0 is the all-orders
        // tab that lists all seven orders in SeeOrderActivityTest.
        val shortcuts = listOf(R.id.rlOrder to 0, R.id.tvOne to 1, R.id.tvThree to 3, R.id.tvFive to 5)
        for ((id, flag) in shortcuts) {
            personal.findViewById<android.view.View>(id).tap()
            // Reading nextStartedActivity takes that intent off the queue, so each pass of the
            // loop sees only its own tap.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(SeeOrderActivity::class.java.name, started.component!!.className)
            assertEquals(flag, started.getIntExtra("pubic_flag", -1))
        }
        personal.click(R.id.rlMyAddress)
        assertTrue(shadowOf(activity).nextStartedActivity.component!!.className == AddressManagementActivity::class.java.name)
    }
}
