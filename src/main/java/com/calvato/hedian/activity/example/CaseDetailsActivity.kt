/*
 * Shows one case article, fetched by the id in the launching intent, and for showType 1 also a
 * list of other cases below it. onCreate runs initView, initRequest, initData and initListener in
 * that order, and all server replies come back through requestSuccess, requestFailureData or
 * requestFault, which switch on the action name. The detail reply fills the header, loads HTML
 * into one of two web views, and for showType 1 then starts listRequest. The customer-service
 * reply stores plannerBean and opens a dialog whose choices return through onDialogListener.
 * Request parameters travel through the shared MyParms.maps, which each call site posts and then
 * clears.
 */
package com.calvato.hedian.activity.example

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.CaseAdapter
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.store_switch_add.NewShopChooseTypeActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CaseArticleBean
import com.calvato.mylibrary.bean.CaseArticleInfoBean
import com.calvato.mylibrary.bean.PlannerBean
import com.calvato.mylibrary.dialog.AddPlannerProDialog
import com.calvato.mylibrary.dialog.ShareDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnDownloadListener
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

import kotlinx.android.synthetic.main.activity_case_details_view.*

import org.jsoup.Jsoup
import org.jsoup.select.Elements

class CaseDetailsActivity : BaseActivity(), OnRecycleViewListener, View.OnClickListener,
    OnRefreshListener,
    RequestResultListener, OnDialogListener {
    /**
     * Read from the "pubic_flag" extra in initView and sent as the "id" parameter of
     * findCaseOneInfo and findPersonalCenter.
     */
    @Volatile
    var id: String? = null
    /**
     * Defaults to 1 when the extra is absent. Only value 1 shows the hot-case layout and triggers
     * listRequest, and onRecycleViewClick always opens nested details with 2, so a nested screen
     * never loads another list.
     */
    @Volatile
    var showType = 1  //1.案例列表查看详情 2.热门案例查看详情

    /**
     * The adapter is given this same list object, so replies change it in place with clear and
     * addAll and then call notifyDataSetChanged instead of replacing the reference.
     */
    @Volatile
    var caseArticleBeanList: ArrayList<CaseArticleBean> = ArrayList()

    @Volatile
    var anLiAdapter: CaseAdapter? = null

    /**
     * Stays null until a findCustomerServiceInfo reply has at least one entry; the save-QR and
     * copy-number actions in onDialogListener only work once it is set.
     */
    @Volatile
    var plannerBean: PlannerBean? = null

    /**
     * initView must run before initRequest because it sets id, which the request sends.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_case_details_view)
        initView()
        initRequest()
        initData()
        initListener()
    }

    override fun initView() {
        id = intent.getStringExtra("pubic_flag")
        showType = intent.getIntExtra("add_flag", 1)
        if (1 == showType) {
            llHotCaseLay.visibility = View.VISIBLE
        } else {
            llHotCaseLay.visibility = View.GONE
        }
    }

    /**
     * Pull-to-refresh passes false so no load dialog is shown; in both cases the response handlers
     * close the dialog and finish the refresh.
     */
    fun initRequest(isLoading: Boolean = true) {
        // Kotlin string concatenation turns a null id into the text "null" rather than omitting
        // the key.
        MyParms.maps["id"] = "" + id
        MyParms.maps["phone"] = "" + SPUtils.spUtils.get(this, "phone", "")

        // The map is shared, so it is cleared right after posting to keep id and phone out of
        // later requests.
        HttpRequest.httpRequest.postRequestKVP(1, "findCaseOneInfo", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading)
            showLoadDialog()
    }

    override fun initData() {
        val manager = LinearLayoutManager(this)
        val decoration = DividerItemDecoration(this, OrientationHelper.VERTICAL)
        anLiAdapter = CaseAdapter(this, caseArticleBeanList)
        anLiAdapter?.setOnRecycleViewListener(this)
        rvCaseDeaHotCaseList.addItemDecoration(decoration)
        rvCaseDeaHotCaseList.layoutManager = manager
        rvCaseDeaHotCaseList.adapter = anLiAdapter
    }

    override fun initListener() {
        caseDeaBack.setOnClickListener(this)
        caseDeaShare.setOnClickListener(this)
        caseDeaAddPlanBtn.setOnClickListener(this)
        caseDeaUnlockAllCase.setOnClickListener(this)
        llCaseDeaZan.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    /**
     * A null position becomes -1 and is ignored. For a tap on row 3 the screen opens another
     * CaseDetailsActivity with row 3's id and add_flag 2, so that screen hides the hot list.
     */
    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
        val index = postion ?: -1
        if (index < 0 || caseArticleBeanList == null || caseArticleBeanList!!.size < index)
            return
        val id = caseArticleBeanList!![index].id
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "查看详情失败", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, CaseDetailsActivity::class.java)
        intent.putExtra("pubic_flag", id)
        intent.putExtra("add_flag", 2)
        startActivity(intent)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * Each button reuses the activity as listener and is routed here by view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.caseDeaBack -> {
                finish()
            }
            R.id.caseDeaShare -> {
                ShareDialog(this, 2, this).show()
            }
            // Posts findPersonalCenter, which requestSuccess has no branch for, so its reply only
            // closes the load dialog and ends the refresh.
            R.id.llCaseDeaZan -> {
                MyParms.maps["id"] = "" + id
                MyParms.maps["phone"] = "" + SPUtils.spUtils.get(this, "phone", "")
                HttpRequest.httpRequest.postRequestKVP(1, "findPersonalCenter", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
            R.id.caseDeaUnlockAllCase -> {
                val intent = Intent(this, NewShopChooseTypeActivity::class.java)
                // Unlike the case id extras, this "pubic_flag" value is an Int.
                intent.putExtra("pubic_flag", 3)
                startActivity(intent)
            }
            R.id.caseDeaAddPlanBtn -> {
                // Posts whatever MyParms.maps currently holds; every other call site clears it
                // after posting. The reply is handled in the findCustomerServiceInfo branch.
                HttpRequest.httpRequest.postRequestKVP(1, "findCustomerServiceInfo", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // data tells the dialogs apart: 1 means the planner dialog, where position 1 saves the QR
        // image and 2 copies the WeChat number. Any other value is handled as the share dialog,
        // where positions 1 to 3 only show a toast.
        val index = data as Int
        if (1 == index) {
            if (plannerBean != null) {
                when (position) {
                    1 -> {//保存二维码
                        if (TextUtils.isEmpty(plannerBean?.wxUrl))
                            Toast.makeText(this, "保存二维码失败", Toast.LENGTH_SHORT).show()
                        else
                            HttpRequest.httpRequest.downFileToLocal(this, plannerBean?.wxUrl!!, object : OnDownloadListener {
                                override fun onDownloadSuccess() {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            Toast.makeText(this@CaseDetailsActivity, "保存二维码成功", Toast.LENGTH_SHORT).show()
                                        }
                                    })
                                }

                                override fun onDownloading(progress: Int) {}
                                override fun onDownloadFailed() {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            Toast.makeText(this@CaseDetailsActivity, "保存二维码失败", Toast.LENGTH_SHORT).show()
                                        }
                                    })
                                }
                            })
                    }
                    2 -> {//复制微信号
                        val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", "" + plannerBean?.wxNo))
                        Toast.makeText(this, "复制微信号成功", Toast.LENGTH_SHORT).show()
                    }
                }
            } else
                Toast.makeText(this, "请稍后重试！", Toast.LENGTH_SHORT).show()
        } else
            when (position) {
                1 -> {
                    Toast.makeText(this, "微信", Toast.LENGTH_SHORT).show()
                }
                2 -> {
                    Toast.makeText(this, "微信圈", Toast.LENGTH_SHORT).show()
                }
                3 -> {
                    Toast.makeText(this, "复制链接", Toast.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * Every reply first closes the load dialog and ends the refresh, so the UI is released even
     * for actions with no branch below.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "findCaseOneInfo" -> {//案例详情

                    val caseDetailBean = JSON.parseObject(body?.getJSONObject("data").toString(), CaseArticleInfoBean::class.java)
                    tvCaseDeaTitle.text = caseDetailBean.materialTitle ?: "无"
                    val time = caseDetailBean.createTime ?: "无"
                    // Only the part before the first space is shown, so a createTime of "A B"
                    // shows "A", and the "无" placeholder is shown as is.
                    tvCaseDeaTime.text = "发布时间：${if ("无" == time) time else time.split(" ")[0]}"
                    tvCaseDeaSeeCount.text = caseDetailBean.clickNum ?: "0"

                    // Type 1 shows the unlocked layout with text and lockText joined in webView.
                    // Any other type shows only text in lockWebView inside the locked layout,
                    // whose button opens the unlock flow.
                    if (1 == caseDetailBean.type) {
                        llCaseDeaLockLay.visibility = View.GONE
                        llCaseDeaUnlockLay.visibility = View.VISIBLE
                        val text = caseDetailBean.text
                        val lock = caseDetailBean.lockText ?: ""
                        webView.loadDataWithBaseURL(null, getNewContent(text + lock), "text/html", "UTF-8", null)
                    } else {
                        val lock = caseDetailBean.text
                        lockWebView.loadDataWithBaseURL(null, getNewContent(lock), "text/html", "UTF-8", null)
                        llCaseDeaLockLay.visibility = View.VISIBLE
                        llCaseDeaUnlockLay.visibility = View.GONE
                    }
                    // The list request is chained here, so it starts only after the detail has
                    // loaded and only for showType 1.
                    if (1 == showType)
                        listRequest()
                }

                "findCaseList" -> {//案例列表
                    // A non-empty reply replaces the rows. A null or empty reply clears any
                    // existing rows and shows a no-data toast.
                    var anliList: List<CaseArticleBean>? = JSON.parseArray(body?.getJSONArray("data").toString(), CaseArticleBean::class.java)
                    if (anliList != null && anliList.isNotEmpty()) {
                        if (caseArticleBeanList != null) {
                            caseArticleBeanList?.clear()
                            caseArticleBeanList?.addAll(anliList)
                            if (anLiAdapter != null)
                                anLiAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        if (caseArticleBeanList != null && caseArticleBeanList!!.size > 0) {
                            caseArticleBeanList?.clear()
                            if (anLiAdapter != null)
                                anLiAdapter?.notifyDataSetChanged()
                        }
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                    }
                }

                "findCustomerServiceInfo" -> {//获取客服信息
                    val serviceBeanList = JSON.parseArray(body?.getJSONArray("data").toString(), PlannerBean::class.java)
                    if (serviceBeanList != null && serviceBeanList.size > 0) {
                        // Only the first entry of the returned list is used.
                        plannerBean = serviceBeanList[0]
                        AddPlannerProDialog(this, plannerBean).show(supportFragmentManager, "111")
                    }
                }
            }
        }
    }

    /**
     * Always asks for the first page of 10 items in category "2" with an empty title filter. It
     * shows no load dialog because it runs from inside requestSuccess after that dialog was
     * closed.
     */
    fun listRequest() {
        MyParms.maps["pageIndex"] = "0"
        MyParms.maps["pageSize"] = "10"
        MyParms.maps["categoryId"] = "2"
        MyParms.maps["materialTitle"] = ""

        HttpRequest.httpRequest.postRequestKVP(1, "findCaseList", MyParms.maps, this)
        MyParms.maps.clear()
    }

    /**
     * Mirrors requestSuccess in closing the dialog and refresh, then shows the server's
     * error_message.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            val text = body?.getString("error_message")
            Toast.makeText(this, "" + text, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called with a plain message instead of a JSON body; the UI is released the same way.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Jsoup wraps fragments in a full html/head/body document, and that whole document is
     * returned. Every img tag gets a width of 100% and an automatic height, so images scale to the
     * web view's width.
     */
    fun getNewContent(htmltext: String?): String {
        val doc = Jsoup.parse(htmltext)
        val elements: Elements = doc.getElementsByTag("img")
        for (element in elements) {
            element.attr("width", "100%").attr("max-width", "100%").attr("height", "auto")
        }
        return doc.toString()
    }


    override fun onDestroy() {
        // Passing true clears the disk cache files as well as the in-memory cache.
        webView.clearCache(true)
        super.onDestroy()
    }
}
