/*
 * Shows one customer's card record history as a paged list with pull-to-refresh and load-more. The
 * customer bean and league id come from the launching intent. initRequest sends them with the
 * current page through HttpRequest, and the result callbacks fill listData, which the adapter
 * renders. pageIndex is shared state: refresh resets it to 1, load-more raises it, and empty or
 * failed pages lower it again. onCreate's order matters, because initView must set
 * customerDetailBean and id before initRequest reads them.
 */
package com.calvato.hedian.activity.index.operation_center

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.ConsumptionDeatilsAapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CustomerDetailBean
import com.calvato.mylibrary.bean.RecordUserBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil
import kotlinx.android.synthetic.main.activity_consumption_details_view.*

class ConsumptionDetailsActivity : BaseActivity(), RequestResultListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    @Volatile
    var customeDeatilsAapter: ConsumptionDeatilsAapter? = null

    @Volatile
    var customerDetailBean: CustomerDetailBean.CustomerDetailBean_2? = null

    @Volatile
    var id: Int = 0

    // One-based page number sent as pageNum; it also decides which indicator finishRefresh stops.
    @Volatile
    var pageIndex = 1

    // The adapter gets this same list instance in initData, so it is only ever cleared and
    // appended in place.
    @Volatile
    var listData = arrayListOf<RecordUserBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consumption_details_view)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
        initData()
        initListener()
        initRequest()
    }

     override fun initView() {
        // Sent to the server as leagueId, and it falls back to 0 when the extra is absent.
        id = intent.getIntExtra("pubic_flag", 0)
        try {
            // A missing extra makes this cast throw, and the catch leaves the header empty.
            // customerDetailBean then stays null, and the string template in initRequest sends the
            // text "null" as userId.
            customerDetailBean = intent.getSerializableExtra("pubic_params") as CustomerDetailBean.CustomerDetailBean_2
            if( customerDetailBean != null){

                Glide.with(this)
                        .load( customerDetailBean?.avatarUrl)
                        .apply(RequestOptions.bitmapTransform( CircleCrop()))
                        .placeholder(R.mipmap.default_head)
                        .error(R.mipmap.default_head)
                        .into(ivCheckDeaImg)


                tvChecDeaName.setText( customerDetailBean?.nickName)
                tvRiQi.setText("加入联盟时间："+ customerDetailBean?.joinTime)
            }

        }catch (e:Exception){
            e.printStackTrace()
        }

    }

     fun initRequest(isLoading:Boolean = true) {
        // The shared parameter map is filled, handed to the request and then cleared, so the next
        // call starts from an empty map.
        MyParms.getMaps().put("userId","${customerDetailBean?.userId}")
        MyParms.getMaps().put("leagueId",id)
        MyParms.getMaps().put("pageNum",pageIndex)
        MyParms.getMaps().put("pageSize",10)
        HttpRequest.getHttpRequest().getRequestSlash(2, "v2_1/marketing/league/card/record", MyParms.getMaps() ,this)
        MyParms.getMaps().clear()


        // Refresh and load-more pass false, because the refresh layout already shows its own
        // progress indicator.
        if (isLoading)
        showLoadDialog()

    }

     override fun initData() {
        val mLinearLayoutManager = LinearLayoutManager(this)
        val decoration =  DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        customeDeatilsAapter = ConsumptionDeatilsAapter(this,listData)
        rvList.addItemDecoration(decoration)
        rvList.layoutManager = mLinearLayoutManager
        rvList.adapter = customeDeatilsAapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.my.giftmall.R.id.flBack ->{
                finish()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Restarting at page 1 makes requestSuccess replace listData instead of appending to it.
        pageIndex = 1
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex ++
        initRequest(false)
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // This runs before any pageIndex rollback below, so it stops the indicator that
            // matches the request that just ran.
            finishRefresh()
            when(action){
                "v2_1/marketing/league/card/record" ->{
                    var jsonaArray =  body?.getJSONObject("data")?.getJSONArray("datas")
                    val mBeans =  JSON.parseArray(jsonaArray.toString(), RecordUserBean::class.java)
                    // Page 1 with rows replaces the list, and a later page appends. An empty page
                    // 1 clears the list. An empty later page steps back, so at page 3 the index
                    // returns to 2 and the next load-more asks for page 3 again.
                    if (mBeans != null && mBeans.size > 0){
                        if (pageIndex == 1) listData.clear()
                        listData.addAll(mBeans)
                    }else if (pageIndex ==1){
                        listData.clear()
                        Toast.makeText(this,"暂无数据", Toast.LENGTH_SHORT).show()
                    }else {
                        pageIndex --
                        Toast.makeText(this,"没有更多数据了", Toast.LENGTH_SHORT).show()
                    }
                    customeDeatilsAapter?.notifyDataSetChanged()

                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // This rolls back the failed load-more so a retry fetches the same page, and it never
            // goes below 1.
            if (pageIndex > 1) pageIndex --
            val error = body?.getString("error_message")
            // Concatenating with an empty string turns a missing message into the text "null"
            // instead of passing null to makeText.
            Toast.makeText(this,""+error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (pageIndex > 1) pageIndex --
            Toast.makeText(this,""+mistake, Toast.LENGTH_SHORT).show()
        }
    }


    // A page index of 1 means a pull-to-refresh is in progress, and any higher index means a
    // load-more is.
    fun finishRefresh(){
        if (pageIndex == 1)
            sRefresh.finishRefresh()
        else
            sRefresh.finishLoadMore()
    }
}
