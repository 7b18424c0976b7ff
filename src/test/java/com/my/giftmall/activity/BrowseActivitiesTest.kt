/*
 * Checks browsing. It covers going from the main screen's second tab into a category whose
 * subcategories are tabs, paging a category to its end, the all-hot-items list, and search with
 * its hot words, history and results. Every test runs between a server start with login and a
 * server stop. The tests wait on the activities' public lists and fields, then check navigation
 * through the extras of the next started intent. When a category is opened, "pubic_other_flag"
 * carries its id as a String. When an item is opened, "pubic_flag" carries its id as an Int.
 */
package com.my.giftmall.activity

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.my.giftmall.R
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

/** Browsing by category, all hot items, and search with hot words and history. */
@RunWith(RobolectricTestRunner::class)
class BrowseActivitiesTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    @Test
    fun categoryTabOpensACategoryWhoseSubcategoriesAreTabs() {
        val main = Robolectric.buildActivity(GiftMallMainActivity::class.java).setup().get()
        // Selecting tab_two shows bFragment, and idling the looper lets that fragment transaction
        // run before its view is read.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.tab_two
        shadowOf(getMainLooper()).idle()
        val grid = main.bFragment!!.requireView().findViewById<RecyclerView>(R.id.rvList)
        // The category grid holds two categories, and row 0 is category 9011.
        AppTest.awaitUi { grid.adapter!!.itemCount == 2 }
        AppTest.laidOutRow(grid, 0).tap()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("9011", intent.getStringExtra("pubic_other_flag"))

        val activity = Robolectric.buildActivity(CassificationActivity::class.java, intent).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLay)
        // The first subcategory tab loads on its own, before any tab is touched.
        AppTest.awaitUi { activity.dataList.size == 1 }
        assertEquals(listOf("厨具", "床品"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // the kitchen's off-sale pot is not listed
        assertEquals("不粘炒锅", activity.dataList[0].goodName)
        // The wait below checks the name as well as the size, because the first tab's list also
        // holds one item and could satisfy a size-only check.
        tabs.getTabAt(1)!!.select()
        AppTest.awaitUi { activity.dataList.size == 1 && activity.dataList[0].goodName == "纯棉四件套" }
        AppTest.laidOutRow(activity.findViewById(R.id.rvList), 0).click(R.id.rlLay)
        // The item is passed as an Int id, unlike the String category id.
        assertEquals(9032, shadowOf(activity).nextStartedActivity.getIntExtra("pubic_flag", 0))
    }

    @Test
    fun categoryPagesEndWithNoMoreData() {
        // Opens a category directly, without the main screen, with flag 2 and category 9012.
        val intent = Intent().putExtra("pubic_flag", 2).putExtra("pubic_other_flag", "9012")
        val activity = Robolectric.buildActivity(CassificationActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.dataList.size == 1 }
        // Calls the load-more callback directly, with the refresh layout as its argument.
        activity.onLoadMore(activity.findViewById(R.id.sRefresh))
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "没有更多数据了" }
        // With no further page, pageNo stays at 1 and nothing is appended.
        assertEquals(1, activity.pageNo)
        assertEquals(1, activity.dataList.size)
    }

    @Test
    fun allHotItemsOpenTheirItem() {
        val activity = Robolectric.buildActivity(HotAllActivity::class.java, Intent().putExtra("pubic_flag", 1)).setup().get()
        AppTest.awaitUi { activity.dataList.size == 2 }
        assertEquals(listOf("热卖耳机", "厨房好帮手"), activity.dataList.map { it.describe })
        // Row 1 is the second hot item, which opens item 9031.
        AppTest.laidOutRow(activity.findViewById(R.id.rvList), 1).click(R.id.rlLay)
        assertEquals(9031, shadowOf(activity).nextStartedActivity.getIntExtra("pubic_flag", 0))
    }

    @Test
    fun searchShowsHotWordsAndHistoryThenResults() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // The wait is on history; the hot list is asserted once history has arrived.
        AppTest.awaitUi { activity.historyList.size == 2 }
        // most searched first, each word once; this phone's searches newest first
        assertEquals(listOf("耳机", "炒锅", "四件套"), activity.hotList.map { it.text })
        assertEquals(listOf("耳机", "炒锅"), activity.historyList.map { it.text })
        // Tapping a hot word toasts with its position, here 0.
        AppTest.laidOutRow(activity.findViewById(R.id.rvHotList), 0).click(R.id.tvShow)
        assertEquals("热门搜索点击0", ShadowToast.getTextOfLatestToast())

        // Setting the text starts the search, so no submit is needed.
        activity.findViewById<EditText>(R.id.etSearch).setText("锅")
        AppTest.awaitUi { activity.dataList.size == 1 }
        assertEquals("不粘炒锅", activity.dataList[0].goodName)
        // The hot-word and history block is hidden while results show, and clearing the text shows
        // it again.
        assertEquals(View.GONE, activity.findViewById<LinearLayout>(R.id.llOneLay).visibility)
        AppTest.laidOutRow(activity.findViewById(R.id.rvSearchList), 0).click(R.id.rlLay)
        assertEquals(9031, shadowOf(activity).nextStartedActivity.getIntExtra("pubic_flag", 0))
        // a search that finds nothing leaves none of the last one's items
        activity.findViewById<EditText>(R.id.etSearch).setText("锅铲")
        // Waiting for an empty list proves that the old result was removed, not merely kept.
        AppTest.awaitUi { activity.dataList.isEmpty() }
        activity.findViewById<EditText>(R.id.etSearch).setText("")
        assertEquals(View.VISIBLE, activity.findViewById<LinearLayout>(R.id.llOneLay).visibility)
    }
}
