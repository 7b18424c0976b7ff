/*
 * Shows a paged list of distribution members for the current store, with pull-to-refresh and
 * load-more. onCreate binds the adapter to listMember, registers the back, refresh and load-more
 * listeners, then requests page 1. Each request puts page, rows and storeId into MyParms.maps and
 * calls HttpRequest with this activity as the listener. The result arrives in requestSuccess,
 * requestFailureData or requestFault; each switches to the UI thread, closes the dialog and
 * refresh indicator, then updates the list or shows a toast. pageIndex is the shared state:
 * refresh resets it, load-more raises it, and an empty or failed later page lowers it again.
 */
package com.calvato.hedian.activity.distribution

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
import com.calvato.dianfengshan.DistributionListAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.DistributionListBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_distribution_all_list_view.*
import java.util.ArrayList

/**
 * 我的分销，所有人员列表
 */
class DistributionAllListActivity:BaseActivity(), View.OnClickListener, OnRefreshListener,
    RequestResultListener, OnLoadMoreListener
{
    // Built in initData over listMember, so it shows whatever that list holds once
    // notifyDataSetChanged runs.
    @Volatile
    var distributionListAdapter: DistributionListAdapter?= null

    // Changed only in place (clear/addAll) so the adapter keeps pointing at the same list.
    @Volatile
    var listMember:ArrayList<DistributionListBean> = ArrayList() // 数据源

    // Page number sent as "page", starting at 1. It also decides whether a response replaces or
    // extends the list, and which indicator finishRefresh closes.
    @Volatile
    var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_distribution_all_list_view)

        // The adapter and listeners are set before the first request, so its callback has a list
        // and view to update.
        initData()
        initListener()
        initRequest()
    }

    /**
     * 接口请求
     */
    fun initRequest(isLoading: Boolean = true)
    {
        // page 当前页面
        MyParms.maps["page"] = ""+pageIndex
        // rows 当前页面显示多少条
        MyParms.maps["rows"] = "10"
        // Reads the saved store id, defaulting to an empty string, and concatenates it into a
        // String value.
        MyParms.maps["storeId"] = ""+SPUtils.spUtils.get(this@DistributionAllListActivity,"store_id","")
        HttpRequest.httpRequest.getRequest(2,"mobile/distribution/getuser",MyParms.maps,this@DistributionAllListActivity)
        // Cleared right after the call so the next request builds its parameters from an empty
        // map.
        MyParms.maps.clear()
        // Only the first load shows the dialog; refresh and load-more pass false because the
        // refresh layout shows its own indicator.
        if(isLoading)
        {
            showLoadDialog()
        }
    }


    override fun initData() {
        val mLayoutManager = LinearLayoutManager(this)
        val mDividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        distributionListAdapter = DistributionListAdapter(this,listMember)
        rvAllList.addItemDecoration(mDividerItemDecoration)
        rvAllList.layoutManager = mLayoutManager
        rvAllList.adapter = distributionListAdapter

    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Going back to page 1 makes the response replace the list instead of appending.
        pageIndex = 1
        initRequest(false)
    }

    /**
     * 上拉加载更多
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request and lowered again if that page comes back empty or fails. For
        // example, an empty page 3 returns pageIndex to 2, so the next pull asks for page 3 again.
        ++pageIndex
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when(v?.id)
        {
            com.my.giftmall.R.id.flBack ->{
                finish()
                this.initRequest(false)
            }
        }
    }

    /**
     * 接口请求成功回调
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread{
            disLoadDialog()
            // Runs before any decrement below, so a later-page request still closes the load-more
            // indicator.
            finishRefresh()
            when(action)
            {
                "mobile/distribution/getuser"->{
                    // Expects the rows as an array at body.data.datas.
                    val jsonArray = body?.getJSONObject("data")?.getJSONArray("datas")
                    val m = JSON.parseArray(jsonArray.toString(),DistributionListBean::class.java)
                    if(m!=null&&m.size>0)
                    {
                        // Page 1 replaces the old rows; later pages add to them.
                        if(pageIndex ==1)
                        {
                            listMember.clear()
                        }
                        listMember.addAll(m)
                    }
                    else if(pageIndex ==1)
                    {
                        val toast = Toast.makeText(this@DistributionAllListActivity, "暂无数据",Toast.LENGTH_SHORT)
                        toast.show()

                    }
                    else
                    {
                        // Undoes the increment from onLoadMore, because this page had no rows.
                        --pageIndex
                        val toast = Toast.makeText(this@DistributionAllListActivity, "没有更多数据了",Toast.LENGTH_SHORT)
                        toast.show()
                    }
                    distributionListAdapter?.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * true 显示数据内容布局，false显示提示信息
     */
    private fun setShowView(isShow: Boolean)
    {
        if(isShow)
        {
            rvAllList.visibility = View.VISIBLE
            llShowTip.visibility = View.GONE
        }
        else
        {
            rvAllList.visibility = View.GONE
            llShowTip.visibility = View.VISIBLE
        }
    }

    /**
     * 接口获取失败回调
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // A failed later page rolls back so a retry fetches the same page; page 1 stays at 1.
            if(pageIndex > 1) --pageIndex
            val m = body?.getString("error_message")
            Toast.makeText(this,""+m,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 接口请求失败回调
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Closes the pull-down indicator here as well as the one finishRefresh picks.
            this@DistributionAllListActivity.sRefresh.finishRefresh()
            if(pageIndex > 1) --pageIndex
            Toast.makeText(this,""+mistake,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 取消刷新状态
     */
    private fun finishRefresh()
    {
        // pageIndex 1 means the first load or a pull-down refresh; a higher value means load-more,
        // so that indicator is closed instead.
        if(pageIndex ==1)
        {
            this@DistributionAllListActivity.sRefresh.finishRefresh()
        }
        else
        {
            this@DistributionAllListActivity.sRefresh.finishLoadMore()
        }
    }
}
