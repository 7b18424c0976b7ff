/*
 * Shows the store's sales list as a paged, pull-to-refresh list. onCreate sends the first page
 * request with a loading dialog, then wires the back button and refresh layout and binds the
 * adapter to listDan. Refresh resets pageIndex to 1 and load-more increments it before calling
 * initRequest. The HttpRequest callbacks move onto the UI thread to stop the indicator, replace or
 * append rows, and step pageIndex back when a later page fails. pageIndex is the state every step
 * reads: it decides whether rows are replaced or appended and which indicator finishRefrsh stops.
 */
package com.calvato.hedian.activity.privilege_card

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
import com.calvato.hedian.adapter.SaleListAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.SaleListBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_sale_list_all_view.*

//销售明细
class SaleListAllActivity :BaseActivity(),OnRefreshListener,OnLoadMoreListener,RequestResultListener,View.OnClickListener{

    @Volatile
    var allListAdapter: SaleListAdapter? = null
    // 1-based page number sent as pageNum; 1 means the list is rebuilt from scratch, and any
    // higher value means rows are appended.
    @Volatile
    var pageIndex:Int = 1
    // Handed by reference to the adapter in initData and only mutated in place, never reassigned,
    // so notifyDataSetChanged is enough to redraw it.
    @Volatile
    var listDan:ArrayList<Any> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_list_all_view)
        initRequest()
        initListener()
        initData()
    }
    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    override fun initData() {
        val layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this,
        DividerItemDecoration.VERTICAL)
        allListAdapter = SaleListAdapter(this,2,listDan,3)
        rvAllList.layoutManager = layoutManager
        rvAllList.addItemDecoration(dividerItemDecoration)
        rvAllList.adapter = allListAdapter
    }

    // Reset before requesting so the response takes the page-1 branch and clears old rows; false
    // skips the dialog while the refresh layout's own indicator is running.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        initRequest(false)
    }
    // Incremented before the request; if that page fails, the failure callbacks step it back so
    // the next pull asks for the same page again.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex+=1
        initRequest(false)
    }
    // Builds the paged query in the shared MyParms.maps and sends it with this activity as the
    // result listener; storeId is read from preferences under store_id, defaulting to empty.
    // isLoading shows the blocking dialog only for the first load.
    fun initRequest(isLoading:Boolean = true) {
        MyParms.maps.put("storeId", "${SPUtils.getSpUtils().get(this,"store_id","")}")
        MyParms.maps.put("pageNum", "$pageIndex")
        MyParms.maps.put("pageSize", "10")
        HttpRequest.getHttpRequest().getRequestSlash(2,"v2_1/order/privilegeOrder/getListByStore",MyParms.maps,this)
        // Cleared right after the call so these keys don't carry over into the next request built
        // on the same shared map.
        MyParms.maps.clear()
        if (isLoading){
            showLoadDialog()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->finish()
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // The callback may arrive off the main thread, so all view and list work is posted to the
        // UI thread.
        runOnUiThread{
            disLoadDialog()
            // Runs before pageIndex changes anywhere in the callbacks, so it stops the indicator
            // that started this request.
            finishRefrsh()
            when(action){
                "v2_1/order/privilegeOrder/getListByStore"->{
                    val data = body?.getJSONObject("data")
                    val datas = data?.getJSONArray("datas")
                    // The array is turned back into text and parsed into beans; the result is
                    // checked for null as well as for being empty.
                    val results = JSON.parseArray("${datas}",SaleListBean::class.java)
                    if (results!=null && results.size>0){
                        setShowView(true)
                        // Page 1 replaces and later pages append: a refresh returning 10 rows
                        // leaves exactly 10, and a following load-more of 4 leaves 14.
                        if (1 == pageIndex) {
                            listDan.clear()
                        }
                        listDan.addAll(results)
                    } else {
                        // An empty first page swaps the list for the tip view and drops stale
                        // rows; an empty later page only shows a no-more toast and keeps the rows
                        // already shown.
                        if (1 == pageIndex) {
                            setShowView(false)
                            var toast =
                                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                            toast.show()
                            listDan.clear()
                        } else {
                            var toast =
                                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    allListAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    // Switches between the list and the empty-data tip; called only for a non-empty result or an
    // empty page 1.
    private fun setShowView(isShow:Boolean) {
        if (isShow){
            rvAllList.visibility = View.VISIBLE
            llShowTip.visibility = View.GONE
        } else {
            rvAllList.visibility = View.GONE
            llShowTip.visibility = View.VISIBLE
        }
    }

    // Server-reported error: shows error_message from the body, which prints as the text null if
    // it is absent, and undoes a load-more's increment.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            val error_message = body?.getString("error_message")
            var toast = Toast.makeText(this, "$error_message", Toast.LENGTH_SHORT)
            toast.show()
            if (1 == pageIndex) {

            } else {
                // Example: load-more to page 3 fails, pageIndex drops to 2, and the next pull asks
                // for 3 again; page 1 is never decremented. finishRefrsh already ran with 3, so it
                // stopped the load-more indicator.
                pageIndex--
            }
        }
    }

    // Failure reported only as a message string; it does the same cleanup and rollback as
    // requestFailureData.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            var toast = Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT)
            toast.show()
            if (1 == pageIndex) {

            } else {
                pageIndex--
            }
        }
    }

    // Chooses the indicator from pageIndex alone: 1 ends the refresh, and anything higher ends
    // load-more.
    fun finishRefrsh() {
        if (1 == pageIndex) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }
}
