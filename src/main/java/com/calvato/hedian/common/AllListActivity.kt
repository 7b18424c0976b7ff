/*
 * Shows one of three paged server lists in a RecyclerView with pull-to-refresh and load-more. The
 * intent extra "pubic_flag" picks the list kind, which sets both the request action name and the
 * bean type parsed from the reply. Each refresh or load-more sets pageIndex and posts a request
 * with this activity as the listener. The result callbacks run on the UI thread, close the dialog
 * and the refresh indicator, and fill or clear listDan, the list the adapter was built with.
 * Failures step pageIndex back so the same page is asked for again.
 */
package com.calvato.hedian.common

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.AllListAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CodeMarketingBean
import com.calvato.mylibrary.bean.MemberBean
import com.calvato.mylibrary.bean.PrivilegeBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

class AllListActivity : BaseActivity(), View.OnClickListener,
    OnRefreshListener,
    OnLoadMoreListener, RequestResultListener {
    /**
     * Zero-based page sent with each request. Page 0 means the results replace listDan, and higher
     * pages append. The callbacks also read it to choose which refresh indicator to close.
     */
    @Volatile
    var pageIndex = 0
    /**
     * Read from the "aliance_id" extra in initData and only handed on to AllListAdapter.
     */
    @Volatile
    var showType = 1
    // 决定请求的接口：1 购卡记录，2 营销订单记录，3 会员列表
    @Volatile
    var classData = 1
    /**
     * Holds rows of whichever bean type classData selects. This same list object goes to
     * AllListAdapter, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    @Volatile
    var listDan = ArrayList<Any>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_list_view)
        // Must be read before initRequest and initData, which pick the action and build the
        // adapter from it. If the extra is missing, the value is 1.
        classData = intent.getIntExtra("pubic_flag", 1)
        this.initRequest()
        this.initData()
        this.initListener()
    }

    @Volatile
    var allListAdapter: AllListAdapter? = null

    /**
     * onRefresh and onLoadMore pass false, so only the first call from onCreate shows the load
     * dialog.
     */
    fun initRequest(isLoading: Boolean = true) {
        var method: String = ""
        // Any classData outside 1 to 3 falls back to the card purchase action. The chosen string
        // comes back as the action that requestSuccess switches on.
        when (classData) {

            1 -> method = "findBstoreCardBuyListInfo"
            2 -> method = "findMarketingOrderLog"
            3 -> method = "findStroeWxUserList"
            else -> {
                method = "findBstoreCardBuyListInfo"
            }
        }
        // storeId is the saved "store_id" preference as a string, or empty if it was never set.
        // With pageSize 10, pageIndex 2 asks for the third block of ten rows.
        MyParms.maps.put("storeId", "" + SPUtils.spUtils.get(this, "store_id", ""))
        MyParms.maps.put("pageIndex", "" + pageIndex)
        MyParms.maps.put("pageSize", "10")
        HttpRequest.httpRequest.postRequestKVP(
            1, method
            , MyParms.maps, this
        )
        // MyParms.maps is shared, so it is emptied after the call to keep these keys out of the
        // next request built on it.
        MyParms.maps.clear()
        if (isLoading)
            showLoadDialog()
    }

    override fun initData() {
        showType = intent.getIntExtra("aliance_id", 1)
        val manager = LinearLayoutManager(this)
        val deliver = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The adapter receives the listDan reference itself, so rows added later show up after
        // notifyDataSetChanged. classData and showType are passed as values fixed at this point.
        allListAdapter = AllListAdapter(this, showType, listDan, classData)
        this.findViewById<RecyclerView>(R.id.rvAllList).addItemDecoration(deliver)
        this.findViewById<RecyclerView>(R.id.rvAllList).layoutManager = manager
        this.findViewById<RecyclerView>(R.id.rvAllList).adapter = allListAdapter

    }

    override fun initListener() {

        this.findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        this.findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        this.findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    /**
     * Going back to page 0 makes the success handler clear listDan before it adds the fresh rows.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.pageIndex = 0
        this.initRequest(false)
    }

    /**
     * The page is advanced before the request is sent, and the failure handlers step it back if
     * the request fails.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        this.initRequest(false)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.flBack -> finish()
        }
    }

    /**
     * action is the method string sent by initRequest. Each branch parses "data" into its own bean
     * type and then handles the same three cases.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Runs before listDan or pageIndex change, so it closes the indicator that matches the
            // request that just answered.
            finishRefrsh()
            when (action) {
                "findBstoreCardBuyListInfo" -> {
                    this@AllListActivity.findViewById<SmartRefreshLayout>(R.id.sRefresh)
                        .finishRefresh()
                    var list =
                        JSON.parseArray(
                            body?.getJSONArray("data").toString(),
                            PrivilegeBean.BuyCardResponseBean::class.java
                        )
                    // A non-empty page shows the list, replacing rows on page 0 and appending on
                    // later pages. An empty page 0 shows llShowTip instead, toasts "no data" and
                    // clears old rows. An empty later page only toasts "no more data" and keeps
                    // the rows.
                    if (list.isNullOrEmpty().not() && list.size > 0) {
                        this.setShowView(true)
                        if (pageIndex == 0) {
                            listDan.clear()
                        }
                        listDan.addAll(list)
                        allListAdapter?.notifyDataSetChanged()
                    } else if (pageIndex == 0) {
                        this.setShowView(false)
                        var toast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                        toast.show()
                        listDan.clear()
                        allListAdapter?.notifyDataSetChanged()
                    } else {
                        var toast =
                            Toast.makeText(this@AllListActivity, "没有更多数据了", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }

                "findMarketingOrderLog" -> {
                    var list =
                        JSON.parseArray(
                            body?.getJSONArray("data").toString(),
                            CodeMarketingBean::class.java
                        )
                    if (list.isNullOrEmpty().not() && list.size > 0) {
                        this.setShowView(true)
                        if (pageIndex == 0) {
                            listDan.clear()
                        }
                        listDan.addAll(list)
                        allListAdapter?.notifyDataSetChanged()
                    } else if (pageIndex == 0) {
                        this.setShowView(false)
                        var toast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                        toast.show()
                        listDan.clear()
                        allListAdapter?.notifyDataSetChanged()
                    } else {
                        var toast =
                            Toast.makeText(this@AllListActivity, "没有更多数据了", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }

                "findStroeWxUserList" -> {
                    var list =
                        JSON.parseArray(
                            body?.getJSONArray("data").toString(),
                            MemberBean::class.java
                        )
                    if (list.isNullOrEmpty().not() && list.size > 0) {
                        this.setShowView(true)
                        if (pageIndex == 0) {
                            listDan.clear()
                        }
                        listDan.addAll(list)
                        allListAdapter?.notifyDataSetChanged()
                    } else if (pageIndex == 0) {
                        this.setShowView(false)
                        var toast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                        toast.show()
                        listDan.clear()
                        allListAdapter?.notifyDataSetChanged()
                    } else {
                        var toast =
                            Toast.makeText(this@AllListActivity, "没有更多数据了", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }
        }
    }

    /**
     * Switches between the list and the llShowTip placeholder, so exactly one of the two is
     * visible afterwards.
     */
    private fun setShowView(isShow: Boolean) {
        if (isShow) {
            this@AllListActivity.findViewById<RecyclerView>(R.id.rvAllList).visibility =
                View.VISIBLE
            this@AllListActivity.findViewById<LinearLayout>(R.id.llShowTip).visibility = View.GONE

        } else {
            this@AllListActivity.findViewById<RecyclerView>(R.id.rvAllList).visibility = View.GONE
            this@AllListActivity.findViewById<LinearLayout>(R.id.llShowTip).visibility =
                View.VISIBLE
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Called before the rollback below, so a failed load-more closes the load-more footer
            // and not the refresh header.
            finishRefrsh()
            // Taken from the response body. A null body or a missing key shows in the toast as the
            // text "null" after the string concatenation below.
            var mistake = body?.getString("error_message")
            var toast = Toast.makeText(this, mistake + "", Toast.LENGTH_SHORT)
            toast.show()
            // For example, if a load-more for page 3 fails, pageIndex drops back to 2 and the next
            // pull up asks for page 3 again. On page 0 the return keeps it from going below zero.
            if (pageIndex == 0)
                return@runOnUiThread
            pageIndex--
        }
    }

    /**
     * Handled the same way as requestFailureData, for faults that carry only a message string.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            var toast = Toast.makeText(this, mistake + "", Toast.LENGTH_SHORT)
            toast.show()
            if (pageIndex == 0)
                return@runOnUiThread
            pageIndex--
        }
    }

    /**
     * Chooses the indicator by pageIndex: page 0 came from onRefresh or the first load, and any
     * other page came from onLoadMore.
     */
    fun finishRefrsh() {
        if (pageIndex == 0) {
            this.findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        } else {
            this.findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }
}
