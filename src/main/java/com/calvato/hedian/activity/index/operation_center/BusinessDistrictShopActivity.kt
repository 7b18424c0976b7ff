/*
 * Shows a paged list of a league's stores that can be sorted by time or by amount and filtered by
 * search text. Each request is built in initRequest from the shared MyParms.maps and posted
 * through HttpRequest. The reply arrives in one of the RequestResultListener callbacks, which
 * switch to the UI thread. pageIndex is the state shared by these steps: refresh, sort and search
 * reset it to 1, load-more advances it, and an empty later page or a failure rolls it back.
 * Tapping an item either opens the store detail activity or launches a mini program page.
 */
package com.calvato.hedian.activity.index.operation_center

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.dianfengshan.BusinessDisShopAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueStoreBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_business_dis_shop_view.*

class BusinessDistrictShopActivity : BaseActivity(), onAdappterListener, View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener, RequestResultListener, RadioGroup.OnCheckedChangeListener {
    var businessDisShopAdapter: BusinessDisShopAdapter? = null
    // Backing list handed to the adapter, so it is changed in place and followed by
    // notifyDataSetChanged rather than replaced.
    var listCard = ArrayList<LeagueStoreBean>()
    // Page number starts at 1; finishRefresh reads it to decide which indicator to close.
    var pageIndex = 1
    var orderBy = 1
    // League id read from the "pubic_flag" extra (0 if absent), sent as leagueId and passed on to
    // the detail screen.
    var id: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_dis_shop_view)
        initView()
        initData()
        initListener()
        // An empty search string leaves the search key out of the first request.
        initRequest("")
    }

    override fun initView() {
        id = intent.getIntExtra("pubic_flag", 0)
        // Called before initListener attaches the change listener, so this default selection does
        // not trigger a second request through onCheckedChanged.
        rgChoose.check(R.id.rbTime)
    }

    // Example: pageIndex 3 with the default flag sends pageNum 3 and pageSize 10 and shows the
    // load dialog; refresh, load-more and search pass false to skip it.
    fun initRequest(search: String, isLoading: Boolean = true) {
        MyParms.maps["leagueId"] = id
        MyParms.maps["orderBy"] = orderBy
        MyParms.maps["pageNum"] = pageIndex
        MyParms.maps["pageSize"] = 10
        if (!TextUtils.isEmpty(search)) {
            MyParms.maps["search"] = search
        }
        HttpRequest.httpRequest.postJsonRequest(2, "v2_1/marketing/league/store", MyParms.maps, this)
        // Clearing here keeps a search key from one call from leaking into a later call that has
        // no search text.
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this@BusinessDistrictShopActivity)
        businessDisShopAdapter = BusinessDisShopAdapter(this@BusinessDistrictShopActivity, listCard)
        businessDisShopAdapter?.setAdapterClickListener(this@BusinessDistrictShopActivity)
        rvListCard.layoutManager = linearLayoutManager
        rvListCard.addItemDecoration(SpaceItemDecoration(0, 30))
        rvListCard.adapter = businessDisShopAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this@BusinessDistrictShopActivity)
        sRefresh.setOnRefreshListener(this@BusinessDistrictShopActivity)
        sRefresh.setOnLoadMoreListener(this@BusinessDistrictShopActivity)
        rgChoose.setOnCheckedChangeListener(this@BusinessDistrictShopActivity)
        etRecordSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit empties the list, but only non-empty text starts a new page-1 request, so
            // clearing the box leaves the list empty until a refresh.
            override fun afterTextChanged(s: Editable?) {
                listCard.clear()
                businessDisShopAdapter?.notifyDataSetChanged()
                if (!TextUtils.isEmpty(s)) {
                    pageIndex = 1
                    initRequest(s.toString(), false)
                }
            }
        })
    }

    // Unknown ids keep the previous orderBy; either way the list restarts from page 1 with the
    // current trimmed search.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbTime -> orderBy = 1
            R.id.rbMoney -> orderBy = 2
        }
        pageIndex = 1
        listCard.clear()
        businessDisShopAdapter?.notifyDataSetChanged()
        initRequest(etRecordSearch.editableText.toString().trim(), true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        initRequest(etRecordSearch.editableText.toString().trim(), false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request; the response handlers undo this if the page is empty or the
        // call fails.
        pageIndex += 1
        initRequest(etRecordSearch.editableText.toString().trim(), false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flBack -> finish()
        }
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // data1 carries the tap kind (1 or 2), and postion must be non-null for either branch to
        // index listCard.
        when (data1 as Int) {
            //进入商户详情
            1 -> {
                val intent = Intent(this@BusinessDistrictShopActivity, BuisnessShopDeatilsActivity::class.java)
                intent.putExtra("pubic_flag", listCard[postion!!].shopId)
                intent.putExtra("pubic_params", listCard[postion].storeName)
                intent.putExtra("pubic_other_flag", id)
                startActivity(intent)
            }
            //打开小程序中的店铺详情
            2 -> {
                //初始化api
                val iwxApi = WXAPIFactory.createWXAPI(this@BusinessDistrictShopActivity, "YOUR_WX_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                //gh_开头的原始id
                req.userName = "gh_YOUR_MINI_PROGRAM_ID"
                val storeId = listCard[postion!!].storeId
                // Example: storeId 42 gives the path pages/storeDetail/storeDetail?storeId=42.
                req.path = String.format("pages/storeDetail/storeDetail?storeId=%s", storeId)
                // 可选打开 开发版，体验版和正式版
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                iwxApi.sendReq(req)
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Runs before any pageIndex rollback below, so it still sees the page that was
            // requested.
            finishRefresh()
            when (action) {
                "v2_1/marketing/league/store" -> {
                    val jsonArray = body?.getJSONObject("data")?.getJSONArray("datas")
                    // Non-empty results replace the list on page 1 and are appended on later
                    // pages.
                    val items = JSON.parseArray(jsonArray.toString(), LeagueStoreBean::class.java)
                    if (items != null && items.size > 0) {
                        if (pageIndex == 1) {
                            listCard.clear()
                        }
                        listCard.addAll(items)
                    } else {
                        if (pageIndex == 1) {
                            listCard.clear()
                            Toast.makeText(this@BusinessDistrictShopActivity, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            // Example: a load-more that asked for page 4 and got nothing sets
                            // pageIndex back to 3, so the next load-more asks for page 4 again.
                            pageIndex -= 1
                            Toast.makeText(this@BusinessDistrictShopActivity, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    businessDisShopAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Page 1 is never rolled back, which keeps pageIndex at 1 or above.
            if (pageIndex > 1) pageIndex -= 1
            // A null body or a missing message shows the text "null" because of the string
            // concatenation.
            val errorCode = body?.getString("error_message")
            Toast.makeText(this@BusinessDistrictShopActivity, "" + errorCode, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (pageIndex > 1) pageIndex -= 1
            Toast.makeText(this@BusinessDistrictShopActivity, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

    // pageIndex 1 means the request came from a refresh or a reset, so the refresh header is
    // closed; higher pages close the load-more footer.
    fun finishRefresh() {
        if (pageIndex == 1) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }
}
