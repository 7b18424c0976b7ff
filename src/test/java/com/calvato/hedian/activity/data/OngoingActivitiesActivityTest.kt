/*
 * Drives the ongoing-activities screen and the activity-template screen under Robolectric against
 * a stub server that setUp starts and logs into and tearDown stops. The list test moves the seeded
 * lottery row's end date to yesterday before building the screen, so which list it lands in
 * depends on today's date rather than on a fixed seed. Each clicked row is checked twice: for its
 * rendered labels and for the Intent it starts, which is read from the Robolectric shadow in start
 * order. The template test checks one template that starts a tool and one that only shows a toast.
 */
package com.calvato.hedian.activity.data

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.StorePicks
import com.calvato.hedian.activity.big_turntable.LuckyDrawDeatilsActivity
import com.calvato.hedian.activity.coupon.CouponDeatilsActivity
import com.calvato.hedian.activity.index.alliance_card.StoreAllianceActivity
import com.calvato.hedian.click
import com.calvato.hedian.common.ActivityTemplateActivity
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
import stubserver.StubServer
import java.time.LocalDate

/** The store's ongoing and ended activities, each opening its own screen; a marketing tool's template. */
@RunWith(RobolectricTestRunner::class)
class OngoingActivitiesActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(app)
    }

    @After
    fun tearDown() = AppTest.stopServer()

    @Test
    fun listsOngoingAndEndedActivitiesAndOpensEach() {
        // the seeded big wheel ended yesterday; the coupon and the referral gift run on
        val yesterday = LocalDate.now().minusDays(1).toString()
        // update returns the changed row, whose startTime is kept to build the expected date-range
        // label later. The update must run before buildActivity because the screen loads its lists
        // during setup.
        val wheelStart = StubServer.store.update("lottery", 201, mapOf<String, Any>("endTime" to yesterday)).getString("startTime")
        val screen = Robolectric.buildActivity(OngoingActivitiesActivity::class.java).setup().get()
        val ongoing = screen.findViewById<RecyclerView>(R.id.rvOnGoingActList)
        val ended = screen.findViewById<RecyclerView>(R.id.rvOnEndActList)
        // Two ongoing rows and one ended row are expected. Waiting on both counts in one condition
        // covers the two lists filling at different times.
        AppTest.awaitUi { ongoing.adapter!!.itemCount == 2 && ended.adapter!!.itemCount == 1 }

        // clickRow is given the list, position 0 and the llLay id, and its result is read as the
        // clicked row, so its labels can be checked before the started Intent.
        val coupon = StorePicks.clickRow(ongoing, 0, R.id.llLay)
        assertEquals("进行中", coupon.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals("优惠券", coupon.findViewById<TextView>(R.id.tvActType).text.toString())
        assertEquals("总领券3", coupon.findViewById<TextView>(R.id.tvCount).text.toString())
        // nextStartedActivity removes and returns the next recorded start, so each check uses up
        // one Intent, and the wheel's start is the next one read below.
        var opened = shadowOf(screen).nextStartedActivity
        assertEquals(CouponDeatilsActivity::class.java.name, opened.component!!.className)
        // The coupon screen receives the activity id as a string under pubic_other_flag, while the
        // wheel screen below gets its id under pubic_flag.
        assertEquals("101", opened.getStringExtra("pubic_other_flag"))

        val wheel = StorePicks.clickRow(ended, 0, R.id.llLay)
        assertEquals("已结束", wheel.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals("双旦大转盘", wheel.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The range label is the start, then 至, then the end, so it must show the startTime
        // returned by update and the end date set above.
        assertEquals("${wheelStart}至$yesterday", wheel.findViewById<TextView>(R.id.tvActRiQi).text.toString())
        opened = shadowOf(screen).nextStartedActivity
        assertEquals(LuckyDrawDeatilsActivity::class.java.name, opened.component!!.className)
        assertEquals("201", opened.getStringExtra("pubic_flag"))
    }

    @Test
    fun aStoreWithoutActivitiesIsToldSo() {
        // Changing the stored store id to 3 before the screen is built points it at a store
        // expected to have nothing in either list.
        SPUtils.spUtils.put(app, "store_id", "3")
        Robolectric.buildActivity(OngoingActivitiesActivity::class.java).setup()
        // The test waits until the ended-list message is the latest toast, then checks that the
        // ongoing-list message was also shown at some point.
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "关闭活动暂无数据" }
        assertEquals(true, ShadowToast.showedToast("进行中活动暂无数据"))
    }

    @Test
    fun showsAToolTemplateAndStartsItsTool() {
        // other_data selects template 5802 and aliance_id comes along with it. The title wait
        // marks that the template has loaded before its labels are read.
        val intent = Intent(app, ActivityTemplateActivity::class.java).putExtra("other_data", 5802).putExtra("aliance_id", 2)
        val screen = Robolectric.buildActivity(ActivityTemplateActivity::class.java, intent).setup().get()
        AppTest.awaitUi { screen.findViewById<TextView>(R.id.tvTitle).text == "商圈联盟：邻店互相引流" }
        assertEquals("异业联盟", screen.findViewById<TextView>(R.id.tvType).text.toString())
        assertEquals("已有1个商家在使用", screen.findViewById<TextView>(R.id.tvUse).text.toString())
        screen.click(R.id.creatOneBtn)
        assertEquals(StoreAllianceActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Template 5801 is built without aliance_id. After its user count loads, its create button
        // shows a toast instead of starting a screen.
        val none = Robolectric.buildActivity(ActivityTemplateActivity::class.java, Intent(app, ActivityTemplateActivity::class.java).putExtra("other_data", 5801)).setup().get()
        AppTest.awaitUi { none.findViewById<TextView>(R.id.tvUse).text == "已有2个商家在使用" }
        none.click(R.id.creatOneBtn)
        assertEquals("暂无该类型模板", ShadowToast.getTextOfLatestToast())
    }
}
