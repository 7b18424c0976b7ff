// Stand-in for cn.jpush.android.api.JPushInterface (JPush push client, not served; the push
// service is not rebuilt): setAliasAndTags answers through its callback on the main thread with
// the alias and tags it was given and code 0 (set), or the code a test gave setResponseCode.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    private static volatile int responseCode = 0;

    /** The code the next alias calls answer with (e.g. 6002, a time-out). */
    public static void setResponseCode(int code) {
        responseCode = code;
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        final int code = responseCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.gotResult(code, alias, tags);
            }
        });
    }
}
