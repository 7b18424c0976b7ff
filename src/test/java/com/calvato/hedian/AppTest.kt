package com.calvato.hedian

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Types the text into the screen's field, as the job tests fill forms. */
fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Taps this view of the screen, as a user can: it must be shown and not 0 px wide or tall once laid out. */
fun Activity.click(id: Int) = findViewById<View>(id).tap()

/** Taps this view of a row (or any part of a screen), as a user can. */
fun View.click(id: Int) = findViewById<View>(id).tap()

/** Taps this view of a dialog, as a user can. */
fun Dialog.click(id: Int) = findViewById<View>(id).tap()

/** Taps this view as a user can: it must be shown and not 0 px wide or tall once laid out. */
fun View.tap(): Boolean {
    shadowOf(Looper.getMainLooper()).idle()
    val name = if (id == View.NO_ID) "the view" else resources.getResourceEntryName(id)
    assertTrue("$name is not shown", isShown)
    assertTrue("$name is 0 px (${width}x$height)", width > 0 && height > 0)
    return performClick()
}

/** The text that the screen shows in this view. */
fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The text that a row (or any part of a screen) shows in this view. */
fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/**
 * What the job tests share: the back-end stand-in running in-process with the app pointed at it,
 * the SharedPreferences that a login leaves, and waiting for the answer to reach the screen.
 */
object AppTest {

    /** Starts the stand-in afresh (its seed data) on a free port and points HttpRequest at it. */
    fun startServer() {
        StubServer.stop()
        HttpRequest.BASE_URL = StubServer.start(0)
    }

    /** Lets the screen's pending requests answer first, so none answers into the next test, then stops the stand-in. */
    fun stopServer() {
        settle()
        StubServer.stop()
    }

    /** Stores what PhoneLoginActivity stores after logging in the seed account with this phone. */
    fun login(context: Context, phone: String = "13800138000") {
        val user = StubServer.store.one("buser", "phone", phone)
        val store = StubServer.store.one("store", "id", user.getString("storeId"))
        val sp = SPUtils.spUtils
        sp.put(context, "user_type", user.getString("userType"))
        when (user.getString("userType")) {
            "2" -> sp.put(context, "is_leader", true)
            "3" -> sp.put(context, "is_center", true)
        }
        sp.put(context, "is_upper_house", user.getString("parent"))
        sp.put(context, "nickname", user.getString("name"))
        sp.put(context, "my_token", "token-" + user.getString("id"))
        sp.put(context, "phone", phone)
        sp.put(context, "headimgurl", user.getString("hanterUrl"))
        sp.put(context, "store_id", "" + user.getString("storeId"))
        sp.put(context, "store_type", "" + store?.getString("type"))
        sp.put(context, "status", "" + store?.getString("status"))
        sp.put(context, "remainingStoreInventory", user.getString("remainingStoreInventory"))
        sp.put(context, "openid", user.getString("openid"))
        sp.put(context, "readingSteps", user.getString("readingSteps"))
        sp.put(context, "uid", user.getString("id"))
        sp.put(context, MyParms.SHOP_ID, user.getIntValue("storeId"))
    }

    /** Row [position]'s view with this id (the row itself for 0): scrolled to as a user would, or, where the list shows no rows, laid out tall enough for all of them. */
    fun laidOutRow(list: RecyclerView, position: Int, id: Int = 0): View {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        var item = list.findViewHolderForAdapterPosition(position)?.itemView
        if (item == null || item.height == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, list.measuredHeight)
            item = list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        return if (id == 0) item else item.findViewById(id)
    }

    /** The text of the QR code that this view draws, as a scanner reads it off a shared poster (needs native graphics); null if none reads. */
    fun qrIn(view: View): String? {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.WHITE) }.also { view.draw(it) }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return runCatching { QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text }.getOrNull()
    }

    /** Counts the answers that fill this list from now on (each calls notifyDataSetChanged), for a test to wait until all have come. */
    fun answersTo(list: RecyclerView): () -> Int {
        var answers = 0
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { answers++ }
        })
        return { answers }
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads), at most 10 s. */
    fun awaitUi(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out waiting for the screen", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Lets pending requests answer and the screen settle: the main looper runs until nothing is left to do for a moment. */
    fun settle() {
        var quiet = 0
        while (quiet < 10) {
            val looper = shadowOf(Looper.getMainLooper())
            quiet = if (looper.isIdle) quiet + 1 else 0
            looper.idle()
            Thread.sleep(30)
        }
    }
}
