package com.calvato.hedian.wxapi

import cn.jpush.android.api.NotificationMessage
import cn.sharesdk.wechat.utils.WXAppExtendObject
import cn.sharesdk.wechat.utils.WXMediaMessage
import com.calvato.hedian.LeaderTest
import com.calvato.hedian.activity.login.WelcomeActivity
import com.calvato.hedian.receiver.MyMessageReceiver
import com.calvato.mylibrary.tools.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EntryPointsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /** A message from WeChat opens the app at its launcher screen; one it shows toasts the app's data. */
    @Test
    fun weChatMessageEntry() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onGetMessageFromWXReq(WXMediaMessage())
        assertEquals(WelcomeActivity::class.java.name, LeaderTest.started(entry).component!!.className)
        entry.onShowMessageFromWXReq(WXMediaMessage().apply { mediaObject = WXAppExtendObject().apply { extInfo = "store=1" } })
        assertEquals("store=1", LeaderTest.toast())
    }

    /** A push telling that the store was unlocked moves the store on to its last set-up step; others change nothing. */
    @Test
    fun pushUnlockingTheStore() {
        SPUtils.spUtils.put(context, "readingSteps", "1")
        val receiver = MyMessageReceiver()
        receiver.onNotifyMessageArrived(context, NotificationMessage().apply { notificationContent = "新的订单" })
        assertEquals("1", SPUtils.spUtils.get(context, "readingSteps", ""))
        receiver.onNotifyMessageArrived(context, NotificationMessage().apply { notificationContent = "您的店铺已解锁" })
        assertEquals("3", SPUtils.spUtils.get(context, "readingSteps", ""))
    }
}
