/*
 * Shows a paged list of league share income for the league id passed in the intent, ten rows per
 * page, from the income list endpoint. Pull-to-refresh resets pageIndex to 1, and load-more
 * advances it before each request. The response callbacks either replace or append to listDan,
 * which the adapter renders directly. pageIndex is shared state: the callbacks read it to choose
 * which refresh indicator to stop, and roll it back by one when a later page fails or comes back
 * empty.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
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
import com.calvato.hedian.adapter.AllShareBusMoneyAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueShareIncomeBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

class AllShareBusinessMoneyActivity : BaseActivity(),View.OnClickListener,
    OnRefreshListener, RequestResultListener,
    OnLoadMoreListener {
    /**
     * One-based page number sent as pageNum. It is changed before the request goes out, so the
     * callbacks see the page that was asked for.
     */
    var pageIndex = 1
    var leagueId=0
    /**
     * Backing list handed to the adapter by reference; it is changed in place and then followed by
     * notifyDataSetChanged rather than replaced.
     */
    var listDan=ArrayList<LeagueShareIncomeBean>()
    var allListAdapter: AllShareBusMoneyAdapter?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_share_buisnesss_money_view)
        initView()
        initListener()
        initData()
        initRequestList()
    }

    override fun initView() {
        // Must run before the first request, since initRequestList sends leagueId; it is 0 when
        // the extra is absent.
        leagueId = intent.getIntExtra("pubic_flag",0)
    }

    /**
     * Fills the shared MyParms.maps, sends it, then clears it so the next request starts empty.
     * isSHow is false for swipe gestures because the refresh layout already shows its own
     * indicator.
     */
    private fun initRequestList(isSHow: Boolean=true){
        // The stored uid is a string that defaults to "0" and is sent as an Int.
        MyParms.maps.put("buserId", (SPUtils.spUtils.get(this@AllShareBusinessMoneyActivity, "uid","0") as String).toInt())
        MyParms.maps.put("leagueId", leagueId)
        MyParms.maps.put("pageNum", pageIndex)
        MyParms.maps.put("pageSize", 10)
        HttpRequest.httpRequest.getRequestSlash(2,"v2_1/marketing/league/incomelist",MyParms.maps,this)
        MyParms.maps.clear()
        if (isSHow) {
            showLoadDialog()
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun initData() {

        val linearLayoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        )
        allListAdapter =
            AllShareBusMoneyAdapter(this,listDan)
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.addItemDecoration(dividerItemDecoration)
        rvList.layoutManager = linearLayoutManager
        rvList.adapter = allListAdapter

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        initRequestList(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before sending. If that page fails or is empty, the callbacks step it back, for
        // example from 3 to 2, so the next load-more asks for 3 again.
        pageIndex++
        initRequestList(false)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->{
                finish()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Runs before any pageIndex rollback below, so a failed or empty page-2 response still
            // stops the load-more indicator rather than the refresh one.
            finishRefresh()
            when(action){
                "v2_1/marketing/league/incomelist"->{
                    var tupleList = JSON.parseArray(body?.getJSONObject("data")?.getJSONArray("datas").toString(), LeagueShareIncomeBean::class.java)
                    // A page with rows replaces the list on page 1 and appends to it otherwise. An
                    // empty first page clears the list, while an empty later page leaves it and
                    // undoes the increment.
                    if (tupleList!=null&&tupleList.size>0) {
                        if (pageIndex==1){
                            listDan.clear()
                        }
                        listDan.addAll(tupleList)
                    }else{
                        if (pageIndex==1) {
                            listDan.clear()
                            Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show()
                        }else{
                            pageIndex -= 1
                            Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show()
                        }
                    }
                    allListAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Page 1 is never decremented, which keeps pageIndex at 1 or above.
            if (pageIndex>1) {
                pageIndex -= 1
            }
            Toast.makeText(this,""+body?.getString("error_message"),Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (pageIndex>1) {
                pageIndex -= 1
            }
            Toast.makeText(this,""+mistake,Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Picks the indicator from the current page: 1 means a refresh was in flight, and anything
     * above means a load-more.
     */
    private fun finishRefresh(){
        if (pageIndex==1){
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }
}
