/*
 * Shows the details of one marketing template and lets the user go on to create one. On creation
 * it reads two intent extras, posts a request for the template by id and shows a loading dialog.
 * The request callbacks switch to the UI thread, close the dialog, and either fill in the logo,
 * category, title, usage count and HTML body, or toast an error. The create button opens one of
 * four tool screens, chosen by materialClassify.
 */
package com.calvato.hedian.common

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.alliance_card.StoreAllianceActivity
import com.calvato.hedian.activity.privilege_card.PrivilegeCardAInfoctivity
import com.calvato.hedian.tools.CodeMarketingActivity
import com.calvato.hedian.tools.MemberFissionActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ActivityTemplateBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

import org.jsoup.Jsoup

class ActivityTemplateActivity : BaseActivity(), View.OnClickListener, RequestResultListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_template_view)
        initData()
        initListener()
    }

    /**
     * Read from the "aliance_id" extra, default 0; 0 means no template type, 1 to 4 pick the
     * screen opened on create, and other values open nothing.
     */
    @Volatile
    var materialClassify = 0

    /**
     * Read from the "other_data" extra, defaulting to 1 when absent, and sent as the request's
     * "id".
     */
    @Volatile
    var anliId = 0

    override fun initData() {
        materialClassify = intent.getIntExtra("aliance_id", 0)
        anliId = intent.getIntExtra("other_data", 1)
        initRequest()
    }

    fun initRequest() {
        // MyParms.maps is a shared map: it is filled, sent and cleared right away, so the "id"
        // entry is not left behind for the next request built from it.
        MyParms.maps.put("id", "" + anliId)
        HttpRequest.httpRequest.postRequestKVP(1, "findMarketingToolsOneInfo", MyParms.maps, this)
        MyParms.maps.clear()
        // The dialog opened here is closed by each of the three result callbacks.
        showLoadDialog()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.previewBtn).setOnClickListener(this)
        findViewById<Button>(R.id.creatOneBtn).setOnClickListener(this)
    }

    // Scales every image in the HTML to the page width
    fun getNewContent(htmltext: String?): String {
        // Jsoup.parse builds a full document, so the returned string is wrapped in html, head and
        // body tags.
        var doc = Jsoup.parse(htmltext);
        var elements = doc.getElementsByTag("img");
        for (element in elements) {
            // attr overwrites existing values, so an img with width="600" ends up with
            // width="100%", max-width="100%" and height="auto".
            element.attr("width", "100%").attr("max-width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            R.id.previewBtn -> {
                var toast = Toast.makeText(this, "敬请期待...", Toast.LENGTH_SHORT)
                toast.show()
            }
            R.id.creatOneBtn -> {
                if (materialClassify == 0) {
                    var toast = Toast.makeText(this, "暂无该类型模板", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                when (materialClassify) {
                    1 -> startActivity(Intent(this, PrivilegeCardAInfoctivity::class.java))
                    2 -> startActivity(Intent(this, StoreAllianceActivity::class.java))
                    3 -> startActivity(Intent(this, CodeMarketingActivity::class.java))
                    4 -> startActivity(Intent(this, MemberFissionActivity::class.java))
                }
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Views and toasts are touched only on the UI thread, so each result is posted there,
        // whichever thread delivers it.
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "findMarketingToolsOneInfo" -> {
                    // Only the "data" object is mapped onto ActivityTemplateBean; if no bean
                    // results, the screen is left as it was.
                    var bean: ActivityTemplateBean? = JSON.parseObject(body?.getJSONObject("data").toString(), ActivityTemplateBean::class.java)
                    if (null != bean) {
                        Glide.with(this).load(bean?.toolLogo).into(findViewById<ImageView>(R.id.ivHuoDong))
                        // A missing category or title is shown as "无".
                        var huoDongLeiBie = bean?.categoryName ?: "无"
                        findViewById<TextView>(R.id.tvType).text = huoDongLeiBie
                        var huoDongTitle = bean?.materialTitle ?: "无"
                        findViewById<TextView>(R.id.tvTitle).text = huoDongTitle
                        // The count fills the %s slot, so a shareCount of 12 reads "已有12个商家在使用".
                        findViewById<TextView>(R.id.tvUse).text = String.format("已有%s个商家在使用", bean?.shareCount)
                        var html = bean.text
                        // The HTML goes in with no base URL as UTF-8 text, after getNewContent has
                        // scaled its images to the view width.
                        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, getNewContent(html), "text/html", "UTF-8", null)
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // With no body or no "error_message", the "" + msg concatenation shows the text
            // "null".
            var msg = body?.getString("error_message")
            var toast = Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * The fault text is shown exactly as the request layer reports it.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            var toast = Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
