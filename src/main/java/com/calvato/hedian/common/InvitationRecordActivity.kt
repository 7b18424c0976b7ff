/*
 * Shows a store's invitation records or commission records in one paged list, with wallet totals
 * above it. Loading starts with the wallet request, whose success fills the two totals and then
 * fetches the list page for the selected tab. Both onCreate and pull-to-refresh therefore reach
 * the list through the wallet call. The radio group picks which endpoint fills the shared
 * listRecord and which showType the adapter uses, and pageNum tracks the page being fetched. Every
 * response handler ends the refresh or load-more state before acting on the reply.
 */
package com.calvato.hedian.common

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.activity.profit.WalletActivity
import com.calvato.hedian.adapter.InvitationRecordAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.InvitaionRecordBean
import com.calvato.mylibrary.bean.UnionInnerWalletBean
import com.calvato.mylibrary.bean.YongJinBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

class InvitationRecordActivity : BaseActivity(),View.OnClickListener, OnRefreshListener,
    RadioGroup.OnCheckedChangeListener, RequestResultListener,OnLoadMoreListener {
    /**
     * Created in initData over listRecord and null until then, so code that runs earlier reaches
     * it only through safe calls.
     */
    @Volatile
    var invitationRecordAdapter:InvitationRecordAdapter?=null
    /**
     * Page to request, starting at 1. It is raised before a load-more and lowered again when that
     * page comes back empty or fails, so it names the last page that loaded.
     */
    @Volatile
    var pageNum=1
    /**
     * 1 selects invitation records and 2 selects commission records. It is set only by
     * onCheckedChanged and checked in requestSuccess to drop replies meant for the other tab.
     */
    @Volatile
    var postion=1
    /**
     * Holds InvitaionRecordBean or YongJinBean items depending on the tab, which is why it is
     * typed Any.
     */
    @Volatile
    var listRecord=ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation_record_view)
        initListener()
        initData()
        initWallet()
    }

    /**
     * Fetches commission totals for the stored phone and store id. Its success handler then
     * requests the list, so this call starts a full reload.
     */
    fun initWallet() {
        MyParms.maps["phone"]="${SPUtils.spUtils.get(this,"phone","")}"
        MyParms.maps["storeId"]="${SPUtils.spUtils.get(this,"store_id","")}"
        HttpRequest.httpRequest.postRequestKVP(1,"findcommissionInfo",MyParms.maps,this)
        // The shared parameter map is cleared after the request is issued, so the next request
        // starts from an empty map.
        MyParms.maps.clear()
        showLoadDialog()
    }

    /**
     * Requests page pageNum, 10 items per page, from the endpoint for the current postion.
     * isLoading false skips the dialog; the wallet chain and load-more pass false.
     */
    fun initRequest(isLoading:Boolean=true) {
        MyParms.maps["phone"]="${SPUtils.spUtils.get(this,"phone","")}"
        MyParms.maps["pageNum"]="$pageNum"
        MyParms.maps["pageSize"]="10"
        if (postion==1){
            HttpRequest.httpRequest.getRequestSlash(2,"v2_1/buser/bstore/getinvitationuser",MyParms.maps,this)
        }else{
            HttpRequest.httpRequest.getRequestSlash(2,"v2_1/buser/bstore/getcommissionrecord",MyParms.maps,this)
        }
        MyParms.maps.clear()
        if (isLoading){
            showLoadDialog()
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
        findViewById<RadioGroup>(R.id.rgChoose).setOnCheckedChangeListener(this)
        findViewById<TextView>(R.id.tvMentioning).setOnClickListener(this)
    }

    override fun initData() {
        // initListener has already attached the change listener, so checking rbInvite here runs
        // onCheckedChanged, which issues a list request before the adapter below exists.
        findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbInvite)
        val linearLayoutManager=LinearLayoutManager(this)
        val dividerDecoration= DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // listRecord is passed once here. Later clear and addAll calls change this same list
        // object and are followed by notifyDataSetChanged.
        invitationRecordAdapter=InvitationRecordAdapter(this,listRecord)
        invitationRecordAdapter?.showType=1
        findViewById<RecyclerView>(R.id.rvList).apply {
            addItemDecoration(dividerDecoration)
            layoutManager=linearLayoutManager
            adapter=invitationRecordAdapter
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh restarts from page 1 and reloads the totals as well. The list reload
        // follows from the wallet success.
        pageNum=1
        initWallet()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances before requesting. The handlers undo this step when the page is empty or the
        // request fails.
        pageNum++
        initRequest(false)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Switching tabs resets paging and empties the list, because the two tabs put different
        // item types into the same list.
        pageNum=1
        listRecord.clear()
        when(checkedId){
            R.id.rbInvite-> {
                postion = 1
                invitationRecordAdapter?.showType = 1
            }
            R.id.rbCommission-> {
                postion = 2
                invitationRecordAdapter?.showType = 2
            }
        }
        initRequest()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->{
                this.finish()
            }
            R.id.tvMentioning->{
                val intent=Intent(this,WalletActivity::class.java)
                intent.putExtra("aliance_id",2)
                startActivity(intent)
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // All handling runs on the UI thread because views and the adapter are touched here.
        runOnUiThread {
            disLoadDialog()
            // Runs before any pageNum change below, so an empty later page still ends the
            // load-more state rather than the refresh state.
            finishRefresh()
            when(action){
                "findcommissionInfo"->{
                    val dataBean= JSON.parseObject(body?.getJSONObject("data").toString(),
                        UnionInnerWalletBean::class.java)
                    if (dataBean!=null){
                       findViewById<TextView>(R.id.tvCumulativeMoney).text="¥${dataBean.yiWithdraw}"
                       findViewById<TextView>(R.id.tvMentioningMoney).text="¥${dataBean.setWithdraw}"
                    }
                    // Runs whether or not the totals parsed, so the list still loads when data is
                    // missing.
                    initRequest(false)
                }
                "v2_1/buser/bstore/getinvitationuser"->{
                    // An invite reply that arrives after the user switched to commissions is
                    // dropped, so it cannot mix invitation items into the commission list.
                    if (postion!=1) return@runOnUiThread
                    val dataBean=JSON.parseArray(body?.getJSONObject("data")?.getJSONArray("datas").toString(),
                        InvitaionRecordBean::class.java)
                    if (dataBean!=null&&dataBean.size>0){
                        // Page 1 replaces the list contents and later pages append to them.
                        if (pageNum==1){
                            listRecord.clear()
                        }
                        listRecord.addAll(dataBean)
                    }else{
                        if (pageNum==1){
                            Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show()
                        }else{
                            // Example: a load-more raises pageNum from 2 to 3. An empty page 3
                            // sets it back to 2, so the next load-more asks for page 3 again.
                            pageNum--
                            Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show()
                        }
                    }
                    invitationRecordAdapter?.notifyDataSetChanged()
                }
                "v2_1/buser/bstore/getcommissionrecord"->{
                    // Same handling as the invite branch, for commission records parsed as
                    // YongJinBean.
                    if (postion!=2) return@runOnUiThread
                    val dataBean=JSON.parseArray(body?.getJSONObject("data")?.getJSONArray("datas").toString(),
                        YongJinBean::class.java)
                    if (dataBean!=null&&dataBean.size>0){
                        if (pageNum==1){
                            listRecord.clear()
                        }
                        listRecord.addAll(dataBean)
                    }else{
                        if (pageNum==1){
                            Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show()
                        }else{
                            pageNum--
                            Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show()
                        }
                    }
                    invitationRecordAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Only list requests move pageNum, so only they roll back, and page 1 is never
            // lowered. If body is null, the toast shows the text null.
            if (action!="findcommissionInfo"&&pageNum>1) pageNum--
            Toast.makeText(this,body?.getString("error_message").toString(),Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Same rollback as requestFailureData, but the toast shows the transport message.
            if (action!="findcommissionInfo"&&pageNum>1) pageNum--
            Toast.makeText(this,mistake,Toast.LENGTH_SHORT).show()
        }
    }

    private fun finishRefresh(){
        // pageNum decides which indicator to stop: 1 means a refresh or a first load, and any
        // higher value means a load-more.
        if (pageNum==1){
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }

}
