/*
 * Shows a paged list of privilege-card records under three tabs, each backed by its own endpoint
 * and bean type. A tab switch, pull-to-refresh or load-more sets tabIndex and pageIndex, then
 * initRequest sends a GET through HttpRequest with this activity as the RequestResultListener. The
 * result callbacks run on the UI thread, replace or extend couponList and refresh the adapter,
 * whose viewType has to match the bean type in the list. Request building, result merging and
 * stopping the refresh indicator all read pageIndex, so it is changed before each request and
 * rolled back after a failed load-more.
 */
package com.calvato.hedian.activity.privilege_card

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.adapter.SeePurcharseCouponAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.SaleListBean
import com.calvato.mylibrary.bean.ShareNameListBean
import com.calvato.mylibrary.bean.UserCouponBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

class SeePurcharseCouponActivity : BaseActivity(), TabLayout.OnTabSelectedListener, OnRefreshListener, OnLoadMoreListener,
    View.OnClickListener, RequestResultListener {

    /**
     * Holds 0, 1 or 2, and picks both the endpoint in initRequest and the bean class parsed in
     * requestSuccess.
     */
    @Volatile
    var tabIndex = 0

    /**
     * The 1-based page sent as pageNum. Page 1 means a fresh load that replaces the list, and any
     * higher page appends to it.
     */
    @Volatile
    var pageIndex = 1

    /**
     * Holds SaleListBean, ShareNameListBean or UserCouponBean items, depending on tabIndex. It is
     * handed to the adapter and changed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    @Volatile
    var couponList = ArrayList<Any>()

    @Volatile
    var coupondapter: SeePurcharseCouponAdapter? = null

    /**
     * Read from the "pubic_flag" extra in initData and sent as pcid by shareFriend.
     */
    @Volatile
    var cardId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_purchase_conpou_view)
        // The first load is tab 0, page 1, sent without the loading dialog.
        initRequest(false)
        initData()
        initListener()
    }

    /**
     * Fills the shared MyParms.maps with the store id (read from the "store_id" preference, with
     * an empty string when it is absent), the current page and a fixed page size of 10. It then
     * picks the endpoint by tabIndex. Only tab switches pass isShow = true.
     */
    fun initRequest(isShow: Boolean = true) {
        MyParms.maps.put("storeId", "${SPUtils.spUtils.get(this, "store_id", "")}")
        MyParms.maps.put("pageNum", "$pageIndex")
        MyParms.maps.put("pageSize", "10")
        when {
            tabIndex == 0 -> HttpRequest.httpRequest.getRequestSlash(
                2,
                "v2_1/order/privilegeOrder/getListByStore", MyParms.maps, this
            )
            tabIndex == 1 -> HttpRequest.httpRequest.getRequestSlash(
                2,
                "v2_1/order/privilegeOrder/getListByShare", MyParms.maps, this
            )
            else -> {
                HttpRequest.httpRequest.getRequestSlash(
                    2,
                    "v2_1/marketing/privilegeCard/getVerifiList", MyParms.maps, this
                )
            }
        }
        // The map is emptied right after the call so that these keys do not carry over into the
        // next request built from the same map.
        MyParms.maps.clear()
        if (isShow) showLoadDialog()
    }

    override fun initData() {
        cardId = intent.getStringExtra("pubic_flag")
        // A transparent ripple removes the press highlight on the tabs.
        val rippleColor = ColorStateList.valueOf(resources.getColor(android.R.color.transparent))
        findViewById<TabLayout>(R.id.tabLay).tabRippleColor = rippleColor
        val linearLayoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        coupondapter = SeePurcharseCouponAdapter(this, couponList)
        // Tab 0 is selected at start, so the adapter begins in the purchase view that matches
        // SaleListBean items.
        coupondapter?.viewType = SeePurcharseCouponAdapter.ViewType.VIEW_PURCHASE
        findViewById<RecyclerView>(R.id.rvList).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(dividerItemDecoration)
        findViewById<RecyclerView>(R.id.rvList).adapter = coupondapter
    }

    override fun initListener() {
        findViewById<TabLayout>(R.id.tabLay).addOnTabSelectedListener(this)
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.seeBtn).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.seeBtn -> {
                shareFriend()
            }
        }
    }

    /**
     * Launches the released mini program at its card detail page and passes cardId as the pcid
     * query parameter.
     */
    private fun shareFriend() {
        val wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER")
        val req = WXLaunchMiniProgram.Req()
        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER" // 填小程序原始id
        SPUtils.spUtils.get(this, "store_id", "")
        SPUtils.spUtils.get(this, "phone", "")

        req.path = "pages/cardDetail/cardDetail?pcid=$cardId"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh reloads page 1 of the current tab, so its result replaces the list.
        pageIndex = 1
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request so that the callbacks see which page was asked
        // for. A failure brings it back down.
        pageIndex++
        initRequest(false)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The list is cleared before the viewType changes, so the adapter never binds beans of the
        // old tab under the new layout.
        couponList.clear()
        pageIndex = 1
        when (tab?.position) {
            0 -> {
                tabIndex = 0
                coupondapter?.viewType = SeePurcharseCouponAdapter.ViewType.VIEW_PURCHASE
            }
            1 -> {
                tabIndex = 1
                coupondapter?.viewType = SeePurcharseCouponAdapter.ViewType.VIEW_SHARE
            }

            2 -> {
                tabIndex = 2
                coupondapter?.viewType = SeePurcharseCouponAdapter.ViewType.VIEW_USER
            }
        }
        coupondapter?.notifyDataSetChanged()
        initRequest(true)
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            when (action) {
                "v2_1/order/privilegeOrder/getListByStore", "v2_1/order/privilegeOrder/getListByShare", "v2_1/marketing/privilegeCard/getVerifiList" -> {
                    val currentAction = when (tabIndex) {
                        0 -> "v2_1/order/privilegeOrder/getListByStore"
                        1 -> "v2_1/order/privilegeOrder/getListByShare"
                        else -> "v2_1/marketing/privilegeCard/getVerifiList"
                    }
                    // A response for a tab that is no longer selected is dropped.
                    if (action != currentAction) return@runOnUiThread
                    // The items are read from data.datas. If parsing gives null or no items, the
                    // else branch runs.
                    val dataArray = body?.getJSONObject("data")?.getJSONArray("datas")
                    val couponDetail = when(tabIndex){
                        0 -> JSON.parseArray(dataArray.toString(), SaleListBean::class.java)
                        1 -> JSON.parseArray(dataArray.toString(), ShareNameListBean::class.java)
                        else -> JSON.parseArray(dataArray.toString(), UserCouponBean::class.java)
                    }

                    // For example, a page-1 result of 10 items replaces the list, and a page-3
                    // result of 10 items grows 20 to 30. An empty page 1 shows a "no data" toast
                    // and clears the list. An empty later page shows a "no more data" toast and
                    // keeps the list.
                    if (couponDetail != null && couponDetail.size > 0) {
                        if (1 == pageIndex) {
                            couponList.clear()
                        }
                        couponList.addAll(couponDetail)
                    } else {
                        if (1 == pageIndex) {
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                            couponList.clear()
                        } else {
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    coupondapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Handles an error reported by the server by showing its error_message. finishRefrsh runs
     * before the rollback, so a failed load-more of page 3 still stops the load-more footer.
     * pageIndex then returns to 2, and the next load-more asks for page 3 again.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            val string = body?.getString("error_message")
            Toast.makeText(this, "$string", Toast.LENGTH_SHORT).show()
            if (1 == pageIndex) {

            } else {
                pageIndex--
            }
        }
    }

    /**
     * Handles a transport fault by showing the mistake text. It uses the same stop-then-roll-back
     * order as requestFailureData.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
            if (1 == pageIndex) {

            } else {
                pageIndex--
            }
        }
    }

    /**
     * Page 1 means the request came from the first load, a refresh or a tab switch, so the refresh
     * header is stopped. Any other page came from load-more, so the footer is stopped.
     */
    fun finishRefrsh() {
        if (1 == pageIndex) {
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()

        } else {
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }
}
