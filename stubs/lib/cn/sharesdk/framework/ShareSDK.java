// Stand-in for cn.sharesdk.framework.ShareSDK (ShareSDK, not served): hands out one Platform per
// name (Wechat.NAME, WechatMoments.NAME; null for others), the same one each time, so a test can
// reach it too.
package cn.sharesdk.framework;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = Wechat.NAME.equals(name) ? new Wechat() : WechatMoments.NAME.equals(name) ? new WechatMoments() : null;
            if (platform != null) PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /** The activity a sign-in would start WeChat from; the answer here needs none. */
    public static void setActivity(Activity activity) {
    }
}
