/*
 * Shows a paged list of LuckyRecordBean records for the id in the "pubic_flag" extra, ten per
 * page. Pull-to-refresh resets pageIndex to 0, and load-more advances it. Each response either
 * replaces listLucky or appends to it, and the adapter shares that list. Tapping a row posts
 * addUserLotteryTimes with the row's two values; its reply is only shown as a toast. pageIndex
 * must still hold the requested page when a response arrives, because it decides whether to
 * replace or append, and which indicator finishRefresh closes.
 */
package com.calvato.hedian.activity.big_turntable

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
import com.calvato.hedian.adapter.LuckyDrawListAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LuckyRecordBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest

class LuckyDrawListActivity :BaseActivity() ,View.OnClickListener,
    onAdappterListener,OnRefreshListener ,OnLoadMoreListener,RequestResultListener{
    @Volatile
    var id: String?=null
    @Volatile
    var luckyDrawListAdapter: LuckyDrawListAdapter?=null

    @Volatile
    var pageIndex=0
    @Volatile
    var listLucky= ArrayList<LuckyRecordBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lucky_draw_list_view)
        initListener()
        initData()
        requestList()
    }

    /**获取记录列表*/
    private fun requestList(isShow:Boolean=true) {
        // Sends the current pageIndex with a fixed page size of 10, then clears the shared map so
        // these keys do not leak into other requests.
        MyParms.maps["id"] = "" + id
        MyParms.maps["pageIndex"] = "" + pageIndex
        MyParms.maps["pageSize"] = "10"
        HttpRequest.getHttpRequest().postRequestKVP(
            2,
            "Api/Platform/findStoreLotteryRewardLogListInfo",
            MyParms.maps,
            this
        )
        MyParms.maps.clear()
        if(isShow) showLoadDialog()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun initData() {
        id=intent.getStringExtra("pubic_flag")
        val layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        )
        luckyDrawListAdapter=LuckyDrawListAdapter(this,listLucky)
        luckyDrawListAdapter?.setAdapterClickListener(this)
        val rvList=findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager=layoutManager
        rvList.addItemDecoration(dividerItemDecoration)
        rvList.adapter=luckyDrawListAdapter
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page 0 makes the response replace the list instead of appending to it.
        pageIndex=0
        requestList(false)
    }

    /**
     * The page is advanced before the request is sent. The result handlers step it back if the
     * page comes back empty or the request fails.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        requestList(false)
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // This is a separate request from the list. Its reply goes to the addUserLotteryTimes
        // branch in requestSuccess and does not change pageIndex.
        MyParms.maps["lotteryId"] = "" + id
        MyParms.maps["phone"] = "" + data1
        MyParms.maps["openid"] = "" + data2
        HttpRequest.getHttpRequest().postRequestKVP(
            2,
            "Api/Platform/addUserLotteryTimes",
            MyParms.maps,
            this
        )
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.my.giftmall.R.id.flBack-> finish()
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // This is called before any rollback of pageIndex, so a load-more response still
            // closes the load-more indicator.
            finishRefresh()
            when(action){
                "Api/Platform/findStoreLotteryRewardLogListInfo"->{
                    val list= JSON.parseArray(body?.getJSONArray("data").toString(), LuckyRecordBean::class.java)
                    if (list != null && list.size > 0) {
                        // Page 0 replaces the rows; later pages are appended after them.
                        if(pageIndex==0){
                            listLucky.clear()
                        }
                        listLucky.addAll(list)
                    }else{
                        if(pageIndex==0){
                            val toast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                            toast.show()
                        }else{
                            // Rolling back lets the next load-more ask for the same page again.
                            // For example, with pages 0 and 1 loaded, load-more moves to 2; an
                            // empty reply sets it back to 1, and the next swipe requests 2 again.
                            pageIndex--
                            val toast = Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    // The adapter is notified in every case, including the empty one.
                    luckyDrawListAdapter?.notifyDataSetChanged()
                }
                "Api/Platform/addUserLotteryTimes"->{
                    val toast = Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Only list requests roll the page back. The pageIndex>0 guard keeps a failed refresh
            // at 0 rather than letting it go to -1.
            if(action=="Api/Platform/findStoreLotteryRewardLogListInfo" && pageIndex>0) pageIndex--
            val toast = Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if(action=="Api/Platform/findStoreLotteryRewardLogListInfo" && pageIndex>0) pageIndex--
            val toast = Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * A pageIndex of 0 means a refresh was in progress, so that indicator is closed; any other
     * value means load-more was.
     */
    private fun finishRefresh(){
        if(pageIndex==0){
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }
}
