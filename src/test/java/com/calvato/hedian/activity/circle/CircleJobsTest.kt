/*
 * Exercises the one-key circle screens: the material hub list, publishing, editing and deleting a
 * post, the list of people who shared a post, and how that share list handles an empty page, a
 * refresh and a failed load-more. Tests change the stub server's onetouch and onetouch_share rows
 * and read them back. They move between screens by building the next activity from the Intent the
 * hub started. The last test also replaces a server route with a handler that records each
 * requested page and refuses it.
 */
package com.calvato.hedian.activity.circle

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.AppTest.laidOutRow
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.mylibrary.bean.SuCaiBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class CircleJobsTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()


    @Test
    fun publishAPostMaterial() {
        val hub = Robolectric.buildActivity(OneKeyCircleActivity::class.java, Intent()).setup().get()
        val list = hub.findViewById<RecyclerView>(R.id.rvList)
        // The hub starts with two materials, and the new post must appear first when a fresh hub
        // loads, making three.
        AppTest.awaitUi { list.adapter?.itemCount == 2 }
        hub.click(R.id.addBtn)
        val next = shadowOf(hub).nextStartedActivity
        assertEquals(PublishingMaterialsActivity::class.java.name, next.component?.className)

        val activity = Robolectric.buildActivity(PublishingMaterialsActivity::class.java, next).setup().get()
        // Empty text is refused before anything is sent.
        activity.click(R.id.submitBtn)
        assertEquals("请输入发布素材文字内容", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etStr).setText("今日特价：拿铁九元")
        activity.click(R.id.submitBtn)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        // storeId "1" is the logged-in store's id, the same value the coupon tests expect on a new
        // coupon.
        assertEquals("1", StubServer.store.one("onetouch", "content", "今日特价：拿铁九元").getString("storeId"))

        // A new hub is built instead of reusing the old one, so its list loads again and shows the
        // new post at the top.
        Robolectric.buildActivity(OneKeyCircleActivity::class.java, Intent()).setup().get().let {
            val mine = it.findViewById<RecyclerView>(R.id.rvList)
            AppTest.awaitUi { mine.adapter?.itemCount == 3 }
            assertEquals("今日特价：拿铁九元", laidOutRow(mine, 0).findViewById<TextView>(R.id.tvName).text.toString())
        }
    }

    @Test
    fun editAndDeleteMaterials() {
        val hub = Robolectric.buildActivity(OneKeyCircleActivity::class.java, Intent()).setup().get()
        val list = hub.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter?.itemCount == 2 }
        // Row 1 is material 401; its edit button passes the whole SuCaiBean as a Serializable
        // extra, which fills the edit screen's text field.
        laidOutRow(list, 1).click(R.id.eitBtn)
        val edit = shadowOf(hub).nextStartedActivity
        assertEquals(401, (edit.getSerializableExtra("pubic_flag") as SuCaiBean).id)

        val activity = Robolectric.buildActivity(PublishingMaterialsActivity::class.java, edit).setup().get()
        val text = activity.findViewById<EditText>(R.id.etStr)
        assertEquals("新品上市，到店尝鲜", text.text.toString())
        text.setText("新品上市，第二杯半价")
        activity.click(R.id.submitBtn)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("新品上市，第二杯半价", StubServer.store.one("onetouch", "id", 401).getString("content"))

        // Deleting row 0, material 402, from the first hub shrinks its list to one row and removes
        // the row from the store.
        laidOutRow(list, 0).click(R.id.etDelBtn)
        AppTest.awaitUi { list.adapter?.itemCount == 1 }
        assertNull(StubServer.store.one("onetouch", "id", 402))
    }

    @Test
    fun whoSharedAMaterial() {
        val hub = Robolectric.buildActivity(OneKeyCircleActivity::class.java, Intent()).setup().get()
        val list = hub.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter?.itemCount == 2 }
        // The share area of row 1 passes the material id as a string extra.
        laidOutRow(list, 1).click(R.id.rlShareLay)
        val next = shadowOf(hub).nextStartedActivity
        assertEquals("401", next.getStringExtra("pubic_flag"))

        val activity = Robolectric.buildActivity(ShareListActivity::class.java, next).setup().get()
        val shares = activity.findViewById<RecyclerView>(R.id.rvAllList)
        AppTest.awaitUi { shares.adapter?.itemCount == 2 }
        assertEquals("13900000031", laidOutRow(shares, 0).findViewById<TextView>(R.id.tvPhone).text.toString())
    }

    /** An empty first page hides the list until a refresh brings rows, and a failed load-more is asked again. */
    @Test
    fun sharesShowAfterAnEmptyPageAndAFailedPageIsAskedAgain() {
        // Material 403 has no shares yet, so the list view is hidden and the no-data toast is
        // shown.
        val activity = Robolectric.buildActivity(ShareListActivity::class.java, Intent().putExtra("pubic_flag", "403")).setup().get()
        val shares = activity.findViewById<RecyclerView>(R.id.rvAllList)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "暂无数据" }
        assertEquals(View.GONE, shares.visibility)

        // A share is added straight to the store, and onRefresh is called on the activity with its
        // refresh layout to load page 1 again.
        StubServer.store.add("onetouch_share", Store.map("oneTouchId", "403", "shareName", "小赵", "shareUser", "13900000034", "createTime", "2025-12-07 10:00:00"))
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.sRefresh)
        activity.onRefresh(refresh)
        AppTest.awaitUi { shares.adapter?.itemCount == 1 }
        assertEquals(View.VISIBLE, shares.visibility)

        // The list is synchronized because both the route handler and the test thread touch it.
        val pages = Collections.synchronizedList(ArrayList<String>())
        // From here on, every request to the share list is recorded and refused with code 1; its
        // message becomes the toast.
        StubServer.on("api/v2_1/marketing/onetouchshare/list") { req -> pages.add(req.str("pageNum")); throw StubServer.Refused(1, "网络繁忙") }
        activity.onLoadMore(refresh)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "网络繁忙" }
        // Load-more after a failure asks for page 2 again, not page 3: both recorded pageNum
        // values are "2", so a failed page does not move the page counter on.
        activity.onLoadMore(refresh)
        AppTest.awaitUi { pages.size == 2 }
        assertEquals(listOf("2", "2"), pages)
    }
}
