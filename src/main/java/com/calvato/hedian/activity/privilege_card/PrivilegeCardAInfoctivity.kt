/*
 * Shows privilege card sales figures for the store whose id is saved under "store_id", plus a
 * short list of recent sales. On create, and on each pull-to-refresh, it requests the summary
 * count. A successful summary response fills the stat views and then triggers the sale-list
 * request, so the two calls always run in that order. Both requests fill the shared MyParms.maps,
 * send it, then clear it, and all three response callbacks switch to the UI thread before touching
 * views. Click handlers open other screens or launch a WeChat mini program with the store id in
 * its path.
 */
package com.calvato.hedian.activity.privilege_card

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.adapter.SaleListAdapter
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.PrivilegeCardTopBean
import com.calvato.mylibrary.bean.SaleListBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_privilege_card_system_view.*

import java.text.DecimalFormat
import java.util.ArrayList

/**
 * Registers itself as the listener for both HTTP calls and tells them apart by the action string
 * passed back to requestSuccess.
 */
class PrivilegeCardAInfoctivity: BaseActivity(), View.OnClickListener,OnRefreshListener,RequestResultListener {
   @Volatile
   var saleListAdapter: SaleListAdapter?=null
    /**
     * The same list instance is handed to the adapter, so clearing or filling it and then calling
     * notifyDataSetChanged updates the RecyclerView; it holds at most three sales.
     */
    @Volatile
    var listDan=ArrayList<Any>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privilege_card_system_view)
        initRequest()
        initData()
        initListener()
    }
    fun initRequest(isLoading:Boolean=true){
        // The "" prefix turns whatever SPUtils returns into a String, and an empty id is sent if
        // none is stored.
        MyParms.maps.put("storeId", "" + SPUtils.spUtils.get(this, "store_id", ""))
        HttpRequest.httpRequest.getRequestSlash(
            2, "v2_1/marketing/privilegeCard/countB", MyParms.maps,
            this
        )
        // MyParms.maps is shared by every request, so it is cleared right after sending to keep
        // these keys out of the next request.
        MyParms.maps.clear()
        // Pull-to-refresh passes false, so no loading dialog appears on a refresh.
        if (isLoading){
            showLoadDialog()
        }
    }

    override fun initData() {
        val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        saleListAdapter=
            SaleListAdapter(this, 2, listDan, 3)
        rvMemList.apply {
            layoutManager = LinearLayoutManager(this@PrivilegeCardAInfoctivity)
            addItemDecoration(dividerItemDecoration)
            adapter = saleListAdapter
        }
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        createPosterBtn.setOnClickListener(this)//生成海报
        songBtn.setOnClickListener(this)//转赠给朋友
        seeAllMem.setOnClickListener(this)
        seMyCard.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    /**
     * Refreshing reruns only the summary request; the list follows from its success handler.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            R.id.seeAllMem->{//查看全部数量
                startActivity(Intent(this, SaleListAllActivity::class.java))
            }
            R.id.seMyCard->{//查看特权卡
                startActivity(Intent(this, SeePrivilegeCardActivity::class.java))
            }
            R.id.setCardBtn -> {//调用小程序生成二维码
                val iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
                val req =
                    WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"
                // Unlike shareFriend, this casts the stored value to String, so a non-String value
                // under "store_id" throws here.
                val store_id = SPUtils.spUtils.get(this, "store_id", "") as String
                req.path =
                    String.format("pages/FxCoupon/FxCoupon?storeId=%s", store_id)
                req.miniprogramType = 0 //0正式版 1开发版  2体验板
                iwxapi.sendReq(req)
            }
            R.id.createPosterBtn->{//生成海报
            startActivity(Intent(this,CreatePosterActivity::class.java).putExtra("pubic_flag",1))
            }
            R.id.songBtn -> {
               shareFriend()
            }
        }
    }
    /*
     * 调用小程序分享转赠给朋友
     * */
    private fun shareFriend() {
        val iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        val req =
            WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"
        // Missing values default to empty strings, giving a path such as "...storeId=&userPhone="
        // rather than failing.
        val store_id =  SPUtils.spUtils.get(this, "store_id", "")
        val phone = SPUtils.spUtils.get(this, "phone", "")
        req.path = "pages/storeDetail/storeDetail?storeId=${store_id}&userPhone=${phone}"
        req.miniprogramType = 0 //0正式版 1开发版  2体验板
        iwxapi.sendReq(req)
    }
    /**
     * Always asks for page 1 with 10 rows; only the first three of those are displayed.
     */
    fun listRequest(){
        MyParms.maps.put("storeId", "" + SPUtils.spUtils.get(this, "store_id", ""))
        MyParms.maps.put("pageNum", "1")
        MyParms.maps.put("pageSize", "10")
        HttpRequest.httpRequest.getRequestSlash(
            2, "v2_1/order/privilegeOrder/getListByStore", MyParms.maps,
            this
        )
        MyParms.maps.clear()
    }
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread{
            // Dismissing the dialog and finishing the refresh run for every response, whether or
            // not either was started.
            disLoadDialog()
            sRefresh.finishRefresh()
            when(action){
                "v2_1/marketing/privilegeCard/countB"->{
                    // The "data" object is turned back into text and parsed as a
                    // PrivilegeCardTopBean; if that yields null, the let block is skipped and the
                    // views keep their old values.
                    val JsonData=JSON.parseObject(body?.getJSONObject("data").toString(), PrivilegeCardTopBean::class.java)
                    JsonData?.let {
                        tvDayAdd.text="${it.daySellNum}"
                        tvAddCount.text="${it.totalSellNum}"
                        // The money values are formatted with the MyParms.POINT_COUNT pattern and
                        // prefixed with a yuan sign.
                        tvDayForward.text="¥"+ DecimalFormat(MyParms.POINT_COUNT).format(it.daySalesMoney)
                        tvForwardCount.text="¥"+ DecimalFormat(MyParms.POINT_COUNT).format(it.totalSalesMoney)
                        tvDayUse.text="${it.dayUseNum}"
                        tvUseCount.text="${it.totalUseNum}"
                        if (it.isFlag){//此时表示有特权卡
                            seMyCard.text="查看我的特权卡"
                        }else{
                            seMyCard.text="您还没有特权卡，赶快创建吧~"
                        }
                    }
                    // The list is fetched only after a successful summary, so if the summary fails
                    // the list is not reloaded.
                    listRequest()
                }
                "v2_1/order/privilegeOrder/getListByStore"->{
                    // Reads data.datas as an array of SaleListBean.
                    val JsonData=JSON.parseArray(body?.getJSONObject("data")?.getJSONArray("datas").toString(), SaleListBean::class.java)
                    if (JsonData!=null&&JsonData.size>0){
                        neLay.visibility=View.VISIBLE
                        tvEmptyMem.visibility=View.GONE
                        listDan.clear()
                        // For example, 7 results give the first 3 items, and 2 results give both.
                        if (JsonData.size>3){
                            listDan.addAll(JsonData.take(3))
                        }else{
                            listDan.addAll(JsonData)
                        }
                    }else{
                        neLay.visibility=View.GONE
                        tvEmptyMem.visibility=View.VISIBLE
                    }
                    saleListAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread{
            disLoadDialog()
            sRefresh.finishRefresh()
            // If the body or its "error_message" is absent, the "" + msg concatenation shows the
            // text "null".
            val msg = body?.getString("error_message")
            val toast = Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Called with a plain message string rather than a response body, and shown as a toast in the
     * same way.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread{
            disLoadDialog()
            sRefresh.finishRefresh()
            val toast = Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
