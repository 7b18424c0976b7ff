// Stand-in for cn.sharesdk.framework.Platform (ShareSDK, not served): WeChat sign-in (showUser) and
// sharing, a remote service that is not rebuilt. There is no WeChat on this machine, so by default
// both report an error to the listener. A test may hand a platform the account that WeChat would
// authorise (setAuthorizedAccount: openid, nickname, headimgurl, unionid ...) or the result of a
// share (setShareResult); showUser or share then completes with it. Outcomes are posted to the
// main thread, so a listener set right after share() still gets them.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /** The actions reported to the listener. */
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener platformActionListener;
    private HashMap<String, Object> authorizedAccount;
    private HashMap<String, Object> shareResult;

    protected Platform(String name) {
        this.name = name;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    /** The account WeChat authorises at the next showUser (null: no WeChat, showUser fails). */
    public void setAuthorizedAccount(HashMap<String, Object> account) {
        this.authorizedAccount = account;
    }

    /** What WeChat answers to the next share (null: no WeChat, the share fails). */
    public void setShareResult(HashMap<String, Object> result) {
        this.shareResult = result;
    }

    /** Forgets a stored authorisation: there is none kept here, so the next showUser asks WeChat again. */
    public void removeAccount(boolean removeCookie) {
    }

    /** true: sign in through a web page instead of the WeChat client; WeChat answers either way. */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in through WeChat and reports the user's information (account null: the signed-in user). */
    public void showUser(String account) {
        report(ACTION_USER_INFOR, authorizedAccount);
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE, shareResult);
    }

    private void report(final int action, final HashMap<String, Object> result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener listener = platformActionListener;
                if (listener == null) return;
                if (result == null) {
                    listener.onError(Platform.this, action, new IllegalStateException("WechatClientNotExistException: WeChat is not installed (" + name + ")"));
                } else {
                    listener.onComplete(Platform.this, action, new HashMap<>(result));
                }
            }
        });
    }

    public static class ShareParams {
        private int shareType;
        private String text;
        private String title;
        private Bitmap imageData;
        private String imageUrl;
        private String url;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
