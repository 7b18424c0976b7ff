// Stand-in for cn.sharesdk.wechat.friends.Wechat (ShareSDK, not served): the WeChat chat platform
// (sign-in and sharing to a chat); see Platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
