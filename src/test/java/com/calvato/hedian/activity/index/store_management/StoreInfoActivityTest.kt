/*
 * Exercises `StoreInfoActivity`, the store profile editor, against the stub server after a login.
 * `open` builds the screen and waits until the fetched profile fills the name field, so later
 * edits are not overwritten by a late reply. Map and region pickers are answered through
 * `StorePicks.reply` and by clicking the first row of the region dialog's list, which `findList`
 * locates in the dialog's view tree. After saving, the test reads the `store` row and the
 * preferences, then reopens the screen to check what the server now returns.
 */
package com.calvato.hedian.activity.index.store_management

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.StorePicks
import com.calvato.hedian.click
import com.calvato.hedian.text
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Editing the store's profile. */
@RunWith(RobolectricTestRunner::class)
class StoreInfoActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(app)
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /**
     * Waits on the seeded store name; once the profile reply has filled the form, `setText` calls
     * made by the test stick.
     */
    private fun open() = Robolectric.buildActivity(StoreInfoActivity::class.java, Intent(app, StoreInfoActivity::class.java)).setup().get()
        .also { activity -> AppTest.awaitUi { activity.findViewById<EditText>(R.id.tvStoreName).text.toString() == "盒店示范店" } }

    /**
     * Depth-first search returning the first `ListView` in the tree, or null when none exists; the
     * region dialog's list is not reachable by id here.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun editsTheProfileAndKeepsItsParts() {
        val activity = open()
        assertEquals("浙江省-杭州市-西湖区", activity.text(R.id.tvSimpleAddr))
        activity.findViewById<EditText>(R.id.tvStoreName).setText("盒店旗舰店")
        activity.click(R.id.rlChooseAddr)
        // Stands in for the map picker's result; the value is split on "=" into place name,
        // latitude and longitude, so 114.05 ends up as the saved `longitude` asserted below.
        StorePicks.reply(activity, Intent().putExtra("codedContent", "万象城=22.53=114.05"))
        activity.click(R.id.rlChooseAre)
        // Three picks, one per region level; each round looks up the newest dialog again, and `?.`
        // skips a round in which no list is found.
        repeat(3) { findList(ShadowDialog.getLatestDialog().window!!.decorView)?.performItemClick(null, 0, 0) }
        activity.findViewById<EditText>(R.id.tvAddrInfo).setText("深南大道 1 号")
        activity.findViewById<EditText>(R.id.tvServicePhone).setText("0755-86668888")
        val grid = activity.findViewById<RecyclerView>(R.id.rcImageList)
        // Tapping the first cell's image and picking a photo adds one upload; the grid then has 2
        // cells while the saved store has 1 image, as asserted later.
        StorePicks.clickRow(grid, 0, R.id.ivShowImage)
        StorePicks.pickPhoto(activity)
        AppTest.awaitUi { grid.adapter!!.itemCount == 2 }
        activity.click(R.id.saveBtn)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "修改完成" }

        val store = StubServer.store.one("store", "id", 1)
        assertEquals("盒店旗舰店", store.getString("storeName"))
        assertEquals("深南大道 1 号", store.getString("address"))
        assertEquals("114.05", store.getString("longitude"))
        assertEquals(1, store.getJSONArray("storeImages").size)
        // The saved name is mirrored into preferences under this key, spelled as the app spells
        // it.
        assertEquals("盒店旗舰店", SPUtils.spUtils.get(app, "stroe_nmae", ""))

        // `open` would wait for the old seeded name forever, so the reopen waits for the saved one
        // instead.
        val again = open2()
        assertEquals("深南大道 1 号", again.findViewById<EditText>(R.id.tvAddrInfo).text.toString())
        // The short address is rebuilt from the stored `sheng`, `shi` and `detailedAddr` fields
        // joined with "-".
        assertEquals(store.getString("sheng") + "-" + store.getString("shi") + "-" + store.getString("detailedAddr"),
            again.findViewById<TextView>(R.id.tvSimpleAddr).text.toString())
        assertEquals(2, again.findViewById<RecyclerView>(R.id.rcImageList).adapter!!.itemCount)
    }

    private fun open2() = Robolectric.buildActivity(StoreInfoActivity::class.java, Intent(app, StoreInfoActivity::class.java)).setup().get()
        .also { activity -> AppTest.awaitUi { activity.findViewById<EditText>(R.id.tvStoreName).text.toString() == "盒店旗舰店" } }

    @Test
    fun anEmptyNameIsNotSavedAndTheCollectionFormOpensForEditing() {
        val activity = open()
        activity.findViewById<EditText>(R.id.tvStoreName).setText("")
        // An empty name is refused at once, with no request, so the toast is read without waiting.
        activity.click(R.id.saveBtn)
        assertEquals("店铺名称不能为空", ShadowToast.getTextOfLatestToast())

        activity.click(R.id.flright)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OpenCollectionInfoActivity::class.java.name, started.component!!.className)
        // The collection form is opened with `pubic_flag` 2; 0 here would mean the extra was
        // absent.
        assertEquals(2, started.getIntExtra("pubic_flag", 0))
    }
}
