/*
 * Shows a paged list of customer consumption records for the id passed in the launching intent,
 * fetched from the v2_1/marketing/league/customer/detail endpoint. onCreate reads the id, attaches
 * the adapter to the shared listData, registers listeners and sends the first request.
 * Pull-to-refresh, load-more and search edits all set pageIndex and then call initRequest. Replies
 * come back through the RequestResultListener callbacks, which switch to the UI thread, close the
 * dialog and refresh indicator, then change listData and notify the adapter. pageIndex decides
 * whether results replace or append and which indicator gets finished.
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

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.CustomeDeatilsAapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CustomerDetailBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest

import java.io.Serializable

/*
 * 查看客户消费详情
 */
class ViewCustomerDetailsActivity : BaseActivity(), onAdappterListener, RequestResultListener, OnRefreshListener,
    OnLoadMoreListener,View.OnClickListener {
    @Volatile
    var customeDeatilsAapter: CustomeDeatilsAapter? = null

    /**
     * Read from the intent extra "pubic_flag", defaulting to 0; sent as leagueId and passed on
     * unchanged to ConsumptionDetailsActivity.
     */
    @Volatile
    var id: Int = 0

    /**
     * 1-based page number; onLoadMore raises it before requesting, and the response callbacks
     * lower it again when a later page returns nothing or fails.
     */
    @Volatile
    var pageIndex = 1

    /**
     * The same list instance the adapter is built with, so it is changed in place and never
     * reassigned.
     */
    @Volatile
    var listData: ArrayList<CustomerDetailBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_customer_details_view)

        // initData runs before the first request so the adapter is already bound to listData when
        // a response fills it.
        initView()
        initData()
        initListener()
        initRequest("")
    }

    override fun initView() {
        id = intent.getIntExtra("pubic_flag", 0)
    }

    /**
     * 初始数据
     */
    fun initRequest(search: String,isLoading:Boolean = true){
        // Parameters go into the shared MyParms map, which is cleared right after posting so a
        // search value does not carry into the next request; pageNum carries the current pageIndex
        // with a fixed page size of 10.
        MyParms.getMaps()["leagueId"] = id
        MyParms.getMaps()["orderBy"] = 1
        MyParms.getMaps()["pageNum"] = pageIndex
        MyParms.getMaps()["pageSize"] = 10
        // An empty search leaves the key out instead of sending it.
        if (!TextUtils.isEmpty(search)){
            MyParms.getMaps()["search"] = search
        }
        // This action string is the one requestSuccess matches on to parse the reply.
        HttpRequest.getHttpRequest().postJsonRequest(2, "v2_1/marketing/league/customer/detail", MyParms.getMaps(), this)
        MyParms.getMaps().clear()

        // Only the onCreate call uses the default true; refresh, load-more and search pass false.
        if (isLoading){
            showLoadDialog()
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
        findViewById<EditText>(R.id.etRecordSearch).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(str: Editable?) {
                // Clearing the field does nothing, so the last search's rows stay until a refresh.
                // A non-empty edit restarts at page 1 and empties the list at once, before the
                // reply arrives.
                if (!TextUtils.isEmpty(str)){
                    pageIndex = 1
                    listData.clear()
                    customeDeatilsAapter?.notifyDataSetChanged()

                    initRequest(str.toString(),false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }


    override fun initData() {
        val manager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        customeDeatilsAapter = CustomeDeatilsAapter(this,listData)
        customeDeatilsAapter?.setOnAdapter(this)

        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(dividerItemDecoration)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = manager
        findViewById<RecyclerView>(R.id.rvList).adapter = customeDeatilsAapter
    }

    /**
     * 下拉加载监听
     *
     * @param refreshLayout
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        // Refresh reuses the trimmed search text so it stays within the active filter; pageIndex 1
        // makes requestSuccess replace the list.
        var str = findViewById<EditText>(R.id.etRecordSearch).editableText.toString()
        initRequest(str.trim(),false)
    }

    /**
     * 上拉加载监听
     *
     * @param refreshLayout
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request so the reply is treated as an appended page, e.g. going from 1
        // to 2 makes requestSuccess add rows after the existing ones.
        pageIndex++
        var str = findViewById<EditText>(R.id.etRecordSearch).editableText.toString()
        initRequest(str.trim(),false)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.my.giftmall.R.id.flBack->{
                finish()
            }
        }
    }

    /**
     * item点击事件
     *
     * @param postion
     * @param data1
     * @param data2
     * @param view
     */
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        try {
            // data1 is used as an index into the tapped row's customerDetail list, and that entry
            // is sent as "pubic_params"; a wrong type, null position or out-of-range index throws
            // and is only printed by the catch.
            var intValue = (data1 as Int)

            var intent = Intent(this,ConsumptionDetailsActivity::class.java)
            var bundle = Bundle()
            bundle.putSerializable("pubic_params",listData[postion!!].customerDetail?.get(intValue) as Serializable?)
            intent.putExtra("pubic_flag", id)
            intent.putExtras(bundle)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 接口请求成功
     *
     * @param action
     * @param body
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // finishRefresh runs before any pageIndex rollback below, so it still sees the page
            // number that was actually requested.
            finishRefresh()
            when(action){
                "v2_1/marketing/league/customer/detail"->{
                    // Records sit under data.datas; a non-empty page replaces the list on page 1
                    // and is appended on any later page.
                    var jsonObject: JSONObject? = body?.getJSONObject("data")
                    var jsonArray: JSONArray? = jsonObject?.getJSONArray("datas")
                    var list: List<CustomerDetailBean>? = JSON.parseArray(jsonArray.toString(), CustomerDetailBean::class.java)
                    if (list!=null&&list.size>0){
                        if (pageIndex==1){
                            listData.clear()
                        }
                        listData.addAll(list)
                    }else{
                        // An empty first page clears the list; an empty later page rolls pageIndex
                        // back, e.g. 4 drops to 3, so the next load-more asks for page 4 again.
                        if (pageIndex==1){
                            listData.clear()
                            Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show()
                        }else{
                            pageIndex--
                            Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show()
                        }
                    }

                    customeDeatilsAapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 接口请求失败
     *
     * @param action
     * @param body
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this,"${body?.getString("error_message")}",Toast.LENGTH_SHORT).show()
            // On failure the list is emptied only on page 1; a later page undoes the increment
            // from onLoadMore so the next pull-up asks for the same page again.
            if (pageIndex==1){
                listData.clear()
            }else{
                pageIndex--
            }
            customeDeatilsAapter?.notifyDataSetChanged()
        }
    }

    /**
     * 接口请求异常
     *
     * @param action
     * @param mistake
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this,"$mistake",Toast.LENGTH_SHORT).show()
            // Unlike requestFailureData, the list is left as it is even on page 1; only a later
            // page number is rolled back.
            if (pageIndex>1){
                pageIndex--
            }
        }
    }

    /**
     * 接口请求结束,刷新结束
     */
    fun finishRefresh() {
        // Page 1 ends the pull-down indicator and any higher page ends the load-more one, so a
        // failed page 2 checked after its rollback would leave the load-more indicator running.
        if (pageIndex == 1){
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }
}
