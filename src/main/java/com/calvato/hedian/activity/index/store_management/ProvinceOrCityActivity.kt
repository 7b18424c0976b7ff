/*
 * Lets the user pick a province or a city from a paged server list and returns the chosen entry to
 * the caller. The intent extra "pubic_other_flag" picks the mode, and initRequest builds the
 * request in the shared MyParms.maps. The replies arrive in requestSuccess, requestFailureData or
 * requestFault, which run on the UI thread. pageIndex is shared by all of them: page 0 replaces
 * listDan, later pages append to it, and a failed page is rolled back. The adapter holds the same
 * listDan instance, so every change is followed by notifyDataSetChanged.
 */
package com.calvato.hedian.activity.index.store_management

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.calvato.hedian.adapter.ProvinceAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ProvinceBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_bank_list_view.*

/**
 * 描述：省/市选择
 */
class ProvinceOrCityActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener,
    RequestResultListener, onAdappterListener {


    // The backing list for the adapter; it is mutated in place and never reassigned, so the
    // adapter keeps seeing the current rows.
    @Volatile
    var listDan = arrayListOf<ProvinceBean>()

    // A value of 1 selects provinces; any other value selects cities.
    @Volatile
    var showType:Int=1

    // The zero-based page last requested; 0 means a fresh list, so the next reply replaces the
    // rows instead of appending them.
    @Volatile
    var pageIndex = 0

    @Volatile
    var bankNun: String? = null

    @Volatile
    var bankAdapter: ProvinceAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_list_view)
        initView()
        initRequest()
        initData()
        initListener()
    }

    override fun initView() {
        bankNun = intent.getStringExtra("pubic_flag")
        // Falls back to province mode (1) when the caller passes no mode.
        showType= intent.getIntExtra("pubic_other_flag",1)
        if(showType ==1){
            tvTitle.text="省选择"
        }else{
            tvTitle.text="市选择"
        }
    }

    /**
     * isLoading 判断 是否显示加载dialog
     * str 搜索关键字
     */
    fun initRequest(isLoading: Boolean = true, str: String = "") {
        // A keyword search restarts paging at page 0, so its results replace the list instead of
        // appending. "name" is only sent with a keyword; refresh passes the search box keyword,
        // and load more puts it in the map itself.
        if (str.isNotBlank() && str.length != 0) {
            pageIndex = 0;
            MyParms.maps.put("name", "" + str)
        }
        if(showType==1){
            MyParms.maps.put("grade", "2")
        }else{
            MyParms.maps.put("grade", "3")
        }
        MyParms.maps.put("grade",if (showType==1) "2" else "3")//2:省 3:市
        // The page number is sent as a string with a fixed page size of 10.
        MyParms.maps.put("pageIndex", "" + pageIndex)
        MyParms.maps.put("pageSize", "10")
        // The reply is matched back by this same action path in the result callbacks.
        HttpRequest.getHttpRequest().postRequestKVP(
            2,
            "Api/Platform/findBankProvinceList",
            MyParms.maps, this
        )
        // The map is shared, so it is emptied after each call; otherwise a "name" or "pageIndex"
        // from this request would leak into the next one.
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        var mLinearLayoutManager = LinearLayoutManager(this)
        var dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        bankAdapter = ProvinceAdapter(listDan)
        bankAdapter?.setAdapterClickListener(this@ProvinceOrCityActivity)
        rvAllList.addItemDecoration(dividerItemDecoration)
        rvAllList.layoutManager = mLinearLayoutManager
        rvAllList.adapter = bankAdapter
    }

    // Returns the tapped row to the caller as "name-code" under the same extra key that was used
    // for the mode, e.g. a name "X" with code "12" gives "X-12".
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        val intent = intent
        intent.putExtra("pubic_other_flag",  listDan[postion!!].name+"-"+listDan[postion!!].code)
        this@ProvinceOrCityActivity.setResult(Activity.RESULT_OK, intent)
        this@ProvinceOrCityActivity.finish()
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        tvSearch.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(text: Editable?) {
                // Only non-blank text triggers a search; clearing the box does not reload the full
                // list.
                if(text!=null&&text.isNotBlank()){
                    initRequest(false,text.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page 0 makes the reply replace the list rather than append to it.
        pageIndex = 0;
        initRequest(false, tvSearch.text.toString());
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Increments before requesting; both failure callbacks decrement it again so the same page
        // can be retried.
        pageIndex++;
        val keyword = tvSearch.text.toString()
        // The keyword goes into the map directly, because passing it to initRequest would reset
        // pageIndex to 0 and lose the next page.
        if (keyword.isNotBlank()) MyParms.maps.put("name", keyword)
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // This runs before any pageIndex change, so it stops the indicator that matches the
            // request just answered.
            finishRefrsh()
            when (action) {
                "Api/Platform/findBankProvinceList" -> {
                    sRefresh.finishRefresh()
                    var datas = JSON.parseArray(
                        body?.getJSONArray("data").toString(), ProvinceBean::class.java
                    )
                    if (datas != null && datas!!.size > 0) {
                        setShowView(true)
                        // Page 0 replaces the rows; a later page appends, e.g. 10 rows plus a
                        // second page of 10 gives 20.
                        if (pageIndex == 0) listDan.clear()
                        listDan.addAll(datas)
                    } else {
                        // An empty first page hides the list and shows the tip view; an empty
                        // later page keeps the rows and only shows a toast.
                        if (pageIndex == 0) {
                            setShowView(false)
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                            listDan.clear()
                        } else {
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    bankAdapter?.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * 显示提示
     */
    private fun setShowView(isShow: Boolean) {
        // The list and the tip view are always toggled together, so exactly one of them is
        // visible.
        if (isShow) {
            rvAllList.visibility = View.VISIBLE
            llShowTip.visibility = View.GONE
        } else {
            rvAllList.visibility = View.GONE
            llShowTip.visibility = View.VISIBLE
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT)
                .show()
            // Rolls back a failed load-more page, e.g. a failed request for page 3 returns
            // pageIndex to 2; a failed page 0 stays at 0.
            if (pageIndex == 0) {
            } else pageIndex--
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
            if (pageIndex == 0) {
            } else pageIndex--
        }
    }

    //刷新控制,记载更多控制
    fun finishRefrsh() {
        // A pageIndex of 0 means the last request was a refresh or a search, so the refresh
        // indicator is stopped; otherwise the load-more indicator is stopped.
        if (pageIndex == 0) sRefresh.finishRefresh()
        else sRefresh.finishLoadMore()
    }

}
