/*
 * Shows an alliance data dashboard. On creation and on each pull-to-refresh it posts
 * findAllianceDataCenterInfo with the stored phone, and requestSuccess fills nine counters from
 * the reply. Tapping the contact card posts findCustomerServiceInfo, and the first planner in that
 * reply is kept in plannerBean and shown in an AddPlannerProDialog; onDialogListener then uses
 * that planner to save its QR image or copy its WeChat number. Each reply callback runs on the
 * main thread, hides the loading dialog and ends the refresh animation, so no spinner is left
 * running however a request ends.
 */
package com.calvato.hedian.activity.index.operation_center

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.PlannerBean
import com.calvato.mylibrary.bean.UnionDataAnalysisBean
import com.calvato.mylibrary.dialog.AddPlannerProDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnDownloadListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

class DataAnalysisActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, RequestResultListener, OnDialogListener {
    /**
     * Written by requestSuccess when the customer-service reply arrives and read by
     * onDialogListener. It stays null until that reply lists at least one planner, so dialog
     * actions before then only show the retry toast.
     */
    @Volatile
    var plannerBean: PlannerBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_analysis_view)
        initRequest()
        initListener()
    }

    /**
     * isLoading is false when called from onRefresh, since the refresh header already shows
     * progress; onCreate uses the default true.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps["allianceId"] = "1"
        // Prefixing with an empty string turns whatever SPUtils returns into a String; with
        // nothing stored, the default empty string is sent.
        MyParms.maps["phone"] = "" + SPUtils.spUtils.get(this, "phone", "")
        HttpRequest.httpRequest.postRequestKVP(1, "findAllianceDataCenterInfo", MyParms.maps, this)
        // The map is shared, so clearing it after the post keeps allianceId and phone out of the
        // next request built on it, such as the contact request in onClick.
        MyParms.maps.clear()
        if (isLoading)
            showLoadDialog()
    }

    override fun initListener() {
        val flBack: FrameLayout = findViewById(R.id.flBack)
        flBack.setOnClickListener(this)
        val llStoreLay: RelativeLayout = findViewById(R.id.llStoreLay)
        llStoreLay.setOnClickListener(this)
        val llUnionLay: RelativeLayout = findViewById(R.id.llUnionLay)
        llUnionLay.setOnClickListener(this)
        val cvContact: CardView = findViewById(R.id.cvContact)
        cvContact.setOnClickListener(this)
        val sRefresh: SmartRefreshLayout = findViewById(R.id.sRefresh)
        sRefresh.setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }

            R.id.llStoreLay -> {
                val intent = Intent(this, FlagDownStoreActivity::class.java)
                startActivity(intent)
            }

            R.id.llUnionLay -> {
                val intent = Intent(this, AllianceListActivity::class.java)
                intent.putExtra("aliance_id", 2)
                startActivity(intent)
            }

            R.id.cvContact -> {
                // Posts whatever MyParms.maps holds at this moment, normally nothing because
                // initRequest clears it; the reply opens the planner dialog in requestSuccess.
                HttpRequest.httpRequest.postRequestKVP(1, "findCustomerServiceInfo", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // A local copy of the volatile field means both branches below use the same planner even
        // if a later reply replaces plannerBean.
        val myWXBean = plannerBean
        if (myWXBean != null) {
            when (position) {
                // Position 1 saves the planner's QR image. An empty wxUrl shows the failure toast
                // without any request; otherwise the file is downloaded to local storage.
                1 -> {
                    val ewmUrl = myWXBean?.wxUrl
                    if (TextUtils.isEmpty(ewmUrl)) {
                        Toast.makeText(this, "保存二维码失败", Toast.LENGTH_SHORT).show()
                    } else {
                        HttpRequest.httpRequest.downFileToLocal(this, ewmUrl!!, object : OnDownloadListener {
                            override fun onDownloadSuccess() {
                                // Download callbacks are wrapped in runOnUiThread so the toasts
                                // are posted on the main thread, whichever thread reports the
                                // result.
                                runOnUiThread {
                                    Toast.makeText(this@DataAnalysisActivity, "保存二维码成功", Toast.LENGTH_SHORT).show()
                                }
                            }

                            override fun onDownloadFailed() {
                                runOnUiThread {
                                    Toast.makeText(this@DataAnalysisActivity, "保存二维码失败", Toast.LENGTH_SHORT).show()
                                }
                            }

                            override fun onDownloading(progress: Int) {
                            }
                        })
                    }
                }

                // Position 2 copies wxNo to the clipboard as plain text and confirms with a toast;
                // any other position does nothing.
                2 -> {
                    val systemB = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("Label", "${myWXBean?.wxNo}")
                    //把clip对象放在剪贴板中
                    systemB.setPrimaryClip(clipData)
                    Toast.makeText(this, "复制微信号成功", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(this, "请稍后重试！", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val sRefresh: SmartRefreshLayout = findViewById(R.id.sRefresh)
            sRefresh.finishRefresh()
            when (action) {
                "findAllianceDataCenterInfo" -> {
                    // The data object is turned back into text and parsed into
                    // UnionDataAnalysisBean. The view updates below run only when parsing yields a
                    // bean.
                    val unionDatabean = JSON.parseObject(body?.getJSONObject("data").toString(), UnionDataAnalysisBean::class.java)
                    if (unionDatabean != null) {
                        // Nine counters in three groups of total, Jin and Month values: stores,
                        // alliances and commission. Each is written in its string form.
                        val tvStoreCount: TextView = findViewById(R.id.tvStoreCount)
                        tvStoreCount.text = "${unionDatabean.storeNum}"

                        val tvDayCount: TextView = findViewById(R.id.tvDayCount)
                        tvDayCount.text = "${unionDatabean.storeJin}"

                        val tvMonthCount: TextView = findViewById(R.id.tvMonthCount)
                        tvMonthCount.text = "${unionDatabean.storeMonth}"

                        val tvUnionCount: TextView = findViewById(R.id.tvUnionCount)
                        tvUnionCount.text = "${unionDatabean.allianceNum}"

                        val tvleaderCount: TextView = findViewById(R.id.tvleaderCount)
                        tvleaderCount.text = "${unionDatabean.allianceJin}"

                        val tvLeadrMonthCount: TextView = findViewById(R.id.tvLeadrMonthCount)
                        tvLeadrMonthCount.text = "${unionDatabean.allianceMonth}"

                        val tvProfitCount: TextView = findViewById(R.id.tvProfitCount)
                        tvProfitCount.text = "${unionDatabean.commissionNum}"

                        val tvDayProfit: TextView = findViewById(R.id.tvDayProfit)
                        tvDayProfit.text = "${unionDatabean.commissionJin}"

                        val tvMonthProfitCount: TextView = findViewById(R.id.tvMonthProfitCount)
                        tvMonthProfitCount.text = "${unionDatabean.commissionMonth}"
                    }
                }

                "findCustomerServiceInfo" -> {
                    // Only the first planner of the data array is used. An empty or absent list
                    // leaves plannerBean unchanged and opens no dialog, and the loading dialog has
                    // already been hidden above.
                    val plannerBeanList = JSON.parseArray(body?.getJSONArray("data").toString(), PlannerBean::class.java)
                    if (plannerBeanList != null && plannerBeanList.size > 0) {
                        plannerBean = plannerBeanList[0]
                        val addPlannerProDialog = AddPlannerProDialog(this, plannerBean)
                        addPlannerProDialog.show(supportFragmentManager, "111")
                    }
                }
            }
        }
    }

    /**
     * Shows the body's error_message field as a toast after clearing both progress indicators.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val sRefresh: SmartRefreshLayout = findViewById(R.id.sRefresh)
            sRefresh.finishRefresh()
            val errMsg = body?.getString("error_message")
            Toast.makeText(this, "${errMsg}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            val sRefresh: SmartRefreshLayout = findViewById(R.id.sRefresh)
            sRefresh.finishRefresh()
            Toast.makeText(this, "${mistake}", Toast.LENGTH_SHORT).show()
        }
    }
}
