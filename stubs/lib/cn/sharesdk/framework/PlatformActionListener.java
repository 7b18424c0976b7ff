// Stand-in for cn.sharesdk.framework.PlatformActionListener (ShareSDK, not served): how a Platform
// reports the outcome of a sign-in (showUser) or a share.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
