/*
 * Hosts a web page inside a pull-to-refresh container and mirrors its loading state in the
 * surrounding views. onCreate sets the layout, then initView finds the MyWebView, then
 * initListener attaches the web and chrome clients. During each load, onPageStarted resets
 * is_ERROR, either onReceivedError overload may set it, and onPageFinished reads it to show or
 * hide the image_tips error image. needClearHistory makes the first history update wipe earlier
 * entries, which decides when Back leaves the screen. The network callbacks switch to the UI
 * thread, dismiss the loading dialog and, for the signing action, load the returned URL.
 */
package com.calvato.hedian.common

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.JSInterface
import com.calvato.mylibrary.iml.JSInterfaceLintener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.widget.web.pullTorefreshwebView.MyWebView
import com.calvato.mylibrary.widget.web.pullTorefreshwebView.PullToRefreshBase
import com.calvato.mylibrary.widget.web.pullTorefreshwebView.PullToRefreshWebView

class H5Activity: BaseActivity(), JSInterfaceLintener, PullToRefreshBase.OnRefreshListener<MyWebView>,
    RequestResultListener {
    @Volatile
    var webview: MyWebView?=null

    @Volatile
    var is_exit = false

    @Volatile
    var is_ERROR = false

    @Volatile
    var needClearHistory: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5_view)
        // initView has to run before initListener because it assigns webview; otherwise every
        // webview?. call in initListener would be skipped without any error.
        initView()
        initData()
        initListener()
    }

    override fun initView() {
        // refreshableView is the MyWebView inside the container; the container itself is looked up
        // again by id wherever it is needed.
        webview = findViewById<PullToRefreshWebView>(R.id.pullTorefreshwebView).refreshableView
    }

    override fun initData() {

    }

    override fun initListener() {
        // With this activity as the refresh listener, a pull-down reaches onPullDownToRefresh,
        // which reloads the current page.
        findViewById<PullToRefreshWebView>(R.id.pullTorefreshwebView).setOnRefreshListener(this)
        //注册供 js 调用的接口对象
        webview?.addJavascriptInterface(JSInterface(this), "JSobj")
        //打开链接页面,不要在手机自带浏览器打开
        webview?.setWebViewClient(object :WebViewClient(){
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                //首次记录历史时清空之前的历史
                if (needClearHistory) {
                    // The flag is cleared before clearHistory, so only the first history update
                    // wipes anything. Nothing here sets it back to true, so later pages keep their
                    // entries and Back can step through them, but never to anything before the
                    // first page.
                    needClearHistory = false
                    view!!.clearHistory()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                findViewById<PullToRefreshWebView>(R.id.pullTorefreshwebView).onPullDownRefreshComplete()
                setLastUpdateTime()
                findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
                // is_ERROR is reset in onPageStarted and may be set by either onReceivedError
                // between then and now. A failed load therefore leaves image_tips visible until a
                // later load finishes without error.
                if (is_ERROR) {
                    findViewById<ImageView>(R.id.image_tips).setVisibility(View.VISIBLE)
                } else {
                    findViewById<ImageView>(R.id.image_tips).setVisibility(View.GONE)
                    is_ERROR = false
                }
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // Resetting the flags at every load start keeps an error from the previous page
                // from showing image_tips for this one, and pull-down refresh is enabled again
                // even if pullrefresh(false) was called since the last load.
                is_ERROR = false
                is_exit = false
                pullrefresh(true)
                // When isNetworkAvailable returns false the method returns early, so the progress
                // bar stays hidden and the super call is skipped.
                if (!PublicTools.tools.isNetworkAvailable(view.context)) {
                    return
                }
                Log.e("cururl", url)
                findViewById<ProgressBar>(R.id.progress).setVisibility(View.VISIBLE)
                super.onPageStarted(view, url, favicon)
            }

            //非 http/https 链接不交给 WebView 加载
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Only http: and https: URLs get the default handling. Anything else, for example
                // a tel: link, returns true, so the WebView does not load it and nothing else
                // handles it here.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return super.shouldOverrideUrlLoading(view, url)
                } else {
                    return true
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Both overloads set the same flag, so a failed load is recorded whichever one the
                // platform invokes.
                is_ERROR = true
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                is_ERROR = true
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        })

        webview?.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The view is checked for null before its progress, 0 to 100 from WebChromeClient,
                // is written.
                if (findViewById<ProgressBar>(R.id.progress) != null) {
                    findViewById<ProgressBar>(R.id.progress).progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        })
    }

    /**
     * 设置是否允许下拉刷新
     */
    override fun pullrefresh(flag: Boolean) {
        // true enables pull-down refresh and false disables it; onPageStarted passes true at every
        // load start.
        findViewById<PullToRefreshWebView>(R.id.pullTorefreshwebView).setPullRefreshEnabled(flag)
    }

    private fun setLastUpdateTime() {
        // The label shows the formatted time of the most recent finished load, since only
        // onPageFinished calls this.
        val text = PublicTools.tools.formatDateTime(System.currentTimeMillis())
        findViewById<PullToRefreshWebView>(R.id.pullTorefreshwebView).setLastUpdatedLabel(text)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<MyWebView>?) {
        // reload starts a normal load, so onPageFinished later calls onPullDownRefreshComplete and
        // ends the refresh indicator.
        webview?.reload()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<MyWebView>?) {

    }

    //自定义回退监听事件
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //重写音量键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Returning true consumes both volume keys, so the system volume does not change while
            // this screen has focus.
            return true
        }
        //重写音量键
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true
        }
        // On a Back key press, navigate back in WebView history while possible, otherwise close
        // the activity. Other keys and key actions return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // The history wipe in doUpdateVisitedHistory makes canGoBack false on the first page,
            // so Back there finishes the activity, and on later pages it steps back one page.
            if (webview!!.canGoBack()) {//如果webview可以返回,则优先返回webview,否则默认
                Log.e("H5Activity", "原生掉js返回方法")
                webview?.goBack()//返回WEbview上一级页面
                return true
            } else {
                finish()
                return super.onKeyDown(keyCode, event)
            }
        }
        return false
    }

    override fun JSAction(json: String?, action: String?) {

    }

    /**
     * 网络请求回调
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        (this as Activity).runOnUiThread(object : Runnable {
            // runOnUiThread lets these callbacks touch views and show toasts on whatever thread
            // they are called.
            override fun run() {
                disLoadDialog()
                // Only mobile/esign/sign is handled. The body's data field is loaded as a URL in
                // this web view, while null, empty or blank data shows a failure toast instead.
                // Any other action only dismisses the dialog.
                when (action) {
                    "mobile/esign/sign" -> {
                        var url = body?.getString("data")
                        if (url.isNullOrEmpty() || url.isNullOrBlank()) {
                            val toast: Toast = Toast.makeText(
                                this@H5Activity,
                                "签名流程失败",
                                Toast.LENGTH_SHORT
                            )
                            toast.show();
                        } else {
                            webview?.loadUrl(url)
                        }
                    }
                }
            }
        })
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        (this as Activity).runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                // A missing body or missing key leaves msga null, and toString on a null String?
                // gives the text null, which is then shown.
                var msga: String? = body?.getString("error_message")
                val toast: Toast = Toast.makeText(this@H5Activity, msga.toString(), Toast.LENGTH_SHORT)
                toast.show();
            }
        })
    }

    override fun requestFault(action: String, mistake: String) {
        (this as Activity).runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                // The fault text is shown exactly as the request layer passed it.
                val toast: Toast = Toast.makeText(this@H5Activity, mistake.toString(), Toast.LENGTH_SHORT)
                toast.show();
            }
        })
    }
}
