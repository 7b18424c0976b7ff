/*
 * Shows one store's sales details as a paged list with a search box. initView reads the league and
 * store ids from the intent, initData binds listData to the adapter, and initRequest posts a page
 * request whose result arrives in one of the three RequestResultListener callbacks. pageIndex is
 * the shared paging state: refresh and search reset it to 1 and load-more raises it. The callbacks
 * lower it again when a later page comes back empty or fails, so the next load-more asks for the
 * same page.
 */
package com.calvato.hedian.activity.index.operation_center

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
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
import com.calvato.hedian.adapter.SalesDeatilsAapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.SaleDetailBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_sales_details_view.*

class SalesDetailsActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener, RequestResultListener {
    @Volatile
    var salesDeatilsAapter: SalesDeatilsAapter? = null
    @Volatile
    var id = 0
    @Volatile
    var storeId = 0
    // Starts at 1; a page-1 response replaces listData, and any higher page is appended to it.
    @Volatile
    var pageIndex = 1
    // The adapter is built with this list instance, so it is changed in place with clear and
    // addAll and never reassigned; a new list would not reach the adapter.
    @Volatile
    var listData = ArrayList<SaleDetailBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_details_view)
        // initView must run before initRequest so id and storeId are set, and initData before any
        // response so the adapter exists.
        initView()
        initData()
        initListener()
        initRequest("")
    }

    override fun initView() {
        // Both extras fall back to 0 when absent, and that 0 is sent in the request as-is.
        storeId = intent.getIntExtra("pubic_params", 0)
        id = intent.getIntExtra("pubic_flag", 0)
    }

    fun initRequest(search: String, isLoading: Boolean = true) {
        MyParms.maps["leagueId"] = id
        MyParms.maps["storeId"] = storeId
        MyParms.maps["pageNum"] = pageIndex
        MyParms.maps["pageSize"] = 10
        // An empty search leaves the key out, so the request is unfiltered.
        if (!TextUtils.isEmpty(search)) {
            MyParms.maps["search"] = search
        }
        HttpRequest.getHttpRequest().postJsonRequest(
                2, "v2_1/marketing/league/store/sales/detail"
                , MyParms.maps, this)
        // Cleared right after the post so the next request starts from an empty shared map.
        MyParms.maps.clear()
        // Only the first load shows the dialog; refresh, paging and search pass false.
        if (isLoading) showLoadDialog()
    }

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        salesDeatilsAapter = SalesDeatilsAapter(this, listData)
        rvList.addItemDecoration(itemDecoration)
        rvList.layoutManager = linearLayoutManager
        rvList.adapter = salesDeatilsAapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        etRecordSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each edit restarts at page 1 and empties the list at once; a request is sent only
            // for non-empty text, so clearing the box leaves the list empty.
            override fun afterTextChanged(str: Editable?) {
                pageIndex = 1
                listData.clear()
                salesDeatilsAapter?.notifyDataSetChanged()
                if (!TextUtils.isEmpty(str)) {
                    initRequest(str.toString(), false)
                }
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        // The current search text is reused, so a refresh keeps the filter.
        val trim = etRecordSearch.editableText.toString().trim()
        initRequest(trim, false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request and lowered by the callbacks if the page is empty or fails.
        // For example, if page 3 comes back empty, pageIndex returns to 2, and the next load-more
        // asks for 3 again.
        pageIndex++
        val trim = etRecordSearch.editableText.toString().trim()
        initRequest(trim, false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Views and listData are touched only inside runOnUiThread.
        runOnUiThread {
            disLoadDialog()
            // Called before pageIndex is lowered below, so it picks the indicator of the page that
            // was requested.
            finishRefresh()
            when (action) {
                "v2_1/marketing/league/store/sales/detail" -> {
                    val jsonArray = body?.getJSONObject("data")?.getJSONArray("datas")
                    val parseArray = JSON.parseArray("$jsonArray", SaleDetailBean::class.java)
                    // The null check covers a parse that yields no list.
                    if (parseArray != null && parseArray.size > 0) {
                        if (pageIndex == 1) {
                            listData.clear()
                        }
                        listData.addAll(parseArray)
                    } else {
                        if (pageIndex == 1) {
                            listData.clear()
                            Toast.makeText(this@SalesDetailsActivity, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            // The empty page was never added, so pageIndex steps back to the last
                            // page held.
                            pageIndex--
                            Toast.makeText(this@SalesDetailsActivity, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    salesDeatilsAapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Page 1 is never lowered; for a later page the failed load-more is undone, e.g. a
            // failure on page 4 leaves pageIndex at 3.
            if (pageIndex > 1) pageIndex--
            val stringExtra = body?.getString("error_message")
            Toast.makeText(this@SalesDetailsActivity, "" + stringExtra, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (pageIndex > 1) pageIndex--
            Toast.makeText(this@SalesDetailsActivity, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

    // Page 1 means the first load or a refresh, so it ends the refresh indicator; any higher page
    // ends the load-more footer.
    fun finishRefresh() {
        if (pageIndex == 1) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }
}
