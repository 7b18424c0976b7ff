/*
 * Robolectric tests of the scanner, the write-off record list and the amount keypad, each with the
 * stub server running and the default account logged in. Scanning is driven by pushing grey frames
 * into ScanCamera.frame. The frame helper draws such frames from real QR codes made with ZXing, so
 * the scanner decodes actual pixels. The keypad test types through the buttons, checks the amount
 * shown, then charges a scanned code and looks up the resulting records on the stub server.
 */
package com.calvato.hedian.activity.index.scan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.device.ScanCamera
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.common.InputMoneyActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ScanTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** A camera frame showing this QR code: one grey byte a pixel. */
    private fun frame(text: String, size: Int = 200): ByteArray {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        // Fills the array row by row: index it maps to column it % size and row it / size. A set
        // module becomes 0 (black) and every other pixel -1, which is 255 (white) as an unsigned
        // byte. With size 200, for example, index 401 is column 1 of row 2.
        return ByteArray(size * size) { if (matrix[it % size, it / size]) 0 else -1 }
    }

    /** The scanner skips a frame with no code and returns the text of the first code it reads; its title bar opens the records. */
    @Test
    fun returnsScannedCode() {
        val controller = Robolectric.buildActivity(CaptureActivity::class.java).setup()
        val activity = controller.get()
        // An all-white frame holds no code, so the activity must stay open.
        ScanCamera.frame(ByteArray(200 * 200) { -1 }, 200, 200)
        assertFalse(activity.isFinishing)
        // The encoded text comes back unchanged as codedContent, with RESULT_OK as the result
        // code.
        ScanCamera.frame(frame("U1001,CP"), 200, 200)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("U1001,CP", shadowOf(activity).resultIntent.getStringExtra("codedContent"))

        // A fresh activity is built because the first one is already finishing.
        val again = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        again.click(R.id.tvWriteOffRecord)
        assertEquals(WriteOffRecordActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    /** The store's write-off records, newest first; typing a user id narrows them, an unknown one shows the tip. */
    @Test
    fun listsAndSearchesWriteOffRecords() {
        val activity = Robolectric.buildActivity(WriteOffRecordActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvHxList)
        // Expects three records from the stub, with the newest first.
        AppTest.awaitUi { activity.listRecode.size == 3 }
        assertEquals("核销优惠券 满100减20", activity.listRecode[0].content)

        // The search runs as the text changes; no button is pressed.
        activity.findViewById<EditText>(R.id.etRecordSearch).setText("1001")
        AppTest.awaitUi { activity.listRecode.size == 2 }
        assertEquals("13700000001", activity.listRecode[1].phone)
        assertEquals(2, list.adapter!!.itemCount)

        // An id with no records hides the list and shows the tip instead.
        activity.findViewById<EditText>(R.id.etRecordSearch).setText("9999")
        AppTest.awaitUi { activity.findViewById<LinearLayout>(R.id.llShowTip).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
    }

    /** The amount keypad refuses a leading point, a second point and a zero amount; a scanned payment code is then charged and recorded. */
    @Test
    fun collectsTypedAmount() {
        // pubic_flag carries the scanned code that is to be charged.
        val activity = Robolectric.buildActivity(InputMoneyActivity::class.java, Intent().putExtra("pubic_flag", "U1002,CP")).setup().get()
        val money = activity.findViewById<TextView>(R.id.etMoney)
        // A point typed as the very first key is refused with the error toast.
        activity.click(R.id.pointBtn)
        assertEquals("输入有误，请重新输入", ShadowToast.getTextOfLatestToast())
        // With only a zero typed, confirming asks for an amount, so a zero amount is never
        // charged.
        activity.click(R.id.zeroBtn)
        activity.click(R.id.sureBtn)
        assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast())
        // Zero, point, five gives 0.5; the second point is ignored, so the text stays at 0.5.
        activity.click(R.id.pointBtn)
        activity.click(R.id.fiveBtn)
        activity.click(R.id.pointBtn)
        assertEquals("0.5", money.text.toString())
        // Three deletes clear the three characters, and 3 then 5 give 35.
        activity.click(R.id.delBtn)
        activity.click(R.id.delBtn)
        activity.click(R.id.delBtn)
        activity.click(R.id.threeBtn)
        activity.click(R.id.fiveBtn)
        assertEquals("35", money.text.toString())

        activity.click(R.id.sureBtn)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("收款成功", ShadowToast.getTextOfLatestToast())
        // The count of two includes any record the stub already held for user 1002; one record
        // must show the amount formatted as the double 35.0.
        val records = StubServer.store.find("writeoff_log", stubserver.Req.of("userId", "1002"), "userId")
        assertEquals(2, records.size)
        assertTrue(records.any { it.getString("content") == "收款¥35.0" })
    }
}
