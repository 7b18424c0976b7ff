/*
 * Shows one member's header (avatar, name, date, count) from a MemberBean passed in the intent,
 * with a paged member list below it fetched through the "findBstoreMemberList" request. onCreate
 * runs view setup, a request, adapter setup and then listeners. Pull-to-refresh resets pageIndex
 * to 0 and load-more raises it, and each posts a new request. Results come back through the
 * RequestResultListener callbacks, which move to the UI thread, stop the spinner and either
 * replace or extend listMember. The adapter holds that same list. When a later page fails or comes
 * back empty, pageIndex is stepped back so the next load-more asks for that page again.
 */
package com.calvato.hedian.activity.index.memship_management

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.MemberManagerAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.MemberBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

class MemberManagementDetailsActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener,
    OnRefreshListener, OnLoadMoreListener, RequestResultListener {
    var memberManagerAdapter: MemberManagerAdapter? = null
    /**
     * The last page requested. 0 means the first page, and the callbacks use it to decide between
     * replacing and appending.
     */
    @Volatile
    var pageIndex:Int = 0
    @Volatile
    var listMember:ArrayList<MemberBean> = ArrayList()
    /**
     * Sent as the storeId parameter. It stays empty if the intent carries no member or the member
     * has no storeId.
     */
    @Volatile
    var storeId:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_management_details_view)
        initView()
        initRequest()
        initData()
        initListener()
    }
    override fun initView() {
        val member = intent.getSerializableExtra("aliance_id") as? MemberBean
        if(member!=null){
            storeId = member.storeId?:""
            //获取个人头像
            Glide.with(this).load(member.headUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.mipmap.default_head)
                .into(findViewById<ImageView>(R.id.ivMemDeaHead))
            findViewById<TextView>(R.id.tvMemName).text = member.userName
            findViewById<TextView>(R.id.tvMemRiQi).text = ""+member.createTime
            findViewById<TextView>(R.id.tvMemCount).text = member.countNum
            initRequest()
        }else {
            Toast.makeText(this,"获取数据失败",Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * The pageIndex parameter shadows the field and defaults to 0, so onRefresh's
     * initRequest(false) asks for the first page. The shared MyParms.maps is filled, posted and
     * then cleared, so these keys are not carried into the next request built on it.
     */
    fun initRequest(isLoading:Boolean = true,pageIndex:Int = 0){
        MyParms.maps.put("storeId",""+storeId)
        MyParms.maps.put("pageIndex",""+pageIndex)
        MyParms.maps.put("pageSize","10")
        HttpRequest.getHttpRequest()
            .postRequestKVP(1,"findBstoreMemberList",MyParms.maps,this)
        MyParms.maps.clear()
        if(isLoading)
            showLoadDialog()
    }

    override fun initData() {
        findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbTimeSort)
        val layoutManage = LinearLayoutManager(this)
        val decoration = DividerItemDecoration(this,DividerItemDecoration.VERTICAL)
        // The adapter is given listMember itself. requestSuccess mutates this same list and calls
        // notifyDataSetChanged, so the field must not be reassigned to a new list.
        memberManagerAdapter = MemberManagerAdapter(this,listMember)
        findViewById<RecyclerView>(R.id.cvList).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.cvList).layoutManager = layoutManage
        findViewById<RecyclerView>(R.id.cvList).adapter = memberManagerAdapter
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rgChoose).setOnCheckedChangeListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting the field before posting makes the callbacks treat the reply as page 0: they
        // clear the list and call finishRefresh.
        pageIndex = 0
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, after page 0 has loaded, this sends pageIndex 1. If page 1 is empty or
        // fails, the callback steps it back to 0.
        pageIndex++
        initRequest(false,pageIndex)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->{
                finish()
            }
        }
    }

    override fun requestSuccess(action: String, body:JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // This runs before any pageIndex-- below, so it still stops the load-more indicator
            // for the page that was actually requested.
            finishResh()
            when (action) {
                "findBstoreMemberList" -> {//成员列表数据
                    // The member array is nested as data.data in the response body.
                    val jsonArray: JSONArray? = body?.getJSONObject("data")?.getJSONArray("data")
                    val listData = JSON.parseArray(jsonArray.toString(), MemberBean::class.java)
                    if (listData != null && listData.size > 0) {
                        findViewById<RecyclerView>(R.id.cvList).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llShowTipLay).visibility = View.GONE
                        // Page 0 replaces the list, and later pages append to it.
                        if (pageIndex == 0)
                            listMember.clear()
                        listMember.addAll(listData)
                        memberManagerAdapter?.notifyDataSetChanged()
                    } else {
                        // An empty first page hides the list and shows the tip layout. An empty
                        // later page is undone so that load-more can retry it.
                        if (pageIndex == 0) {
                            findViewById<RecyclerView>(R.id.cvList).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llShowTipLay).visibility = View.VISIBLE
                            Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show()
                        } else {
                            pageIndex--
                            Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread{
            disLoadDialog()
            finishResh()
            val mesg = body?.getString("error_message")
            // A failure on page 0 leaves the list and the index untouched and shows no message. On
            // a later page, the index is stepped back and the server's error_message is shown.
            if(pageIndex == 0){
            }else{
                pageIndex--
                Toast.makeText(this,""+mesg,Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishResh()
            // This follows the same rule as requestFailureData, but shows the fault text passed by
            // the request layer.
            if(pageIndex == 0){
            }else{
                pageIndex--
                Toast.makeText(this,""+mistake,Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Picks which indicator to stop from pageIndex, so callers must call it before they change the
     * index.
     */
    fun finishResh(){
        if(pageIndex == 0){
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }
}
