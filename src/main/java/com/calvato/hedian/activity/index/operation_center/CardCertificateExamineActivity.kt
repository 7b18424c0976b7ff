/*
 * Shows league coupons awaiting or past review in three tabs, with search, pull-to-refresh and
 * paging. Startup reads the league id and builds the tabs and list, then fetches per-tab counts.
 * The count response rebuilds the tab titles with those numbers and then requests the coupon list.
 * The list response replaces or extends cardList depending on pageIndex. Each request fills the
 * shared MyParms.maps, sends it, then clears it. Tapping a row opens the detail screen for a
 * result, and an OK result removes that row locally.
 */
package com.calvato.hedian.activity.index.operation_center

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.CardCertificationAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueCountBean
import com.calvato.mylibrary.bean.LeagueCouponBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SpaceItemDecoration

/**
 * Acts as its own adapter click listener, HTTP result callback, refresh and load-more listener,
 * and back-button handler.
 */
class CardCertificateExamineActivity : BaseActivity(), onAdappterListener, View.OnClickListener, RequestResultListener, OnRefreshListener, OnLoadMoreListener {
    @Volatile
    var cardCertificationAdapter: CardCertificationAdapter? = null

    /**
     * League id taken from the "pubic_flag" extra, or 0 if it is absent. It is sent as leagueId in
     * both requests.
     */
    @Volatile
    var id = 0

    /**
     * Position of the selected tab. initTabs reads it so the same tab stays selected after the
     * titles are rebuilt.
     */
    @Volatile
    var tabIndex = 0

    @Volatile
    var cardList: ArrayList<LeagueCouponBean> = ArrayList()

    /**
     * Default titles, replaced with count-bearing ones after the count response. Their order must
     * match the position-to-status mapping in onTabSelected.
     */
    @Volatile
    var tabs: ArrayList<String> = arrayListOf("待审核","已审核","已下架")

    /**
     * One-based page number. It is reset to 1 by a tab change, a non-empty search or a refresh,
     * and stepped back when a later page comes back empty.
     */
    @Volatile
    var pageIndex: Int = 1

    /**
     * List filter chosen by the tab. The default of 2 matches tab 0, which is selected first.
     */
    @Volatile
    var status: Int = 2

    /**
     * Row index of the last tapped item, or -1 when there is none, which onActivityResult checks
     * before removing.
     */
    @Volatile
    var edPostion: Int = -1; //点击的位置

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_certificate_examine_view)
        initView()
        initData()
        initListener()
        initRequestCount(false)
    }

    override fun initView() {
        id = intent.getIntExtra("pubic_flag", 0)
    }


    /**
     * Requests the per-tab counts. The list itself is only fetched after this succeeds, from the
     * count branch of requestSuccess.
     */
    fun initRequestCount(isLoading:Boolean=true){
        MyParms.maps["leagueId"] = id
        HttpRequest.httpRequest.getRequestSlash(2,  "v2_1/marketing/league/countLeagueCoupon", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading)
            showLoadDialog()
    }

    fun initRequest(search: String,isLoading:Boolean=true) {
        MyParms.maps["leagueId"] = id
        MyParms.maps["pageNum"] = pageIndex
        MyParms.maps["pageSize"] = 10
        // Status 2 queries both 2 and 5. Any value other than 2 or 1 falls through to a filter of
        // 4.
        if (status==2){
            MyParms.maps["status"] = arrayListOf(2, 5)
        }else if(status==1){
            MyParms.maps["status"] = arrayListOf(1)
        }else{
            MyParms.maps["status"] = arrayListOf(4)
        }
        // An empty search is left out of the body entirely rather than sent as an empty value.
        if (!TextUtils.isEmpty(search)) {
            MyParms.maps["search"] = search
        }
        HttpRequest.httpRequest.postJsonRequest(2,  "v2_1/marketing/league/coupon/check/list", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading)
            showLoadDialog()
    }

    override fun initData() {
        initTabs()
        var manager = LinearLayoutManager(this)
        cardCertificationAdapter = CardCertificationAdapter(this, cardList)
        cardCertificationAdapter?.setAdapterClickListener(this)
        var rvList=findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = manager
        rvList.addItemDecoration(SpaceItemDecoration(0, 30))
        rvList.adapter = cardCertificationAdapter
    }

    /**
     * Clears and re-adds every tab. Only the tab whose index equals tabIndex is added as selected.
     */
    fun initTabs(){
        var tabLay = findViewById<TabLayout>(R.id.tabLay)
        tabLay.removeAllTabs()
        for ((index,value) in tabs.withIndex()){
            var tab = tabLay.newTab()
            tab.text = value
            tabLay.addTab(tab, index, tabIndex == index)
        }
    }


    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
        var etRecordSearch=findViewById<EditText>(R.id.etRecordSearch)
        etRecordSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            // Every edit empties the visible list. Only non-empty text starts a fresh page-1
            // query, so clearing the box leaves the list empty until a refresh or tab change.
            override fun afterTextChanged(str: Editable?) {
                cardList.clear()
                cardCertificationAdapter?.notifyDataSetChanged()
                if (!TextUtils.isEmpty(str)){
                    pageIndex = 1
                    initRequest(str.toString(),false)
                }
            }
        })
        findViewById<TabLayout>(R.id.tabLay).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            // Resets paging and sets the filter and adapter display type from the tab position. It
            // then reloads using the trimmed search text, with the loading dialog shown. A
            // position outside 0 to 2 keeps the previous status.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tabIndex = tab?.position ?: 0
                cardList.clear()
                pageIndex = 1
                when (tab?.position) {
                    0->{
                        status=2
                        cardCertificationAdapter?.setShowType(CardCertificationAdapter.Type.DSH)
                    }
                    1->{
                        status=1
                        cardCertificationAdapter?.setShowType(CardCertificationAdapter.Type.YSH)
                    }
                    2->{
                        status=4
                        cardCertificationAdapter?.setShowType(CardCertificationAdapter.Type.YXJ)
                    }
                }
                cardCertificationAdapter?.notifyDataSetChanged()
                var etRecordSearch=findViewById<EditText>(R.id.etRecordSearch)
                var str = etRecordSearch.editableText.toString().trim()
                initRequest(str)
            }
        })
    }

    /**
     * The position indexes cardList. Type 1 opens details with flag 1 and request code 666, and
     * type 2 with flag 2 and request code 888. Any other type builds the intent but starts
     * nothing.
     */
    override fun onAdappterViewClick(postion: Int?, Type: Any?, data: Any?, view: View?) {
        edPostion = postion ?: -1
        val type = Type as Int
        val intent = Intent(this@CardCertificateExamineActivity, UnionCouponDeatilsActivity::class.java)
        intent.putExtra("pubic_params", cardList[postion!!].id)
        when (type) {
            1->{
                intent.putExtra("pubic_flag", 1)
                startActivityForResult(intent, 666)
            }
            2->{
                intent.putExtra("pubic_flag", 2)
                startActivityForResult(intent, 888)
            }
        }
    }

    /**
     * Refresh goes through the count request, whose response re-runs the list request, so the tab
     * counts and the list both update.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        initRequestCount(false)
    }

    /**
     * The page is incremented before the request. If that page comes back empty, requestSuccess
     * decrements it again.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        var etRecordSearch=findViewById<EditText>(R.id.etRecordSearch)
        var str = etRecordSearch.editableText.toString().trim()
        initRequest(str,false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
        }
    }

    /**
     * A result code of -1 is RESULT_OK. For either detail request code, the tapped row is dropped
     * locally instead of reloading the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (-1 == resultCode){
            when (requestCode) {
                666,888-> if (edPostion != -1){
                    cardList.removeAt(edPostion)
                    cardCertificationAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Switches to the UI thread before touching views. finishRefresh runs before the branch, so it
     * sees pageIndex before any decrement below.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when (action) {
                "v2_1/marketing/league/countLeagueCoupon" -> {
                    var dataInfo=body?.getJSONObject("data")
                    // For example, a countWait of 3 gives the first tab its base title followed by
                    // "(3)".
                    var result=JSON.parseObject(dataInfo.toString(), LeagueCountBean::class.java)
                    if (result != null) {
                        tabs.clear()
                        tabs.add(String.format("待审核(%s)",result.countWait))
                        tabs.add(String.format("已审核(%s)",result.countChecked))
                        tabs.add(String.format("已下架(%s)",result.countDismount))
                        initTabs()
                    }
                    var etRecordSearch=findViewById<EditText>(R.id.etRecordSearch)
                    var str = etRecordSearch.editableText.toString().trim()
                    // Fetches the list only after the counts have arrived, keeping the current
                    // search text.
                    initRequest(str,false)
                }
                "v2_1/marketing/league/coupon/check/list" -> {
                    var dataInfo=body?.getJSONObject("data")
                    var listInfo=dataInfo?.getJSONArray("datas")
                    // Page 1 replaces the list and later pages append to it. For example, an empty
                    // page 3 moves pageIndex back to 2, so the next load-more asks for page 3
                    // again.
                    var list=JSON.parseArray(listInfo.toString(), LeagueCouponBean::class.java)
                    if (list != null && list.size > 0) {
                        if (pageIndex == 1) {
                            cardList.clear()
                        }
                        cardList.addAll(list)
                    } else if (pageIndex == 1) {
                        cardList.clear()
                        val toast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        pageIndex--
                        val toast = Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                    cardCertificationAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Server-reported failure: shows error_message, which reads "null" when the key is missing
     * because of the string concatenation, and empties the list.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            val message = body?.getString("error_message")
            val toast = Toast.makeText(this, "" + message, Toast.LENGTH_SHORT)
            toast.show()
            cardList.clear()
            cardCertificationAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Transport-level fault: reports the message but keeps the list as it is, unlike
     * requestFailureData.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            val toast = Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Stops the pull-to-refresh indicator when on page 1, otherwise the load-more indicator.
     */
    fun finishRefresh(){
        if (pageIndex == 1) {
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }
}
