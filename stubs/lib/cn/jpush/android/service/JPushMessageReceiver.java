// Stand-in for cn.jpush.android.service.JPushMessageReceiver (JPush, not served): the base of the
// app's own receiver. The push service that would send it notifications is not rebuilt, so no
// broadcast carries one; a test calls the app's handlers directly.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }
}
