/*
 * Handles JPush callbacks: when an arriving notification's text contains either of two fixed
 * Chinese phrases, it stores "3" under "readingSteps" through SPUtils. Command results are only
 * logged.
 */
package com.calvato.hedian.receiver

import android.content.Context
import android.text.TextUtils
import android.util.Log

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.calvato.mylibrary.tools.SPUtils

class MyMessageReceiver : JPushMessageReceiver() {

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        super.onCommandResult(context, cmdMessage)
        Log.e("111", "11111")
    }

    override fun onNotifyMessageArrived(context: Context?, notifMessage: NotificationMessage?) {
        super.onNotifyMessageArrived(context, notifMessage)
        val string = notifMessage?.notificationContent
        Log.e("222", "" + string)
        if (!TextUtils.isEmpty(string) && context != null) {
            // The `!!` holds because the text was checked non-empty just above, and a null context
            // skips the write.
            if (string!!.contains("解锁") || string.contains("购买钻石店成功")) {
                SPUtils.getSpUtils().put(context, "readingSteps", "3")
            }
        }
    }
}
