// Stand-in for cn.jpush.android.api.NotificationMessage (JPush, not served): a push notification
// handed to JPushMessageReceiver.onNotifyMessageArrived.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationContent;
}
