package com.calvato.hedian.common

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.calvato.hedian.R
import com.calvato.mylibrary.iml.JSInterface
import com.calvato.mylibrary.widget.web.pullTorefreshwebView.PullToRefreshWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** CM3: the web page screen, its page script bridge (JSobj) turning pull-to-refresh off, its error tip and back key. */
@RunWith(RobolectricTestRunner::class)
class H5ActivityTest {

    /** A finger drawn down the page from its top. */
    private fun pullDown(pull: PullToRefreshWebView) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 2000f, MotionEvent.ACTION_UP to 2000f)) {
            pull.onTouchEvent(MotionEvent.obtain(t, t, action, 0f, y, 0))
        }
    }

    @Test
    fun thePageScriptTurnsPullToRefreshOffUntilTheNextPage() {
        val activity = Robolectric.buildActivity(H5Activity::class.java).setup().get()
        val pull = activity.findViewById<PullToRefreshWebView>(R.id.pullTorefreshwebView)
        val web = shadowOf(pull.refreshableView)
        val client = web.webViewClient
        val url = "https://example.com/page"

        pullDown(pull)
        assertEquals(1, web.reloadInvocations)
        client.onPageFinished(pull.refreshableView, url)

        (web.getJavascriptInterface("JSobj") as JSInterface).pullrefresh(false)
        pullDown(pull)
        assertEquals(1, web.reloadInvocations)

        client.onPageStarted(pull.refreshableView, url, null)
        client.onPageFinished(pull.refreshableView, url)
        pullDown(pull)
        assertEquals(2, web.reloadInvocations)
    }

    @Test
    fun showsTheTipForAFailedLoadKeepsOtherSchemesOutAndClosesOnBack() {
        val activity = Robolectric.buildActivity(H5Activity::class.java).setup().get()
        val view = activity.findViewById<PullToRefreshWebView>(R.id.pullTorefreshwebView).refreshableView
        val client = shadowOf(view).webViewClient
        val tips = activity.findViewById<ImageView>(R.id.image_tips)

        client.onPageStarted(view, "https://example.com/a", null)
        client.onReceivedError(view, -2, "net error", "https://example.com/a")
        client.onPageFinished(view, "https://example.com/a")
        assertEquals(View.VISIBLE, tips.visibility)
        client.onPageStarted(view, "https://example.com/b", null)
        client.onPageFinished(view, "https://example.com/b")
        assertEquals(View.GONE, tips.visibility)

        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://dl/business"))
        assertEquals(false, client.shouldOverrideUrlLoading(view, "https://example.com/c"))

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }
}
