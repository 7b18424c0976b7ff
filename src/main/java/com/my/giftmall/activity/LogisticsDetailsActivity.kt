/*
 * Shows the tracking entries for one order. The order id, a name and a number come from intent
 * extras. onCreate runs initView first because it sets orderId, which requestData sends to
 * "mobile/giftLogistics/get". Each successful response replaces the whole list, and there is no
 * paging. Pull-to-refresh repeats the same request without the loading dialog. Every callback runs
 * on the UI thread and stops the refresh indicator whatever the outcome.
 */
package com.my.giftmall.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.my.giftmall.R
import com.my.giftmall.adapter.LogisticsAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LogisticsBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

class LogisticsDetailsActivity : BaseActivity(), View.OnClickListener, RequestResultListener,
    OnRefreshListener {

    @Volatile
    var logisticsAdapter: LogisticsAdapter? = null

    @Volatile
    var orderId: String? = null

    @Volatile
    var logisList = arrayListOf<LogisticsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistics_details_view)
        initView()
        initData()
        initListener()
        // The request runs last, after initData has attached the adapter that the success callback
        // notifies.
        requestData()
    }

    /**
     * 获取物流信息
     */
    private fun requestData(isShow: Boolean = true) {
        // A missing orderId is sent as an empty string rather than leaving the key out. The shared
        // map is cleared right after the call so the key does not carry over.
        MyParms.maps.put("orderId", orderId ?: "")
        HttpRequest.httpRequest.getRequestSlash(
            2,
            "mobile/giftLogistics/get",
            MyParms.maps,
            this@LogisticsDetailsActivity
        )
        MyParms.maps.clear()
        if (isShow) {
            showLoadDialog()
        }
    }

    override fun initView() {
        // The keys "pubic_flag", "pubic_params" and "pubic_other_params" must match what the
        // launching screen puts in. A missing name or number shows the placeholder text instead of
        // an empty view.
        orderId = intent.getStringExtra("pubic_flag")
        val wuliuName = intent.getStringExtra("pubic_params")
        val wuliuNum = intent.getStringExtra("pubic_other_params")
        findViewById<TextView>(R.id.tvWuLiuName).text = wuliuName ?: "暂无"
        findViewById<TextView>(R.id.tvWuLiuNum).text = wuliuNum ?: "暂无"
    }

    override fun initData() {
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(this)
        // The adapter holds logisList itself, so the in-place clear and addAll below are what it
        // displays after notifyDataSetChanged.
        logisticsAdapter = LogisticsAdapter(this, logisList)
        rvList.adapter = logisticsAdapter
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.backBtn).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backBtn -> {
                finish()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestData(false)
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // The indicator is stopped on every outcome, including the first load that used the
            // dialog rather than a pull.
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {
                "mobile/giftLogistics/get" -> {
                    // Here "data" is the array itself, unlike the paged list endpoint, which nests
                    // its rows one level deeper.
                    val datas = body?.getJSONArray("data")
                    val list = JSON.parseArray(datas.toString(), LogisticsBean::class.java)
                    // The list is cleared before the result is checked. An empty or unparsable
                    // response therefore blanks the screen as well as showing the no-information
                    // toast.
                    logisList.clear()
                    if (list != null && list.size > 0) {
                        logisList.addAll(list)
                    } else {
                        Toast.makeText(this@LogisticsDetailsActivity, "暂无物流信息", Toast.LENGTH_SHORT).show()
                    }
                    logisticsAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            // On a failure the previous entries stay on screen, and only the server's
            // error_message is shown.
            val string = body?.getString("error_message")
            Toast.makeText(this@LogisticsDetailsActivity, string.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this@LogisticsDetailsActivity, mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
