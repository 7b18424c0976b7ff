/*
 * Lists coupon join records for the coupon id from the starting intent, ten per page, with a
 * search box that switches to a separate query without pages. Refresh resets pageIndex to 1,
 * empties the search text and sends the list request through initRequest. Load-more advances
 * pageIndex, but it is refused while the box holds search text. Typing text that is not blank
 * clears the list and sends the search request carrying only that text. Both responses arrive in
 * requestSuccess, keyed by action, and fill listMember in place before the adapter is notified.
 * Failures step pageIndex back unless it is already 1.
 */
package com.calvato.hedian.activity.coupon

import android.os.Bundle
import android.text.Editable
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
import com.calvato.hedian.adapter.AboutAllListAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.JoinCouponBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_about_all_list_view.*

class AboutAllListActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener,
    RequestResultListener {
    // Built once in initData over listMember.
    @Volatile
    var allListAdapter: AboutAllListAdapter? = null

    @Volatile
    var id: String? = null

    // Page of the list request. A search resets it to 1, so finishRefrsh and the result branches
    // treat a search as a first page.
    @Volatile
    var pageIndex = 1

    // Filled in place only and never reassigned after the adapter is built over it.
    @Volatile //临时缓存
    var listMember: ArrayList<JoinCouponBean> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_all_list_view)
        initData()
        initListener()
        initRequest()
    }

    // Fills the shared MyParms.maps, sends it as a GET request and clears the map at once, so
    // these keys are not carried into the next request.
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps["couponsId"] = "" + id//优惠券id
        MyParms.maps["pageNum"] = "" + pageIndex //页码, 默认是1
        MyParms.maps["pageSize"] = "10" //分页尺寸
        HttpRequest.getHttpRequest().getRequest(2, "mobile/couponsrecord/list", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        // Read from the pubic_other_flag extra. If the extra is missing, couponsId is sent as the
        // text null.
        id = intent.getStringExtra("pubic_other_flag")
        val manager = LinearLayoutManager(this)
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        allListAdapter = AboutAllListAdapter(this, listMember)
        rvAllList.addItemDecoration(decoration)
        rvAllList.layoutManager = manager
        rvAllList.adapter = allListAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        tvSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(str: Editable?) {
                // Only text with a character that is not whitespace starts a search. Clearing the
                // box, as onRefresh does, sends nothing from here.
                if (!str.isNullOrBlank() && str.isNotEmpty()) {
                    // The list is emptied before the request is sent, so an empty search result
                    // leaves nothing on screen.
                    listMember.clear()
                    allListAdapter?.notifyDataSetChanged()
                    // With pageIndex at 1 the response replaces the rows, and finishRefrsh calls
                    // finishRefresh.
                    pageIndex = 1
                    MyParms.maps["text"] = "" + str //搜索的文字
                    // Unlike initRequest, this sends no pageNum or pageSize and shows no loading
                    // dialog.
                    HttpRequest.getHttpRequest()
                        .getRequest(2, "mobile/couponsrecord/listbyuser", MyParms.maps, this@AboutAllListActivity)
                    MyParms.maps.clear()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    // setText("") fires afterTextChanged, which ignores blank text, so only the list request below
    // is sent. With the box now empty, load-more works again.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        tvSearch.setText("")
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Search results have no pages, so while a query is in the box load-more is closed at once
        // and pageIndex is left unchanged.
        if (!tvSearch.text.isNullOrBlank()) {
            refreshLayout.finishLoadMore()
            return
        }
        pageIndex++
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flBack -> finish()
            else -> {
            }
        }
    }

    // Both actions use pageIndex the same way: page 1 replaces, later pages append, and an empty
    // later page steps pageIndex back. For example, an empty page 4 returns it to 3, so the next
    // load-more asks for 4 again.
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            when (action) {
                "mobile/couponsrecord/list" -> {
                    // In this response data is an object that holds datas, while the search
                    // response carries its array directly under data.
                    val jsonBody = body?.getJSONObject("data")?.get("datas")
                    val listTemp = JSON.parseArray(jsonBody.toString(), JoinCouponBean::class.java)
                    // This clear runs before the check for an empty result, so an empty refresh
                    // leaves the list blank and shows the no-data toast.
                    if (pageIndex == 1) {
                        listMember.clear()
                    }
                    if (listTemp != null && listTemp.size > 0) {
                        listMember.addAll(listTemp)
                    } else {
                        if (pageIndex == 1) {
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            pageIndex -= 1
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    allListAdapter?.notifyDataSetChanged()
                }
                "mobile/couponsrecord/listbyuser" -> {
                    // After a search pageIndex is 1, so a result with rows replaces the list. The
                    // watcher has already emptied the list, so an empty result only shows the
                    // toast.
                    val jsonBody = body?.getJSONArray("data")
                    val listTemp = JSON.parseArray(jsonBody.toString(), JoinCouponBean::class.java)
                    if (listTemp != null && listTemp.size > 0) {
                        if (pageIndex == 1) {
                            listMember.clear()
                        }
                        listMember.addAll(listTemp)
                    } else {
                        if (pageIndex == 1) {
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            pageIndex -= 1
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    allListAdapter?.notifyDataSetChanged()
                }
            }

        }
    }

    private fun setShowView(isShow: Boolean) {
        if (isShow) {
            rvAllList.visibility = View.VISIBLE
            llShowTip.visibility = View.GONE
        } else {
            rvAllList.visibility = View.GONE
            llShowTip.visibility = View.VISIBLE
        }
    }

    // Closes the dialog and the indicator first, then steps pageIndex back, so a failed page 3
    // leaves it at 2. With a null body the toast shows the text null.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
            if (1 != pageIndex) {
                pageIndex -= 1
            }
        }
    }

    // Handles a fault the same way as requestFailureData and shows the callback's message string
    // in the toast.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
            if (1 != pageIndex) {
                pageIndex -= 1
            }
        }
    }

    // Chooses the indicator from pageIndex, so every handler calls it before changing pageIndex.
    // That way a failed page 2 still closes the load-more indicator.
    fun finishRefrsh() {
        if (1 == pageIndex) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }
}
