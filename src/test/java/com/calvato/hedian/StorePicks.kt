package com.calvato.hedian

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvato.mylibrary.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** What the store-area tests share: the album handing a picked picture back to the screen. */
object StorePicks {

    /** Chooses the album in the open photo dialog and hands the screen a small PNG as the album would. */
    fun pickPhoto(activity: Activity) {
        ShadowDialog.getLatestDialog().click(R.id.photoBtn)
        val file = File.createTempFile("pick", ".png").apply {
            writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A))
        }
        reply(activity, Intent().setData(Uri.fromFile(file)))
    }

    /** Hands the screen the result of the screen it last started for a result. */
    fun reply(activity: Activity, data: Intent) {
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
    }

    /** Taps the view with this id in the list's row at this position, as a user would; returns the row. */
    fun clickRow(list: RecyclerView, position: Int, viewId: Int): View =
        AppTest.laidOutRow(list, position).apply { click(viewId) }
}
