package com.calvato.hedian

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the leader-console tests share: the seed's leader and centre logins, list rows and toasts. */
object LeaderTest {
    const val LEADER = "13900139000"
    const val CENTRE = "13700137000"

    fun leader(context: Context) = AppTest.login(context, LEADER)

    /** Lays the list out so that its rows exist, then the row's view with this id (the row itself for 0). */
    fun row(list: RecyclerView, position: Int, id: Int = 0): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        return if (id == 0) item else item.findViewById(id)
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun started(activity: Activity) = shadowOf(activity).nextStartedActivity
}
