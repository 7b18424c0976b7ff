/*
 * Lists a store's stored-value records in pages of ten, switching between recharge and consumption
 * records with a radio group. onCreate checks the default tab, wires the listeners, builds the
 * adapter around storeUseList and fetches page 0. Refresh, load-more and a tab change each set
 * pageNo first and then call initRequest. requestSuccess replaces the list on page 0 and appends
 * on later pages. When a later page comes back empty or fails, pageNo is stepped back, so it keeps
 * pointing at the last page that was actually loaded.
 */
package com.calvato.hedian.activity.stored_management

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.StoreRecordValueAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.StoreUseBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_stored_value_record_list_view.*

/**
 * 充值记录
 */
class StoredValueRecordListActivity : BaseActivity(), View.OnClickListener, RequestResultListener, OnRefreshListener, OnLoadMoreListener {

    //当前页码
    @Volatile
    var pageNo = 0

    //adapter
    @Volatile
    var storeValueAdapter: StoreRecordValueAdapter? = null

    //列表数据
    @Volatile
    var storeUseList:ArrayList<StoreUseBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stored_value_record_list_view)
        initView()
        initListener()
        initData()
        initRequest()
    }

    // svrType is 0 while the recharge tab is checked and 1 otherwise. For example, load-more from
    // page 1 sends pageIndex 2 with pageSize 10.
    fun initRequest(isShow: Boolean = true) {
        val storeId = SPUtils.spUtils.get(this, "store_id", "")
        MyParms.maps["storeId"] = "" + storeId
        MyParms.maps["svrType"] = "" + if (rgChoose.checkedRadioButtonId == R.id.rbCzRecord) 0 else 1
        MyParms.maps["pageIndex"] = "" + pageNo
        MyParms.maps["pageSize"] = "" + 10
        HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/findStoredValueRecordList", MyParms.maps, this)
        MyParms.maps.clear()
        if (isShow) {
            showLoadDialog()
        }
    }


    override fun initView() {
        // This runs before initListener, so it sets the default tab without triggering a request.
        rgChoose.check(R.id.rbCzRecord)
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        // A tab switch resets to page 0, so the reply replaces the rows instead of appending. The
        // adapter's show type (1 recharge, 2 consumption) is set before the request goes out.
        rgChoose.setOnCheckedChangeListener { _, checkId ->
            pageNo = 0
            when(checkId) {
                R.id.rbCzRecord -> {
                    storeValueAdapter?.setShowType(1)
                }
                R.id.rbXfRecord -> {
                    storeValueAdapter?.setShowType(2)
                }
            }
            initRequest()
        }
    }

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        storeValueAdapter = StoreRecordValueAdapter(this, storeUseList)
        // Show type 1 matches the recharge tab checked in initView.
        storeValueAdapter?.setShowType(1)
        rvList.layoutManager = linearLayoutManager
        rvList.addItemDecoration(dividerItemDecoration)
        rvList.adapter = storeValueAdapter
    }

    // Page 0 makes the reply replace the whole list.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 0
        initRequest(false)
    }

    // pageNo is raised before the request; requestSuccess or a failure callback lowers it again if
    // that page yields nothing.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.flBack -> {finish()}
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when(action) {
                "Api/Platform/findStoredValueRecordList" -> {
                    val storeUseList = JSON.parseArray(body?.getJSONArray("data").toString(), StoreUseBean::class.java)
                    if (storeUseList != null && storeUseList.size > 0) {
                        // Page 0 clears the list first, so only fresh rows remain: with 10 rows
                        // loaded, a refresh that returns 4 leaves 4.
                        if (pageNo == 0) {
                            this.storeUseList.clear()
                        }
                        this.storeUseList.addAll(storeUseList)
                    } else {
                        if (pageNo == 0) {
                            this.storeUseList.clear()
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            // An empty later page undoes the increment from onLoadMore, so the
                            // next load-more asks for the same page again. For example, an empty
                            // page 3 puts pageNo back to 2.
                            pageNo--
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Runs on every branch, including the clear-to-empty case, so the view always
                    // matches storeUseList.
                    storeValueAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, (body?.getString("error_message")).toString(), Toast.LENGTH_SHORT).show()
            // A failed later page is stepped back the same way; page 0 stays 0.
            if (pageNo > 0) {
                pageNo--
            }
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT).show()
            if (pageNo > 0) {
                pageNo--
            }
        }
    }

    // pageNo chooses which animation to stop: 0 means a refresh or tab switch, any other value
    // means load-more. The callbacks call this before stepping pageNo back, so it still sees the
    // requested page. Stepping back first would, for page 1, stop the refresh header instead of
    // the load-more footer.
    private fun finishRefresh() {
        if (pageNo == 0) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }
}
