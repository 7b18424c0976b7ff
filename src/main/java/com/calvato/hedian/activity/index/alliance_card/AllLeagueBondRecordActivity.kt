/*
 * Shows a paged list of league coupons for one league and the stored shop, ten per page, with
 * pull-to-refresh and load-more from a SmartRefreshLayout. Each request fills the shared
 * MyParms.maps, is sent, and the map is then cleared. Replies come back through requestSuccess,
 * requestFailureData or requestFault, which run on the UI thread, close the dialog, end the
 * refresh animation and branch on the endpoint path. pageIndex decides whether a list reply
 * replaces or extends listDan, and which animation is ended. Row clicks either post an audit that
 * marks the row as status 5, or fetch a detail and open the editor screen.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.MyLeagueAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CouponssBean
import com.calvato.mylibrary.bean.LeagueCouponBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

//全部联盟卡券(保证金流水)
class AllLeagueBondRecordActivity:BaseActivity(),View.OnClickListener,OnRefreshListener,onAdappterListener,
    RequestResultListener,OnLoadMoreListener{
    /**
     * Built in initData over listDan. Every change to listDan is followed by notifyDataSetChanged
     * on this adapter.
     */
    @Volatile
    var allListAdapter:MyLeagueAdapter?=null
    /**
     * Read from the "pubic_flag" extra, and 0 when that extra is absent. It is sent with every
     * list request and passed as "pubic_other_flag" to the create screen.
     */
    @Volatile
    var leagueId:Int=0
    /**
     * Set just before a detail request and read when its reply arrives. It picks the flag given to
     * the editor and whether that screen is started for a result.
     */
    @Volatile
    var showType:Int=0
    @Volatile
    var listDan= ArrayList<LeagueCouponBean>()
    /**
     * One-based page number. onRefresh resets it to 1, and onLoadMore raises it before the request
     * is sent.
     */
    @Volatile
    var pageIndex:Int=1
    /**
     * Row whose audit reply is pending, or -1 when no audit is pending.
     */
    @Volatile
    var edPostion:Int=-1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_league_bond_record_view)
        initView()
        initListener()
        initData()
        // The first page is requested only after the views, listeners and adapter are in place,
        // with the loading dialog shown.
        initRequestList()
    }



    override fun initView() {
        leagueId=intent.getIntExtra("pubic_flag",0)
    }
    private fun initRequestList(isShow:Boolean=true){
        // Shop id from shared preferences, or 0 if none is stored.
        val intValue = SPUtils.getSpUtils()[this, MyParms.SHOP_ID, 0] as Int
        MyParms.maps["leagueId"] = leagueId
        MyParms.maps["storeId"] = intValue
        MyParms.maps["pageNum"] = pageIndex
        MyParms.maps["pageSize"] = 10
        HttpRequest.getHttpRequest().getRequestSlash(2, "v2_1/marketing/league/coupon/list", MyParms.maps, this)
        // The map is shared by every request, so it is emptied here so that the next request
        // starts with no stale keys.
        MyParms.maps.clear()
        // Refresh and load-more pass false, because the refresh layout already shows its own
        // indicator.
        if(isShow){
            showLoadDialog()
        }

    }
    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.createBtn).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun initData() {
        val manager = LinearLayoutManager(this)
        allListAdapter = MyLeagueAdapter(this, listDan)
        allListAdapter?.setAdapterClickListener(this)
        findViewById<RecyclerView>(R.id.rvList).layoutManager=manager
        findViewById<RecyclerView>(R.id.rvList).adapter=allListAdapter
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        initRequestList(false)
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, going from page 2 to 3. If the request fails, the failure handlers set it
        // back to 2, so the next load-more asks for page 3 again.
        pageIndex++
        initRequestList(false)
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->finish()
            R.id.createBtn->{
                val intent = Intent(this, AddUnionCardTicketActivity::class.java)
                intent.putExtra("pubic_other_flag",leagueId)
                startActivity(intent)
            }
        }
    }

    // data1 is the clicked action: 1 audits the coupon, 2 and 3 open its detail with that show type
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        edPostion= postion?:-1
        when(data1 as Int){
            1->{

                MyParms.maps["couponId"] = listDan[postion!!].id
                // The success handler writes the same status 5 into the local row, so the list
                // shows the change without a reload.
                MyParms.maps["status"] = 5
                HttpRequest.getHttpRequest().postJsonRequest(2, "v2_1/marketing/league/coupon/audit", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
            2->{
                showType=2
                requestDetail(listDan[postion!!].id)
            }
            3->{
                showType=3
                requestDetail(listDan[postion!!].id)
            }
        }
    }

    private fun requestDetail(couponId:Int){

        MyParms.maps["couponId"] = couponId
        HttpRequest.getHttpRequest().getRequestSlash(2, "v2_1/marketing/league/coupon/detail", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 666 is the request code used when the detail is opened with show type 2.
            666 ->{
                // -1 is Activity.RESULT_OK. The list is reloaded from the first page, with
                // the loading dialog shown.
                if(-1==resultCode){
                    pageIndex = 1
                    initRequestList()
                }
            }
        }
    }
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when (action) {
                "v2_1/marketing/league/coupon/audit"->{
                    // A reply with no pending row is ignored, and the marker is reset in both
                    // cases.
                    if(edPostion!=-1){
                        listDan[edPostion].status=5
                        allListAdapter?.notifyDataSetChanged()
                    }
                    edPostion=-1
                }
                "v2_1/marketing/league/coupon/list"->{
                    val dList = JSON.parseArray("${body?.getJSONObject("data")?.getJSONArray("datas")}",LeagueCouponBean::class.java)
                    if (dList != null && dList.size > 0) {
                        // Page 1 replaces the list and later pages append to it. An empty page 1
                        // clears the list and shows "no data". An empty later page keeps the list
                        // and shows "no more data".
                        if (pageIndex == 1) {
                            listDan.clear()
                        }
                        listDan.addAll(dList)
                    } else {
                        if (pageIndex == 1) {
                            listDan.clear()
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    allListAdapter?.notifyDataSetChanged()
                }
                "v2_1/marketing/league/coupon/detail"->{
                    val dDate = JSON.parseObject("${body?.getJSONObject("data")}", CouponssBean::class.java)
                    if (dDate != null) {
                        val intent = Intent(this, AddUnionCardTicketActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("pubic_params", dDate)
                        intent.putExtras(bundle)
                        intent.putExtra("pubic_flag",showType)
                        if(2==showType){
                            // Only show type 2 waits for a result, so only that path can trigger
                            // the reload in onActivityResult.
                            startActivityForResult(intent,666)
                        }else{
                            startActivity(intent)
                        }

                    }
                }
            }
        }
    }
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Only a failed load-more is rolled back, so the page number stays in step with the
            // rows shown.
            if(action=="v2_1/marketing/league/coupon/list"&&pageIndex>1){
                pageIndex--
            }
            val mistake = body?.getString("error_message")
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if(action=="v2_1/marketing/league/coupon/list"&&pageIndex>1){
                pageIndex--
            }
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }
    private fun finishRefresh(){
        // The failure handlers call this before the rollback. For example, a failed page 2 still
        // ends the load-more animation, and only then does pageIndex drop to 1.
        if(pageIndex==1){
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }
}
