/*
 * Shows a store's coupons as a multi-select list and posts the chosen IDs back. onCreate reads a
 * JSON array of preselected coupon IDs from the "pubic_flag" extra, requests the coupon list for
 * the store ID held in SPUtils, and binds listDan to a ChooseCouponAdapter. Adapter clicks set
 * isChoose on rows, and saving collects the chosen couponIds and posts them. Both requests answer
 * through the RequestResultListener callbacks, which switch to the UI thread and branch on the
 * action path. Parameters go through the shared MyParms map, which is cleared right after each
 * send.
 */
package com.calvato.hedian.tools

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.ChooseCouponAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CouponBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_choose_coupon_list_view.*

class ChooseCouponActivity : BaseActivity(), View.OnClickListener, OnRefreshListener,
    RequestResultListener, onAdappterListener {
    // This class only resets it to 0 on refresh and steps it down on failure while above 0.
    // finishRefrsh uses its value to choose between ending a refresh and ending a load-more.
    @Volatile
    var pageIndex: Int = 0
    @Volatile
    var chooseCouponAdapter: ChooseCouponAdapter? = null

    // The adapter receives this same list, so rows are changed in place and then announced with
    // notifyDataSetChanged.
    @Volatile
    var listDan = ArrayList<CouponBean>()
    // Holds a JSON array of coupon ID strings to preselect, or null when the extra is absent.
    @Volatile
    var cardIdStrs:String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_coupon_list_view)
        cardIdStrs = intent.getStringExtra("pubic_flag")
        initRequest()
        initData()
        initListener()
    }


    // Puts storeId into the shared map, sends it, then clears the map so the next request starts
    // empty. Pull-to-refresh passes false because the refresh header already shows progress.
    fun initRequest(isLoading: Boolean = true) {
        MyParms.getMaps().put("storeId", "${SPUtils.getSpUtils().get(this, "store_id", "")}")

        HttpRequest.getHttpRequest()
            .postRequestKVP(2, "Api/Platform/findStoreCouponsList", MyParms.getMaps(), this)
        MyParms.getMaps().clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val lManager = LinearLayoutManager(this)
        chooseCouponAdapter = ChooseCouponAdapter(this, listDan)
        chooseCouponAdapter?.setAdapterClickListener(this)
        rvAllList.addItemDecoration(SpaceItemDecoration(0, 20))
        rvAllList.layoutManager = lManager
        rvAllList.adapter = chooseCouponAdapter
    }

    // A null position becomes -1, and that position is ignored, as is any position past the end.
    // data1 must be a Boolean carrying the row's new selection state, or the cast throws.
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        val pos = postion ?: -1
        if (pos >= 0 && listDan.size > pos) {
            val isClick = data1 as Boolean
            listDan[pos].isChoose = isClick
            chooseCouponAdapter?.notifyDataSetChanged()
        }
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        saveBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    /**
     * 监听刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
            // Resetting to 0 makes finishRefrsh end the refresh header, not load-more, when the
            // reply arrives.
            pageIndex = 0
            initRequest(isLoading = false)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.saveBtn ->{
                // With an empty list the save does nothing, not even a toast.
                if (listDan.size>0){
                    val listCartAdds = ArrayList<CouponBean>()
                    for (nb in listDan){
                        if (nb.isChoose){
                            listCartAdds.add(nb)
                        }
                    }
                    if (listCartAdds.size>0){
                        val idslist = ArrayList<String>()
                        for (lb in listCartAdds){
                            idslist.add("" + lb.couponId)
                        }
                        MyParms.getMaps().put("storeId", "${SPUtils.getSpUtils().get(this, "store_id", "")}")
                        // Sent as a JSON body through postJsonRequest, since it carries a list,
                        // unlike the key-value list request.
                        MyParms.getMaps().put("couponIdList",idslist)
                        HttpRequest.getHttpRequest()
                            .postJsonRequest(2, "Api/Platform/addMarketingCouponInfo", MyParms.getMaps(), this)
                        MyParms.getMaps().clear()
                        showLoadDialog()
                    }else{
                        Toast.makeText(this, "至少选择一个卡", Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            when (action) {
                "Api/Platform/findStoreCouponsList" -> {
                    sRefresh.finishRefresh()
                    // A missing or empty "data" array falls through to the empty-state branch.
                    val listCos = JSON.parseArray(
                        body?.getJSONArray("data").toString(),
                        CouponBean::class.java
                    )
                    if (listCos!=null&&listCos.size>0){
                        // Old rows are cleared only when new results exist; on an empty reply the
                        // old rows stay but the list is hidden.
                        listDan.clear()
                        setShowView(true)
                        if (!TextUtils.isEmpty(cardIdStrs)){
                            val listCartAdds = JSON.parseArray(cardIdStrs, String::class.java)
                            for (ts in listCos){
                                for (sn in listCartAdds){
                                    // IDs are compared as trimmed strings. For example, with
                                    // cardIdStrs ["12","15"], a coupon whose couponId is " 15 "
                                    // matches and starts out selected.
                                    if (sn.trim().toString() ==ts.couponId?.trim()?.toString()){
                                        ts.isChoose = true
                                    }
                                }
                            }
                        }
                        listDan.addAll(listCos)
                    }else{
                        setShowView(false)
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                    }
                    chooseCouponAdapter?.notifyDataSetChanged()
                }
                "Api/Platform/addMarketingCouponInfo"->{
                    // After a successful save the screen closes and shows no result to a caller.
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }

    }

    // Switches between the list and the empty-state tip so that only one of them is visible.
    private fun setShowView(isShow:Boolean){
        if (isShow){
            rvAllList.visibility = View.VISIBLE
            llShowTip.visibility = View.GONE
        }else{
            rvAllList.visibility = View.GONE
            llShowTip.visibility = View.VISIBLE
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            // The toast shows the server's error_message field from the failure body.
            val str = body?.getString("error_message")
            Toast.makeText(this, "" + str, Toast.LENGTH_SHORT).show()
            // Rolls back a page step, so a failed page does not count as loaded.
            if (pageIndex != 0) {
                pageIndex--
            }
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
            // Same rollback as for a server-reported failure, here after a transport-level fault.
            if (pageIndex != 0) {
                pageIndex--
            }
        }
    }

    /**
     * 公共的刷新or加载成功
     */
    fun finishRefrsh() {
        // Page 0 means the request came from the first load or a pull-to-refresh, so only the
        // refresh header is closed.
        if (pageIndex == 0) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }
}
