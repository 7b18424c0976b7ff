/*
 * Shows a paged, pull-to-refresh list of stores for one league category, with a search box that
 * filters the list. initView reads the league id and category from the launching intent.
 * initRequest posts a page query through the shared MyParms.maps. The HttpRequest callbacks then
 * switch to the UI thread, merge results into listCard and refresh the adapter. pageIndex is
 * shared state: refresh and search reset it to 1, load-more raises it, and an empty or failed
 * later page steps it back. Tapping a row opens a WeChat mini program for the league.
 */
package com.calvato.hedian.activity.index.operation_center

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.dianfengshan.ClassDownShopAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueSortsBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_class_down_store_view.*

class ClassDownStoreActivity : BaseActivity(), onAdappterListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener, RequestResultListener {


    @Volatile
    var classDownShopAdapter: ClassDownShopAdapter? = null


    // The adapter is built on this same list instance, so every change here must be followed by
    // notifyDataSetChanged to show up on screen.
    @Volatile
    var listCard = ArrayList<com.calvato.mylibrary.bean.ClassStoreBean>()

    // Page numbers start at 1; page 1 replaces the list, and higher pages append to it.
    @Volatile
    var pageIndex:Int=1

    @Volatile
    var leagueSortBean: LeagueSortsBean.LeagueSortBean? = null

    @Volatile
    var leagueld:Int=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_down_store_view)
        initView()
        initData()
        initListener()
        initRequest("")

    }

    override fun initView() {
        // If the extra is absent, the league id falls back to 0.
        leagueld= intent.getIntExtra("pubic_flag",0)
        try {
            // The cast throws if the extra is missing or of another type; the catch then leaves
            // leagueSortBean null and the title unset, and requests send sortId -1.
            leagueSortBean = intent.getSerializableExtra("pubic_params") as LeagueSortsBean.LeagueSortBean
            tvTitle.setText(leagueSortBean?.sortName)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    // For example, on page 3 with search "ab", this sends pageNum 3, pageSize 10 and search "ab";
    // an empty search omits the key.
    fun initRequest(search: String,isLoading:Boolean=true){
        MyParms.maps.put("leagueId",leagueld)
        MyParms.maps.put("pageNum",pageIndex)
        MyParms.maps.put("pageSize",10)
        MyParms.maps.put("sortId",leagueSortBean?.id?:-1)
        if (!TextUtils.isEmpty(search)){
            MyParms.maps.put("search",search)
        }
        HttpRequest.getHttpRequest().postJsonRequest(2, "v2_1/marketing/league/store/list", MyParms.maps,this)
        // Clearing right after posting means the next request starts from an empty map.
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val manager=LinearLayoutManager(this)

        classDownShopAdapter= ClassDownShopAdapter(this,listCard)
        classDownShopAdapter?.setAdapterClickListener(this)

        rvList.layoutManager=manager
        rvList.adapter=classDownShopAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)

        etRecordSearch.addTextChangedListener(object : TextWatcher {
            // Every edit empties the list at once, but a request is sent only for non-empty text.
            // Deleting all the text therefore leaves the list blank until a refresh.
            override fun afterTextChanged(str: Editable?) {
                listCard.clear()
                classDownShopAdapter?.notifyDataSetChanged()
                if (!TextUtils.isEmpty(str)){
                    pageIndex=1
                    initRequest(str.toString(),false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex=1
        val s=etRecordSearch.editableText.toString().trim()
        initRequest(s,false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request; the result handlers lower it again when nothing
        // arrives.
        pageIndex++
        val s=etRecordSearch.editableText.toString().trim()
        initRequest(s,false)
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // Opens the card detail page in the WeChat mini program
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID"
        // The path is built from leagueld alone, so every row opens the same path.
        req.path = String.format("pages/cardDetail/cardDetail?leagueId=%s", leagueld)
        req.miniprogramType = 2
        api.sendReq(req)

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->finish()

        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // The body runs on the UI thread because it touches views and the adapter.
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when(action){
                "v2_1/marketing/league/store/list"->{
                    // The rows are read from data.datas in the response.
                    val parseArray = com.alibaba.fastjson.JSON.parseArray(body?.getJSONObject("data")?.getJSONArray("datas").toString(), com.calvato.mylibrary.bean.ClassStoreBean::class.java)
                    if (parseArray != null&&parseArray.size>0){
                        if (pageIndex==1){
                            listCard.clear()
                        }
                        listCard.addAll(parseArray)
                    }else {
                        // An empty page 1 clears the list. An empty later page steps back, so from
                        // page 3 the index returns to 2 and the next load-more asks for page 3
                        // again.
                        if (pageIndex==1){
                            listCard.clear()
                            Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show()
                        }else {
                            pageIndex--
                            Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show()
                        }
                    }

                    classDownShopAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // If error_message is absent, the string concatenation shows the text "null".
            val msg = body?.getString("error_message")
            Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show()

            // A failure on page 1 empties the list; a failed later page keeps it and steps back.
            if (pageIndex==1){
                listCard.clear()
            }else {
                pageIndex--
            }
            classDownShopAdapter?.notifyDataSetChanged()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
            // A transport fault leaves the list as it was and only rolls back a later page.
            if (pageIndex>1){
                pageIndex--
            }
        }
    }

    // This is called before any rollback, so it closes whichever indicator matches the requested
    // page: the refresh header for page 1, or the load-more footer otherwise.
    fun finishRefresh() {
        if (pageIndex==1){
            sRefresh.finishRefresh()
        }else {
            sRefresh.finishLoadMore()
        }
    }
}
