/*
 * Exposes two methods to a WebView page's JavaScript and forwards each call to the listener given
 * at construction.
 */
package com.calvato.mylibrary.iml;

import android.webkit.JavascriptInterface;

public class JSInterface {
    private JSInterfaceLintener jsInterfaceLintener;

    public JSInterface(JSInterfaceLintener jsInterfaceLintener) {
        this.jsInterfaceLintener = jsInterfaceLintener;
    }

    @JavascriptInterface
    public void finshH5Web() {
        // Passes an empty first argument and the method name as the action tag.
        jsInterfaceLintener.JSAction("", "finshH5Web");
    }
    @JavascriptInterface
    public void pullrefresh(boolean isCanPullRefresh) {
        jsInterfaceLintener.pullrefresh(isCanPullRefresh);
    }


}
