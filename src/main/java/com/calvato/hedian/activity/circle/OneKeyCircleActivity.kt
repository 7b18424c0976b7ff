/*
 * Lists the store's post materials ten at a time from onetouch/list. Pull-to-refresh reloads page
 * 1, load-more fetches the next page, and onetouch/delete removes one material. pageNum is the
 * shared state: it is raised before a load-more request, lowered again when that page comes back
 * empty or fails, and read by finishRefresh to pick which spinner to stop. Taps on rows arrive
 * through onAdappterViewClick from CircleListAdapter.
 */
package com.calvato.hedian.activity.circle

import android.content.Intent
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
import com.calvato.hedian.adapter.CircleListAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.SuCaiBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_one_key_circle_view.*

/**
 * 一键发圈: the store's post materials. A material is published or edited in
 * PublishingMaterialsActivity, deleted here, and its shares are listed in ShareListActivity.
 */
class OneKeyCircleActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener,
    RequestResultListener, onAdappterListener {
    @Volatile
    var circleAdapter: CircleListAdapter? = null
    // Shared with circleAdapter by reference. Page 1 replaces its contents and later pages append.
    @Volatile
    var listMaterial = ArrayList<SuCaiBean>()
    // The page last asked for; 1 means the list is being rebuilt.
    @Volatile
    var pageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_key_circle_view)
        initData()
        initListener()
    }

    // Reloads on every return, so a material just published or edited shows at once.
    override fun onResume() {
        super.onResume()
        // onCreate sends no request of its own, so this call, which follows it, loads the first
        // page.
        pageNum = 1
        initRequest()
    }

    // storeId comes from SPUtils under store_id. pageSize is fixed at 10, so page 3 asks for rows
    // 21 to 30.
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
        MyParms.maps["pageNum"] = "" + pageNum
        MyParms.maps["pageSize"] = "10"
        HttpRequest.httpRequest.postJsonRequest(2, "v2_1/marketing/onetouch/list", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading) showLoadDialog()
    }

    override fun initData() {
        circleAdapter = CircleListAdapter(this, listMaterial)
        circleAdapter?.setAdapterClickListener(this)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rvList.adapter = circleAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        addBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request so that initRequest sends the next page. An empty reply or a
        // failure lowers it again.
        pageNum++
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            R.id.addBtn -> startActivity(Intent(this, PublishingMaterialsActivity::class.java))
        }
    }

    // CircleListAdapter reports 1 edit (data1 = position), 2 delete (data1 = position, data2 = id)
    // and 3 the shares of a material (data1 = id).
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        when (postion) {
            1 -> {
                val intent = Intent(this, PublishingMaterialsActivity::class.java)
                // data1 is cast to Int, so the adapter must send the row position there for code
                // 1. The whole material at that position goes to the publish screen.
                intent.putExtra("pubic_flag", listMaterial[data1 as Int])
                startActivity(intent)
            }
            2 -> {
                // Only data2 is used here, sent as id. A successful delete reloads from page 1.
                MyParms.maps["id"] = "" + data2
                HttpRequest.httpRequest.postJsonRequest(2, "v2_1/marketing/onetouch/delete", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
            3 -> {
                val intent = Intent(this, ShareListActivity::class.java)
                intent.putExtra("pubic_flag", "" + data1)
                startActivity(intent)
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Called before pageNum can change below, so a load-more reply stops the load-more
            // spinner even when the page turns out empty.
            finishRefresh()
            when (action) {
                "v2_1/marketing/onetouch/list" -> {
                    val list = JSON.parseArray("${body?.getJSONObject("data")?.getJSONArray("datas")}", SuCaiBean::class.java)
                    if (list != null && list.size > 0) {
                        // Page 1 clears the list first so a refresh replaces it; a later page
                        // appends.
                        if (pageNum == 1) listMaterial.clear()
                        listMaterial.addAll(list)
                    } else if (pageNum == 1) {
                        listMaterial.clear()
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                    } else {
                        // Steps back, for example from 4 to 3 when page 4 is empty, so the next
                        // load-more asks for page 4 again.
                        pageNum--
                        Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                    }
                    circleAdapter?.notifyDataSetChanged()
                }
                "v2_1/marketing/onetouch/delete" -> {
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                    // Rebuilds the list from page 1 so the deleted row is gone and the pages
                    // already loaded are fetched afresh.
                    pageNum = 1
                    initRequest(false)
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Only a failed list request undoes the load-more step, and page 1 is never lowered to
            // 0. finishRefresh runs first for the same reason as in requestSuccess.
            if (action == "v2_1/marketing/onetouch/list" && pageNum > 1) pageNum--
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (action == "v2_1/marketing/onetouch/list" && pageNum > 1) pageNum--
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

    private fun finishRefresh() {
        // pageNum 1 means the reply answered a refresh; any higher value means it answered a
        // load-more.
        if (1 == pageNum) sRefresh.finishRefresh() else sRefresh.finishLoadMore()
    }
}
