// Stand-in for cn.sharesdk.wechat.utils.WechatHandlerActivity (ShareSDK, not served): the activity
// WeChat opens to hand the app a message. With no WeChat here no message arrives, so it only
// closes; a subclass overrides the two handlers, which a test may call with a message.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks the app for a message (opens the app). */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message of the app's. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
