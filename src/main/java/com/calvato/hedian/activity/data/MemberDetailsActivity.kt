/*
 * Shows one store's member list, loaded page by page and sorted by time by default. pageIndex
 * drives the flow: refresh resets it to 0, load-more raises it by one, and each request sends it
 * with a page size of 10 and the store id saved in SPUtils. requestSuccess replaces the rows for
 * page 0 and appends them for later pages. When a page comes back empty or a request fails, every
 * callback lowers pageIndex again, so the next load-more asks for the same page. Every callback
 * runs on the UI thread and closes the dialog and whichever indicator matches the page that was
 * requested.
 */
package com.calvato.hedian.activity.data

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
import com.calvato.hedian.adapter.SeeMembershipDetailsAapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.SeeMembershipDetailsBean
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_member_details_view.*

class MemberDetailsActivity:BaseActivity(),View.OnClickListener,OnRefreshListener,OnLoadMoreListener,RequestResultListener,OnRecycleViewListener {

    @Volatile
    var memDeatAapter: SeeMembershipDetailsAapter? = null
    @Volatile
    var profitList = ArrayList<SeeMembershipDetailsBean>()
    // Zero-based number of the page last requested; it is increased before a request and rolled
    // back when that request yields nothing.
    @Volatile
    var pageIndex = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_details_view)
        initRequest()
        initData()
        initListener()
    }

    fun initRequest(isLoading:Boolean = true) {
        // An empty string is sent when no store id has been saved.
        MyParms.maps.put("storeId",""+SPUtils.spUtils.get(this,"store_id",""))
        MyParms.maps.put("pageIndex",""+pageIndex)
        MyParms.maps.put("pageSize","10")
        HttpRequest.httpRequest.postRequestKVP(1,"findMemberInfoList",MyParms.maps,this)
        // Cleared right after sending so these keys do not carry over into the next request that
        // uses the shared map.
        MyParms.maps.clear()

        if (isLoading){
            showLoadDialog()
        }
    }

    override fun initData() {
        rgChoose.check(R.id.rbTimeSort)
        var linearLayoutManager = LinearLayoutManager(this)
        var dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        this.memDeatAapter = SeeMembershipDetailsAapter(this,profitList)
        memDeatAapter?.setOnRecycleViewListener(this)
        cvMemDeaList.addItemDecoration(dividerItemDecoration)
        cvMemDeaList.layoutManager = linearLayoutManager
        cvMemDeaList.adapter = memDeatAapter
    }

    override fun initListener() {
        flSeeMemDeaBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 0 makes requestSuccess clear the list instead of appending, and makes
        // finishRefrsh close the header.
        pageIndex = 0
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex+=1
        initRequest(false)
    }

    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flSeeMemDeaBack->{
                finish()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            when(action){
                "findMemberInfoList"->{
                    var dataList = JSON.parseArray(body?.getJSONArray("data").toString(),SeeMembershipDetailsBean::class.java)
                    if (dataList!=null && dataList.size>0){
                        cvMemDeaList.visibility = View.VISIBLE
                        llShowTip.visibility = View.GONE
                        // Page 0 replaces the current rows, while later pages append, e.g. a
                        // second page of 10 after the first gives 20 rows.
                        if (pageIndex == 0){
                            profitList.clear()
                        }
                        profitList.addAll(dataList)
                        memDeatAapter?.notifyDataSetChanged()
                    }else{
                        // An empty first page hides the list, shows the empty-state tip and
                        // removes old rows; an empty later page only reports that there is nothing
                        // more.
                        if (pageIndex == 0){
                            cvMemDeaList.visibility = View.GONE
                            llShowTip.visibility = View.VISIBLE
                            if (profitList.size > 0){
                                profitList.clear()
                                memDeatAapter?.notifyDataSetChanged()
                            }
                            Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show()
                        }
                        // Undoes the load-more increment, e.g. an empty page 3 sets pageIndex back
                        // to 2, so the next load-more asks for page 3 again.
                        if (pageIndex != 0){
                            pageIndex-=1
                        }
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // finishRefrsh must run before the rollback below, because it chooses between the
            // header and the footer from pageIndex; after the rollback, a failed page 1 would look
            // like a refresh and the footer would stay open.
            finishRefrsh()
            Toast.makeText(this,""+body?.getString("error_message"),Toast.LENGTH_SHORT).show()
            if (pageIndex!=0){
                pageIndex-=1
            }
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            Toast.makeText(this,""+mistake,Toast.LENGTH_SHORT).show()
            if (pageIndex!=0){
                pageIndex-=1
            }
        }
    }

    // Page 0 means the request came from onCreate or pull-to-refresh, so the header is closed; any
    // other page came from load-more, so the footer is closed.
    fun finishRefrsh(){
        if (pageIndex == 0){
            sRefresh.finishRefresh()
        }else{
            sRefresh.finishLoadMore()
        }
    }
}
