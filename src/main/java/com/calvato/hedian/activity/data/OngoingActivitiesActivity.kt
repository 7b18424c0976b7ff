/*
 * Shows a store's ongoing activities and a paged list of ended activities in two lists under one
 * pull-to-refresh layout. On create it posts findBstoreHdInfo, and that request's success handler
 * then posts findBstoreEndHdInfoList, so the ended list is only fetched after ongoing data
 * arrives. Pull-to-refresh resets pageNo to 0 and repeats that chain, while load-more increments
 * pageNo and asks only for more ended activities. Both adapters report taps to the same callback,
 * which opens a detail screen and picks the list to read from using the values the adapter
 * reports.
 */
package com.calvato.hedian.activity.data

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.OnGoingActAdapter
import com.calvato.hedian.R
import com.calvato.hedian.activity.big_turntable.LuckyDrawDeatilsActivity
import com.calvato.hedian.activity.circle.OneKeyCircleActivity
import com.calvato.hedian.activity.coupon.CouponDeatilsActivity
import com.calvato.hedian.activity.distribution.DistributionSystemActivity
import com.calvato.hedian.activity.index.alliance_card.StoreAllianceActivity
import com.calvato.hedian.activity.integral.IntegralMarketingActivity
import com.calvato.hedian.activity.privilege_card.PrivilegeCardAInfoctivity
import com.calvato.hedian.activity.recommend_courtesy.RecommendCourtesyDeatilsActivity
import com.calvato.hedian.activity.stored_management.StoredValueManagementActivity
import com.calvato.hedian.tools.CodeMarketingActivity
import com.calvato.hedian.tools.MemberFissionActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.OnGoingBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_ongoing_activities_view.*

/**
 * 进行中的活动 和 已经结束的活动数据
 */
class OngoingActivitiesActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, View.OnClickListener, onAdappterListener, RequestResultListener {
    // Built in initData over dataList and dataEndList; each list is updated in place and then the
    // adapter is notified.
    @Volatile
    var onGoingActAdapter: OnGoingActAdapter? = null
    @Volatile
    var endActAdapter: OnGoingActAdapter? = null

    // Zero-based page index for the ended list; finishRefresh also reads it to decide whether a
    // refresh or a load-more is ending.
    @Volatile
    var pageNo: Int = 0

    // Cleared and refilled in place rather than reassigned, because the ongoing adapter was built
    // with this instance.
    @Volatile
    var dataList = ArrayList<OnGoingBean>()
    @Volatile
    var dataEndList = ArrayList<OnGoingBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ongoing_activities_view)
        initRequest()
        initData()
        initListener()
    }

    // Refresh passes false so the swipe gesture doesn't also open the loading dialog; the first
    // load uses the default true.
    fun initRequest(isLoading: Boolean = true) {
        // MyParms.maps is a shared parameter map: it is filled, posted and cleared at once so
        // these keys don't carry into the next request built on it. The store id comes from
        // preferences and defaults to an empty string.
        MyParms.maps.put("storeId", "${SPUtils.spUtils.get(this, "store_id", "")}")
        HttpRequest.httpRequest.postRequestKVP(1, "findBstoreHdInfo", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading) {//需要加载dialog时 开启
            showLoadDialog()
        }
    }

    // Asks for one page of ended activities, ten per page, at the current pageNo.
    fun initBootomRequest() {
        MyParms.maps.put("pageIndex", "${pageNo}")
        MyParms.maps.put("pageSize", "10")
        MyParms.maps.put("storeId", "${SPUtils.spUtils.get(this, "store_id", "")}")
        HttpRequest.httpRequest.postRequestKVP(1, "findBstoreEndHdInfoList", MyParms.maps, this)
        MyParms.maps.clear()
    }


    override fun initData() {
        //正在进行中活动
        onGoingActAdapter = OnGoingActAdapter(this, dataList, 2)
        onGoingActAdapter?.setAdapterClickListener(this)
        rvOnGoingActList.layoutManager = LinearLayoutManager(this)
        rvOnGoingActList.addItemDecoration(SpaceItemDecoration(0, 20))
        rvOnGoingActList.adapter = onGoingActAdapter
        //已结束活动
        endActAdapter = OnGoingActAdapter(this, dataEndList, 3)
        endActAdapter?.setAdapterClickListener(this)
        rvOnEndActList.layoutManager = LinearLayoutManager(this)
        rvOnEndActList.addItemDecoration(SpaceItemDecoration(0, 20))
        rvOnEndActList.adapter = endActAdapter
    }

    override fun initListener() {
        flOningBack.setOnClickListener(this)
        onGoingRefresh.setOnRefreshListener(this)
        onGoingRefresh.setOnLoadMoreListener(this)
    }

    // data2 is the activity type code and selects the screen to open; codes outside 1 to 11 do
    // nothing. Only codes 5, 6 and 9 pass an activity id.
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        when (data2 as String) {
            "1" -> {//特权卡
                startActivity(Intent(this, PrivilegeCardAInfoctivity::class.java))
            }
            "2" -> {//门店联盟
                startActivity(Intent(this, StoreAllianceActivity::class.java))
            }
            "3" -> {//码上营销
                startActivity(Intent(this, CodeMarketingActivity::class.java))
            }
            "4" -> {//会员裂变
                startActivity(Intent(this, MemberFissionActivity::class.java))
            }
            "5" -> {//大转盘
                var intent = Intent(this, LuckyDrawDeatilsActivity::class.java)
                // data1 equal to 2 means the tap came from the ongoing list (the mode its adapter
                // was built with); any other value reads the ended list. For example, code "5" at
                // position 3 of the ongoing list sends dataList[3].activityId.
                if (data1 as Int == 2) {
                    intent.putExtra("pubic_flag", "${dataList[postion!!].activityId}")
                } else {
                    intent.putExtra("pubic_flag", "${dataEndList[postion!!].activityId}")
                }
                startActivity(intent)
            }
            "6" -> {//优惠券
                val intent = Intent(this, CouponDeatilsActivity::class.java)

                if (data1 as Int == 2) {
                    // Coupon and recommend-gift details take the id under pubic_other_flag, while
                    // the lucky draw uses pubic_flag.
                    intent.putExtra("pubic_other_flag", "${dataList[postion!!].activityId}")
                } else {
                    intent.putExtra("pubic_other_flag", "${dataEndList[postion!!].activityId}")
                }
                startActivity(intent)

            }
            "7" -> {//推广返利
                startActivity(Intent(this, DistributionSystemActivity::class.java))
            }
            "8" -> {//储值
                startActivity(Intent(this, StoredValueManagementActivity::class.java))
            }
            "9" -> {//推荐有礼
                val intent = Intent(this, RecommendCourtesyDeatilsActivity::class.java)
                if (data1 as Int == 2) {
                    intent.putExtra("pubic_other_flag", "${dataList[postion!!].activityId}")
                } else {
                    intent.putExtra("pubic_other_flag", "${dataEndList[postion!!].activityId}")
                }
                startActivity(intent)
            }
            "10" ->{//一键朋友圈
                startActivity(Intent(this,OneKeyCircleActivity::class.java))
            }
            "11" ->{//积分营销
                startActivity(Intent(this,IntegralMarketingActivity::class.java))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flOningBack -> finish()
        }
    }

    // Going back to page 0 makes the chained ended-list request replace that list instead of
    // appending.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 0
        initRequest(false)
    }

    // Incremented before the request so it asks for the next page: from 0, the request sends
    // pageIndex 1.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        initBootomRequest()
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Network callbacks may arrive off the main thread, and lists, adapters and toasts must be
        // touched on it.
        runOnUiThread {
            disLoadDialog()
            // Runs before any rollback of pageNo, so it still sees the page this response belongs
            // to.
            finishRefresh()
            when (action) {
                "findBstoreHdInfo" -> {
                    val arr = body?.getJSONArray("data")

                    var list = JSON.parseArray("${arr}", OnGoingBean::class.java)
                    // An empty or missing result still clears the list so rows from an earlier
                    // load don't stay on screen.
                    if (list != null && list.size > 0) {
                        dataList.clear()
                        dataList.addAll(list)
                        onGoingActAdapter?.notifyDataSetChanged()
                    } else {
                        dataList.clear()
                        onGoingActAdapter?.notifyDataSetChanged()
                        Toast.makeText(this, "进行中活动暂无数据", Toast.LENGTH_SHORT).show()
                    }
                    //获取结束的活动
                    initBootomRequest()
                }
                "findBstoreEndHdInfoList" -> {
                    val arr = body?.getJSONArray("data")
                    var list = JSON.parseArray("${arr}", OnGoingBean::class.java)
                    if (list != null && list.size > 0) {
                        // Page 0 replaces the ended list, and any later page appends to it.
                        if (pageNo == 0) {
                            dataEndList.clear()
                        }
                        dataEndList.addAll(list)
                    } else {
                        if (pageNo == 0) {
                            dataEndList.clear()
                            Toast.makeText(this, "关闭活动暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            // An empty later page undoes the increment from onLoadMore: at pageNo
                            // 2 it drops back to 1, so the next load-more asks for page 2 again.
                            pageNo--
                            Toast.makeText(this, "关闭活动没有更多数据了", Toast.LENGTH_SHORT).show()

                        }
                    }
                    endActAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Only a failed ended-list page above 0 is rolled back; a failed findBstoreHdInfo does
            // not go on to request ended activities.
            if (action == "findBstoreEndHdInfoList" && pageNo > 0) {
                pageNo--
            }
            // The server's error_message is shown as the toast text.
            val msg = body?.getString("error_message")
            Toast.makeText(this, "${msg}", Toast.LENGTH_SHORT).show()
        }
    }

    // Handles transport-level faults the same way as server failures, showing the mistake text
    // instead.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (action == "findBstoreEndHdInfoList" && pageNo > 0) {
                pageNo--
            }
            Toast.makeText(this, "${mistake}", Toast.LENGTH_SHORT).show()
        }
    }

    // With pageNo 0 it stops the refresh header, and otherwise the load-more footer. For example,
    // a load-more for page 1 ends the footer even when it fails.
    private fun finishRefresh() {
        if (pageNo == 0) {
            onGoingRefresh.finishRefresh()
        } else {
            onGoingRefresh.finishLoadMore()
        }
    }
}
