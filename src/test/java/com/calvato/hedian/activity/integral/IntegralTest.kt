/*
 * Covers the points screens, `IntegralMarketingActivity`, `IntegralAllListActivity` and
 * `SettingIntegralActivity`, against the stub server's points records and config rows. Each test
 * waits on a loaded list, a view tag or a server row, because every figure arrives in an
 * asynchronous reply. The settings test runs in order: turning points on through the agreement
 * dialog, picking a share in the rate dialog, then saving validity and threshold; each step writes
 * a stub row that the next assertions read. Paging and search are driven by calling `onLoadMore`
 * and typing into the search field.
 */
package com.calvato.hedian.activity.integral

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.hedian.type
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class IntegralTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** The points total and members counted from the records, the share, the first records; all records from there. */
    @Test
    fun showsThePointsDashboard() {
        val activity = Robolectric.buildActivity(IntegralMarketingActivity::class.java).setup().get()
        // The dashboard fills `listDan` from the records; two entries means its data has arrived.
        AppTest.awaitUi { activity.listDan.size == 2 }
        assertEquals("28.50", activity.findViewById<TextView>(R.id.tvScanDay).text.toString())
        assertEquals("2", activity.findViewById<TextView>(R.id.tvActMemCount).text.toString())
        // With the stub's records, the share reads "0.0%".
        assertEquals("0.0%", activity.findViewById<TextView>(R.id.tvRate).text.toString())
        activity.click(R.id.seeAll)
        assertEquals(IntegralAllListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** Every points record of the store, newest first; a search by phone from the first page, until it is cleared. */
    @Test
    fun listsAllPointsRecords() {
        val activity = Robolectric.buildActivity(IntegralAllListActivity::class.java).setup().get()
        // Two rows, newest first: the first record's nickname and the second's 20.0 points are
        // checked.
        AppTest.awaitUi { activity.findViewById<RecyclerView>(R.id.rvAllList).adapter!!.itemCount == 2 }
        assertEquals("赵丽", activity.listDan[0].nickName)
        assertEquals(20.0, activity.listDan[1].integral, 0.0)

        // Called directly instead of by a swipe; the stub has no second page, so the list answers
        // with the "no more data" toast.
        activity.onLoadMore(activity.findViewById<SmartRefreshLayout>(R.id.sRefresh))
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "没有更多数据了" }
        // Typing a phone number reloads from the first page, keeping only that member's record.
        activity.type(R.id.tvSearch, "13900000001")
        AppTest.awaitUi { activity.listDan.size == 1 }
        assertEquals("王小明", activity.listDan[0].nickName)
        // Clearing the search reloads all records.
        activity.type(R.id.tvSearch, "")
        AppTest.awaitUi { activity.listDan.size == 2 }
    }

    /** Switching points on asks for the agreement, a share picked in RateDialog is saved, then the validity and threshold. */
    @Test
    fun configuresPoints() {
        val activity = Robolectric.buildActivity(SettingIntegralActivity::class.java).setup().get()
        val switch = activity.findViewById<ImageView>(R.id.IvSwitch)
        // The switch keeps its state in `tag` as "0" or "1"; concatenating with "" turns a null
        // tag into "null" instead of throwing while the wait polls.
        AppTest.awaitUi { "0" == "" + switch.tag }
        assertEquals(View.VISIBLE, activity.findViewById<LinearLayout>(R.id.llTydLay).visibility)

        switch.tap()
        // The load dialog shows first; the agreement follows the answer.
        AppTest.awaitUi { ShadowDialog.getLatestDialog()?.findViewById<CheckBox>(R.id.xyBox) != null }
        val agreement = ShadowDialog.getLatestDialog()
        agreement.findViewById<CheckBox>(R.id.xyBox).isChecked = true
        agreement.click(R.id.sureBtn)
        AppTest.awaitUi { "1" == "" + switch.tag }
        // Accepting the agreement stores a `store_agree` row with `kindType` "2" for store 1.
        assertEquals("2", StubServer.store.one("store_agree", "storeId", "1").getString("kindType"))

        activity.click(R.id.editRateBtn)
        val rate = ShadowDialog.getLatestDialog()
        // Choosing `rbFive` saves `oneProportion` as "5"; saving the rate also leaves
        // `startDistribution` true and the switch still on.
        rate.click(R.id.rbFive)
        rate.click(R.id.sureBtn)
        AppTest.awaitUi { StubServer.store.one("integral_config", "storeId", "1").getString("oneProportion") == "5" }
        assertEquals("1", "" + switch.tag)
        assertTrue(StubServer.store.one("integral_config", "storeId", "1").getBooleanValue("startDistribution"))

        // The input-days option makes the day count required, so saving with it empty is refused
        // at once.
        activity.click(R.id.rbInPutDay)
        activity.click(R.id.saveBtn)
        assertEquals("请输入活动有效天数", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etTime).setText("30")
        activity.findViewById<EditText>(R.id.etThreshold).setText("100")
        activity.click(R.id.saveBtn)
        // A full save finishes the screen; the config then holds `activityPrescription` 1, 30 days
        // and threshold "100".
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("保存设置成功", ShadowToast.getTextOfLatestToast())
        val config = StubServer.store.one("integral_config", "storeId", "1")
        assertEquals(1, config.getIntValue("activityPrescription"))
        assertEquals(30, config.getIntValue("days"))
        assertEquals("100", config.getString("conditions"))
    }

}
