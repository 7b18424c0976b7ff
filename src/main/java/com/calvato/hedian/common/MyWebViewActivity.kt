/*
 * Fetches a signing page URL for the stored phone and store id and shows it in an X5WebView;
 * pull-to-refresh asks for the URL again. The page reports back through a JSInterface registered
 * as JSobj, and this activity receives those reports in JSAction. The finshH5Web action ends the
 * flow by opening OpeningResultActivity and closing this screen. Every response handler first
 * closes the loading dialog and the refresh indicator. The back key steps through web history
 * before leaving the screen.
 */
package com.calvato.hedian.common

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.store_management.OpeningResultActivity
import com.calvato.hedian.tools.view.X5WebView
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.JSInterface
import com.calvato.mylibrary.iml.JSInterfaceLintener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

class MyWebViewActivity : BaseActivity(), View.OnClickListener, OnRefreshListener,
    RequestResultListener, JSInterfaceLintener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initData()
        initListener()
        initRequest()
    }

    /**
     * Posts to mobile/esign/sign with signType 1. Pull-to-refresh passes isShow false, so no
     * dialog appears over the refresh indicator.
     */
    private fun initRequest(isShow:Boolean=true) {
        MyParms.maps["userPhone"]="${SPUtils.spUtils.get(this,"phone","")}"
        MyParms.maps["owner"]="${SPUtils.spUtils.get(this,"store_id","")}"
        MyParms.maps["signType"]="1"
        HttpRequest.httpRequest.postRequestKVP(2,"mobile/esign/sign",MyParms.maps,this)
        // The shared map is emptied once the request is issued, so the next request starts clean.
        MyParms.maps.clear()
        if (isShow){
            showLoadDialog()
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        // Registered in onCreate before initRequest runs, so the interface is in place before any
        // signing URL is loaded.
        findViewById<X5WebView?>(R.id.myWeb)?.addJavascriptInterface(JSInterface(this),"JSobj")
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->{
                finish()
            }
        }
    }

    /**
     * Only finshH5Web is acted on. Any other action, or a null one, is ignored.
     */
    override fun JSAction(json: String?, action: String?) {
       when(action){
           "finshH5Web"->{
               startActivity(Intent(this,OpeningResultActivity::class.java))
               // Finishing right after the start keeps this screen off the back stack once signing
               // is done.
               finish()
           }
       }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only back key-down is handled. Web history is walked back first, and with no history the
        // screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (findViewById<X5WebView>(R.id.myWeb).canGoBack()) {
                findViewById<X5WebView>(R.id.myWeb).goBack()
                return true
            }else{
                finish()
            }
            // Reached only after finish(), and passes the event on to the base handler as well.
            return super.onKeyDown(keyCode, event)
        }
        // Other keys and key-up events are reported as unhandled, and the base implementation is
        // not called.
        return false
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when(action){
               "mobile/esign/sign"->{
                   val url=body?.getString("data")
                   // isNotBlank also rejects whitespace-only values such as a single space. Only a
                   // non-blank URL is loaded; otherwise the user is told to pull down and retry.
                   if (!url.isNullOrEmpty()&&url.isNotBlank()){
                       Toast.makeText(this, "正在加载，请稍后...", Toast.LENGTH_SHORT).show()
                       findViewById<X5WebView>(R.id.myWeb).loadUrl(url)
                   }else{
                       Toast.makeText(this,"签名失败,请下拉刷新重试！",Toast.LENGTH_SHORT).show()
                   }
               }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            // If body is null, toString() turns the null result into the text null, which the
            // toast then shows.
            Toast.makeText(this,body?.getString("error_message").toString(),Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this,mistake,Toast.LENGTH_SHORT).show()
        }
    }

    override fun pullrefresh(flag: Boolean) {

    }
}
