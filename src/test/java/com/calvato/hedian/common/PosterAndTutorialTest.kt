/*
 * Covers two common screens: the poster screen, which generates a poster and then downloads it,
 * and the tutorial screen, which lists a tool's cases and opens one. Screens are started with
 * explicit intents carrying the pubic_flag extras. The generate button's label is how the tests
 * tell whether a poster already exists. The poster screen is opened twice with the same intent,
 * and StubServer.store is counted to show the poster is found again rather than made anew.
 */
package com.calvato.hedian.common

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.StorePicks
import com.calvato.hedian.activity.example.CaseDetailsActivity
import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.mylibrary.tools.PublicTools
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
import java.io.File

/** Generating and downloading a promotion poster; a tool's tutorial cases. */
@RunWith(RobolectricTestRunner::class)
class PosterAndTutorialTest {
    /**
     * A single application instance serves both the login and the explicit intents.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(app)
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /**
     * The button is looked up on each call, so its label is read from the current view.
     */
    private fun button(screen: CreatePosterActivity) = screen.findViewById<Button>(R.id.nowCreatBtn)

    @Test
    fun generatesTheCouponPosterOnceAndDownloadsItsMiniProgramCode() {
        // The poster type 4 is sent as an Int, the record id as a String, and a phone number under
        // pubic_params.
        val intent = Intent(app, CreatePosterActivity::class.java).putExtra("pubic_flag", 4)
            .putExtra("pubic_other_flag", "88").putExtra("pubic_params", "13800138000")
        val screen = Robolectric.buildActivity(CreatePosterActivity::class.java, intent).setup().get()
        // the layout already reads 立刻生成: the look-up's answer is waited for by its loading dialog closing
        AppTest.awaitUi { !screen.loadDialog!!.isShowing }
        assertEquals("立刻生成", button(screen).text.toString())
        // The first tap generates the poster; once the label changes, the same button downloads
        // it.
        button(screen).tap()
        AppTest.awaitUi { button(screen).text == "已生成，下载到手机" }
        button(screen).tap()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "下载成功" }
        // The download is written under PublicTools.tools.dir with the file name
        // getwxacodeunlimit.
        val png = File(PublicTools.tools.dir, "getwxacodeunlimit").readBytes()
        // Bytes 1 to 3 of a PNG file's signature read PNG, so this checks that an image was saved.
        assertEquals("PNG", String(png, 1, 3))

        // the same poster is found again, not made twice; another style, tapped, is still to make
        val again = Robolectric.buildActivity(CreatePosterActivity::class.java, intent).setup().get()
        AppTest.awaitUi { button(again).text == "已生成，下载到手机" }
        // Only one poster record exists after both screens, so the second screen found the first
        // screen's poster.
        assertEquals(1, StubServer.store.find("poster", null).size)
        again.click(R.id.rbChooseOne)
        // picking a style sets 立刻生成 at once; the style's look-up is waited for by its loading dialog closing
        AppTest.awaitUi { !again.loadDialog!!.isShowing }
        assertEquals("立刻生成", button(again).text.toString())
    }

    @Test
    fun listsTheCasesOfATool() {
        val intent = Intent(app, TutorialCaseActivity::class.java).putExtra("pubic_flag", "1")
        val screen = Robolectric.buildActivity(TutorialCaseActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvAllList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        // StorePicks.clickRow clicks the row's case layout and returns the row for the checks
        // below.
        val row = StorePicks.clickRow(list, 0, R.id.rlCaseLay)
        assertEquals("洗车店优惠券锁客", row.findViewById<TextView>(R.id.tvAnLiContent).text.toString())
        assertEquals("80", row.findViewById<TextView>(R.id.tvAnLiSeeCount).text.toString())
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(CaseDetailsActivity::class.java.name, opened.component!!.className)
        // The case id reaches the details screen as the String 5702 under pubic_flag.
        assertEquals("5702", opened.getStringExtra("pubic_flag"))

        // Tool 2 has no cases, so the screen shows a toast and leaves its adapter empty.
        val none = Robolectric.buildActivity(TutorialCaseActivity::class.java, Intent(app, TutorialCaseActivity::class.java).putExtra("pubic_flag", "2")).setup().get()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "暂无数据" }
        assertEquals(0, none.findViewById<RecyclerView>(R.id.rvAllList).adapter!!.itemCount)
    }
}
