/*
 * Shows a screen with a header card for the current user's account and a paged, pull-to-refresh
 * member list filtered by a two-way radio choice. On creation it fetches the header first, and
 * only when that succeeds does it request page one of the list, so a refresh reloads both.
 * Load-more and tab changes request only the list, with pageNo and value carrying the page and
 * filter into each call. Every server reply comes back through the RequestResultListener
 * callbacks, which switch on the action path and update views on the main thread.
 */
package com.calvato.hedian.activity.business_circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.SeeBusinessMemAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CenterTopBean
import com.calvato.mylibrary.bean.UserBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_see_business_mem_view.*

/**
 * 查看业务圈成员消息
 */

class SeeBusinessMemActivity : BaseActivity(), View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener, RadioGroup.OnCheckedChangeListener,
        onAdappterListener, RequestResultListener {

    // Created once in initData over userList itself, so edits to that list appear after a notify
    // call.
    @Volatile
    var seeBusinessMemAdapter: SeeBusinessMemAdapter? = null

    // One-based page index sent as pageNum. Load-more raises it before the request, and it is
    // rolled back if that page comes back empty or fails.
    @Volatile
    var pageNo = 1

    // Filter sent as the type parameter: "1" for the rbMem tab, "2" for rbBusiness.
    @Volatile
    var value = "1"

    // Backing list for the adapter: page one replaces its contents, while later pages are
    // appended.
    @Volatile
    var userList = ArrayList<UserBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_business_mem_view)
        initView()
        initData()
        initListener()
        // Must follow initData, because the header success branch calls requestList, whose result
        // notifies the adapter.
        initRequest()
    }


    /**
     * 请求头部的信息
     */

    fun initRequest(isLoading: Boolean = true) {
        // MyParms.maps is shared. It is filled right before each request and cleared right after,
        // so one call's parameters do not leak into the next.
        MyParms.maps.put("phone", "" + SPUtils.spUtils.get(this, "phone", ""))
        HttpRequest.httpRequest.getRequest(2,
                "mobile/operationcenter/get", MyParms.maps, this);
        MyParms.maps.clear()
        // onRefresh passes false, so a pull-to-refresh opens no load dialog; finishRefresh ends
        // that gesture instead.
        if (isLoading)
            showLoadDialog();
    }


    override fun initView() {
        // This runs before initListener attaches the change listener, so the initial selection
        // triggers no extra list request; the first list load comes from the header response.
        rgChoose.check(R.id.rbMem)
    }

    override fun initData() {
        val manager = LinearLayoutManager(this)
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        seeBusinessMemAdapter = SeeBusinessMemAdapter(this, userList)
        seeBusinessMemAdapter?.setAdapterClickListener(this)
        rvList.layoutManager = manager
        rvList.adapter = seeBusinessMemAdapter
        rvList.addItemDecoration(decoration)

    }

    override fun initListener() {
        flLeft.setOnClickListener(this)
        rgChoose.setOnCheckedChangeListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    // Reloading the header also reloads the list, because the header success branch ends with
    // requestList.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request so requestList asks for the next page; the result handlers
        // undo this if nothing arrives.
        pageNo++
        requestList()
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        // Each tab switch restarts at page one, so the response replaces the list instead of
        // appending to it.
        when (checkedId) {
            R.id.rbMem -> {
                value = "1"
                pageNo = 1
                requestList()
            }
            R.id.rbBusiness -> {
                value = "2"
                pageNo = 1
                requestList()
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flLeft -> {
                finish()
            }
        }
    }


    /**
     * 设置为体验店的位置
     */
    @Volatile
    var etPostion = 0

    /**
     * 适配器点击 1-升级体验店    2-查看详情
     */
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // data1 picks the action. A value of 1 asks the server to make the row's member a store,
        // using data2 as that member's phone; 2 opens the detail screen for the row. A non-Int
        // data1 throws ClassCastException.
        when (data1 as Int) {
            1 -> {
                // Remembered so the addstore success branch knows which row to update. A null
                // position falls back to row 0.
                etPostion = postion ?: 0
                MyParms.maps.put("phone", "" + data2)
                HttpRequest.httpRequest.postRequestKVP(2,
                        "mobile/operationcenter/addstore", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
            2 -> {
                var intent = Intent(this, SeeBusinessMemDeatilsActivity::class.java);
                var bundle = Bundle()
                // Passes the tapped UserBean under "pubic_flag". A null position throws here.
                bundle.putSerializable("pubic_flag", userList.get(postion!!))
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * 请求列表的信息
     */

    private fun requestList() {
        MyParms.maps.put("phone", "" + SPUtils.spUtils.get(this, "phone", ""))
        MyParms.maps.put("type", "" + value)
        MyParms.maps.put("pageNum", "" + pageNo)
        // Fixed page size of 10, so pageNo 3 asks for items 21 to 30.
        MyParms.maps.put("pageSize", "10")
        HttpRequest.httpRequest.postJsonRequest(2,
                "mobile/operationcenter/list", MyParms.maps, this)
        MyParms.maps.clear()
    }


    override fun requestSuccess(action: String, body: JSONObject?) {

        runOnUiThread {
            disLoadDialog()
            // Runs before any pageNo rollback below. A load-more that returns nothing therefore
            // still ends the load-more indicator, not the refresh one.
            finishRefresh()
            when (action) {
                "mobile/operationcenter/get" -> {
                    val data = if (body != null)
                        body.getJSONObject("data")
                    else null
                    val base = JSON.parseObject(data.toString(), CenterTopBean::class.java)
                    // apply returns base itself, so the run branch runs only when parsing yields
                    // null.
                    base?.apply {
                        rlTjrLay.visibility = View.VISIBLE
                        Glide.with(this@SeeBusinessMemActivity).load(this.hanterUrl)
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .placeholder(R.mipmap.default_head)
                                .error(R.mipmap.default_head).into(ivHead)
                        tvName.text = this.name
                        // Maps userType 1 to 4 to a display label; any other value leaves tvStyle
                        // unchanged.
                        when (this.userType) {
                            1 -> {
                                tvStyle.text = "普通用户"
                            }
                            2 -> {
                                tvStyle.text = "盟主"
                            }
                            3 -> {
                                tvStyle.text = "运营中心"
                            }
                            4 -> {
                                tvStyle.text = "城市合伙人"
                            }
                        }
                        tvPhone.text = this.phone
                        tvRiQi.text = "" + PublicTools.tools.dataFormat(this.createTime)
                        tvCount.text = "" + this.totalUser
                        tvAgent.text = "" + this.totalDirectPush
                        tvMemCount.text = "" + this.totalFission
                    } ?: run {
                        rlTjrLay.visibility = View.GONE
                        tvTjr.text = "暂无推荐人"
                    }
                    // The list request is chained after the header so both stay in step after a
                    // create or refresh.
                    requestList()
                }
                "mobile/operationcenter/addstore" -> {
                    // Updates the stored row locally and redraws only that row instead of
                    // reloading the list.
                    userList.get(etPostion).userType = 1
                    userList.get(etPostion).isWhetherStore = true
                    seeBusinessMemAdapter?.notifyItemChanged(etPostion)
                    Toast.makeText(this, "送TA一个体验店成功", Toast.LENGTH_SHORT).show()
                }
                "mobile/operationcenter/list" -> {
                    val data = if (body != null)
                        body.getJSONObject("data")
                    else null
                    val jsonArray: JSONArray? = data?.getJSONArray("datas")
                    val base = JSON.parseArray(jsonArray.toString(), UserBean::class.java)
                    // For example, on page 3 a non-empty result is appended. An empty result sets
                    // pageNo back to 2, so the next load-more asks for page 3 again.
                    if (base != null && base.size > 0) {
                        if (pageNo == 1) {
                            userList.clear()
                        }
                        userList.addAll(base)
                    } else {
                        if (pageNo == 1) {
                            userList.clear()
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            pageNo--
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    seeBusinessMemAdapter?.notifyDataSetChanged()
                }
            }
        }
    }


    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Only list loads beyond page one are rolled back; a failed header or addstore call
            // leaves pageNo unchanged.
            if (action == "mobile/operationcenter/list" && pageNo > 1)
                pageNo--
            var error: String? = body?.getString("error_message")
            // If body or its error_message is null, toString yields the text "null", and that is
            // what the toast shows.
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (action == "mobile/operationcenter/list" && pageNo > 1)
                pageNo--
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 关闭刷新
     */
    private fun finishRefresh() {
        // Relies on pageNo still holding the requested page, which is why callers invoke this
        // before rolling pageNo back.
        if (pageNo == 1)
            sRefresh.finishRefresh()
        else
            sRefresh.finishLoadMore()
    }

}
