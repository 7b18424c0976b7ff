package com.calvato.hedian

import android.app.Activity
import android.content.Context
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the leader-console tests share: the seed's leader and centre logins, toasts and started screens. */
object LeaderTest {
    const val LEADER = "13900139000"
    const val CENTRE = "13700137000"

    fun leader(context: Context) = AppTest.login(context, LEADER)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun started(activity: Activity) = shadowOf(activity).nextStartedActivity
}
