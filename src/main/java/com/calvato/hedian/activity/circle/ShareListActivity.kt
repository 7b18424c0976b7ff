/*
 * Shows a paged list of share entries for the id passed in the starting intent, ten rows per page
 * from a POST request. Pull-to-refresh resets pageNum to 1 and load-more advances it. Both call
 * initRequest, which fills the shared MyParms.maps, sends the request with this activity as
 * listener and then clears the map. The three callbacks run on the UI thread. Each one closes the
 * loading dialog and whichever refresh indicator is active, then merges rows into listLucky or
 * steps pageNum back. listLucky is the list the adapter was built with, and it is only cleared and
 * appended before the adapter is notified.
 */
package com.calvato.hedian.activity.circle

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
import com.calvato.hedian.adapter.ShareCircleListAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ShareCircleBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_share_list_view.*

class ShareListActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, RequestResultListener,
    OnLoadMoreListener {

    // Created once in initData around listLucky, and null until initData has run.
    @Volatile
    var recommendAdapter: ShareCircleListAdapter? = null

    // Refilled in place by clear and addAll and never reassigned after the adapter is built over
    // it.
    @Volatile
    var listLucky: ArrayList<ShareCircleBean> = arrayListOf()

    // Page currently asked for, starting at 1. A value of 1 means a refresh and anything higher
    // means a load-more, which finishRefresh relies on.
    @Volatile
    var pageNum = 1

    // Read from the pubic_flag extra. If the extra is missing, initRequest sends the text null,
    // since "" + null yields "null".
    @Volatile
    var id: String? = null
    // initData runs before initRequest so that id is read and the adapter is attached before the
    // first response can arrive.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_list_view)
        initData()
        initListener()
        initView()
        initRequest()
    }

    // Only the first load passes isLoading as true. Refresh and load-more pass false and rely on
    // the refresh layout's indicator instead of the dialog.
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps["oneTouchId"] = "" + id
        MyParms.maps["pageNum"] = "" + pageNum
        MyParms.maps["pageSize"] = "10"
        HttpRequest.getHttpRequest().postJsonRequest(2, "v2_1/marketing/onetouchshare/list", MyParms.maps, this)
        // Clearing right after the call keeps these keys out of the next request built on the same
        // shared map.
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        id = intent.getStringExtra("pubic_flag")
        val manager = LinearLayoutManager(this)
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        recommendAdapter = ShareCircleListAdapter(this, listLucky)
        rvAllList.addItemDecoration(decoration)
        rvAllList.layoutManager = manager
        rvAllList.adapter = recommendAdapter
    }

    override fun initView() {

    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    // Going back to page 1 makes requestSuccess replace the list instead of appending to it.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request and is rolled back when it comes back empty or
        // fails. For example, an empty page 3 sets pageNum back to 2, so the next
        // load-more asks for 3 again.
        pageNum++
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flBack -> finish()
            else -> {
            }
        }
    }

    // finishRefresh runs before any rollback of pageNum, so it still sees the page that was asked
    // for. For example, an empty page 2 closes the load-more indicator first, and only then does
    // pageNum drop to 1.
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when (action) {
                "v2_1/marketing/onetouchshare/list" -> {
                    val jsonBody = body?.getJSONObject("data")
                    // When the datas node is missing, jsonArray is null and Kotlin's nullable
                    // toString passes the text null to parseArray.
                    val jsonArray = jsonBody?.getJSONArray("datas")
                    val listTemp = JSON.parseArray(jsonArray.toString(), ShareCircleBean::class.java)
                    if (listTemp != null && listTemp.size > 0) {
                        if (pageNum == 1) {
                            listLucky.clear()
                            // Rows on page 1 bring the list back if an earlier empty page hid it.
                            setShowView(true)
                        }
                        listLucky.addAll(listTemp)
                    } else {
                        // An empty first page hides the list and shows the tip but does not clear
                        // listLucky. The earlier rows stay in the adapter, hidden until a later
                        // page 1 brings back rows.
                        if (pageNum == 1) {
                            setShowView(false)
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            pageNum -= 1
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    recommendAdapter?.notifyDataSetChanged()
                }
            }

        }
    }

    // Picks the indicator to close from pageNum alone, so callers must run it before they change
    // pageNum.
    private fun finishRefresh() {
        if (1 == pageNum) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }

    // Switches between the list and the empty-state tip, and the two always get opposite
    // visibility.
    private fun setShowView(isShow: Boolean) {
        if (isShow) {
            rvAllList.visibility = View.VISIBLE
            llShowTip.visibility = View.GONE
        } else {
            rvAllList.visibility = View.GONE
            llShowTip.visibility = View.VISIBLE
        }
    }

    // The list stays unchanged. The dialog and the active indicator are closed, and a failed
    // load-more steps pageNum back so the next one asks for the same page.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // The decrement comes after finishRefresh, so a failed page 2 still closes the
            // load-more indicator and not the refresh one.
            if (pageNum > 1) pageNum -= 1
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    // Handles a fault the same way as requestFailureData and shows the callback's message string
    // in the toast.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (pageNum > 1) pageNum -= 1
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
