/*
 * Shows the keys (卡密) of one privilege card in a paged list, split by tabs into all, unused and
 * used, and lets the user copy, share or generate keys. Every server call goes through HttpRequest
 * with this activity as listener. Each request method fills, sends and clears the shared
 * MyParms.maps. Replies come back through requestSuccess, requestFailureData or requestFault,
 * keyed by the endpoint path. The count request runs first; its reply rebuilds the tab labels and
 * then starts the list request, so refresh and key generation both restart from the count, while
 * pageIndex and tabIndex tie tab changes, paging and failure rollback together.
 */
package com.calvato.hedian.activity.privilege_card

import android.content.ClipData
import android.content.ClipboardManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.CarmiAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.KaMiBean
import com.calvato.mylibrary.dialog.KaMiDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest

import kotlinx.android.synthetic.main.activity_generate_carmi_view.*

class GenerateCarmiActivity: BaseActivity(), TabLayout.OnTabSelectedListener, RequestResultListener, onAdappterListener, OnRefreshListener, OnLoadMoreListener, View.OnClickListener,
    OnDialogListener {
    @Volatile
    var carmiAdapter:CarmiAdapter? = null

    @Volatile
    var id: String? = null      //当前特权卡id

    @Volatile
    var tabStr = arrayListOf<String>() //tab文本

    // -1 is the all tab and is sent with no useStatus; 0 and 1 are sent as useStatus and belong to
    // tabs 1 and 2.
    @Volatile
    var tabIndex = -1   //当前tab位置，用于查询

    // Pages start at 1, and on page 1 the next list reply replaces carMiList instead of appending
    // to it.
    @Volatile
    var pageIndex = 1   //当前页码

    // The adapter gets this same list once in initData, so changes go through clear and addAll to
    // keep the adapter seeing them.
    @Volatile
    var carMiList = arrayListOf<KaMiBean>() //卡密集合
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_carmi_view)
        // initData must run before the first request: it reads the card id both requests send and
        // creates the adapter the replies update.
        initData()
        initRequestCount()   //第一次默认加载全部
        initListener()
    }
    //返回总数剩余使用的数量
    fun initRequestCount(isLoading:Boolean = true){
        MyParms.maps.put("cardId", id.toString())
        HttpRequest.httpRequest.getRequestSlash(
            2,
            "v2_1/marketing/privilegeCdkey/count",
            MyParms.maps,
            this
        )
        // Cleared right after the call so these keys do not carry into the next request built on
        // the same shared map.
        MyParms.maps.clear()
        if(isLoading)
            showLoadDialog()
    }

    fun initRequest(isLoading:Boolean = true) {
        MyParms.maps.put("cardId", id.toString())
        MyParms.maps.put("pageNum", "" + pageIndex)
        MyParms.maps.put("pageSize", "" + 10)
        // The all tab leaves useStatus out, so the server gets no status filter.
        if (tabIndex != -1)
            MyParms.maps.put("useStatus", "${tabIndex}")
        HttpRequest.httpRequest.postJsonRequest(
                2,
                "v2_1/marketing/privilegeCdkey/list",
                MyParms.maps,
                this
        )
        MyParms.maps.clear()
        if(isLoading)
            showLoadDialog()

    }


    override fun initData() {
        // The card id comes from this intent extra and is sent as cardId on every request.
        id = intent.getStringExtra("pubic_flag")
        tabLay.setTabRippleColor(ColorStateList.valueOf(resources.getColor(android.R.color.transparent)))
        val mLayoutManager = LinearLayoutManager(this)
        val mDividerItemDecoration =
                DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        carmiAdapter = CarmiAdapter(this, carMiList)
        carmiAdapter?.setAdapterClickListener(this)
        rvList.layoutManager = mLayoutManager
        rvList.addItemDecoration(mDividerItemDecoration)
        rvList.adapter = carmiAdapter
    }

    private fun initTabMenus() {
        // Tabs are rebuilt from scratch on each count reply, because the totals sit in the labels.
        tabLay.removeAllTabs()
        tabStr?.forEachIndexed { index, value ->
            var tab = tabLay.newTab();
            tab.text = value
            // Only the tab at position tabIndex + 1 is added selected, keeping the current filter
            // shown; tabIndex 0 (unused), for example, selects position 1.
            tabLay.addTab(tab, index, tabIndex + 1 == index)
        }
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {

        // data1 holds the adapter's action code: 1 copies the row's key, 2 shares it as text to
        // WeChat Moments, and other codes do nothing; a missing key becomes an empty string.
        when (data1 as Int) {
            1 -> {
                val cdkey = carMiList.get(postion!!).cdkey?:""
                copyTxt(cdkey)
            }
            2 -> {
                val sp = Platform.ShareParams()
                sp.shareType = Platform.SHARE_TEXT
                val cdkey = carMiList.get(postion!!).cdkey?:""
                sp.setText(cdkey)
                sp.title = "盒赞"
                val wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME)
                // The callbacks only log the outcome; the list and state stay unchanged.
                wechatMoments.setPlatformActionListener(object : PlatformActionListener {
                    override fun onComplete(p0: Platform?, p1: Int, p2: java.util.HashMap<String, Any>?) {
                        Log.e("wx","分享成功")
                    }

                    override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                        Log.e("wx",p2?.localizedMessage.toString())
                        Log.e("wx","分享失败")
                    }

                    override fun onCancel(p0: Platform?, p1: Int) {
                        Log.e("wx","分享取消")
                    }

                })
                wechatMoments.share(sp)
            }
        }
    }

    override fun initListener() {
        tabLay.addOnTabSelectedListener(this)
        flBack.setOnClickListener(this)
        tvRight.setOnClickListener(this)
        copyBtn.setOnClickListener(this)
        creatBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this) //下拉刷新
        sRefresh.setOnLoadMoreListener(this)    //上拉加载
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flBack -> {
                this.finish()
            }
            com.my.giftmall.R.id.tvRight -> {
                Toast.makeText(this,"卡密说明",Toast.LENGTH_SHORT).show()

            }
            R.id.copyBtn ->{
                if(carMiList.size > 0) {
                    // Keys with useStatus 0 or missing count as unused. Only loaded pages are
                    // scanned, and each key gets a trailing comma, so keys A and B copy as "A,B,".
                    val list = carMiList.filter { it.useStatus?:0 == 0 }
                    if(list.size > 0) {
                        val sb = StringBuilder()
                        list.forEach {
                            sb.append("${it.cdkey},")
                        }
                        copyTxt(sb.toString())
                    }else{
                        Toast.makeText(this,"没有未使用的卡密",Toast.LENGTH_SHORT).show()
                    }
                }
            }
            R.id.creatBtn ->{
                // The dialog reports its result back through onDialogListener.
                KaMiDialog(this,this).show()
            }
        }
    }

    override fun onDialogListener(position: Int, data: Any?,data2: Any?) {
        when(position){
            1->{
                // Position 1 is the dialog's confirm result, and data2 carries how many keys to
                // generate, sent as num.
                val count = data2 as Int
                MyParms.maps.put("cardId", id.toString())
                MyParms.maps.put("num", count.toString())
                HttpRequest.httpRequest.getRequestSlash(
                    2,
                    "v2_1/marketing/privilegeCdkey/generatePwd",
                    MyParms.maps,
                    this
                )
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh goes back to page 1 and starts from the count request, whose reply reloads the
        // list, so tab totals and the first page update together.
        pageIndex = 1
        initRequestCount(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number moves on before the request, and a failed list reply steps it back in
        // requestFailureData or requestFault.
        pageIndex++
        initRequest()
    }

    private fun copyTxt(value: String) {
        val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("copy from demo", value))
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {

    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {
    }

    override fun onTabSelected(p0: TabLayout.Tab?) {
        // A tab switch always starts over at page 1 so the reply replaces the list.
        pageIndex = 1
        when (p0?.position) {
            0 -> {
                tabIndex = -1
            }
            1 -> {
                tabIndex = 0
            }
            2 -> {
                tabIndex = 1
            }
        }
        initRequest()
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Replies are handled on the UI thread because they touch views, toasts and the adapter's
        // list.
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            when (action) {
                "v2_1/marketing/privilegeCdkey/count" -> {
                    tabStr.clear()
                    // A missing data object or field falls back to 0 in the labels.
                    val useAll = body?.getJSONObject("data")?.getIntValue("useAll")?:0
                    val useFalse = body?.getJSONObject("data")?.getIntValue("useFalse")?:0
                    val useTure = body?.getJSONObject("data")?.getIntValue("useTure")?:0

                    tabStr.add(String.format("全部(%s)",useAll))
                    tabStr.add(String.format("未使用(%s)",useFalse))
                    tabStr.add(String.format("已使用(%s)",useTure))
                    initTabMenus()
                    // The list loads only after the tabs exist, and without a second loading
                    // dialog.
                    initRequest(false)
                }
                "v2_1/marketing/privilegeCdkey/list" -> {
                    val array = body?.getJSONObject("data")?.getJSONArray("datas")
                    val list = JSON.parseArray(array.toString(), KaMiBean::class.java)
                    // Rows on page 1 replace the list and rows on later pages append. An empty
                    // page 1 clears the list and shows no data. An empty later page keeps the list
                    // and shows that there is no more.
                    if (list != null && list.size > 0) {
                        if(1 == pageIndex)
                            carMiList.clear()
                        carMiList.addAll(list)
                    }else if(1 ==  pageIndex){
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        carMiList.clear()
                    }else{
                        Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                    }
                    carmiAdapter?.notifyDataSetChanged()

                }
                "v2_1/marketing/privilegeCdkey/generatePwd" ->{
                    // New keys change both the totals and the list, so the whole load restarts at
                    // page 1 from the count.
                    pageIndex = 1
                    initRequestCount()
                }
            }

        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // This runs before the rollback below, so a failed page 3 still stops the load-more
            // indicator.
            finishRefrsh()
            val data = body?.getString("error_message")
            Toast.makeText(this,""+data,Toast.LENGTH_SHORT).show()
            // Only a failed list request beyond page 1 undoes the step from onLoadMore: if page 3
            // fails, pageIndex goes back to 2 and the next pull asks for page 3 again.
            if(1 == pageIndex || action != "v2_1/marketing/privilegeCdkey/list")
                return@runOnUiThread
            pageIndex --
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            Toast.makeText(this,""+mistake,Toast.LENGTH_SHORT).show()
            // Same rollback rule as requestFailureData, for requests that got no usable server
            // reply.
            if(1 == pageIndex || action != "v2_1/marketing/privilegeCdkey/list")
                return@runOnUiThread
            pageIndex --
        }
    }

    fun finishRefrsh(){
        // Page 1 means a first load or pull-to-refresh is pending, and any higher page means a
        // load-more, so pageIndex picks which indicator to stop.
        if(1 == pageIndex)
            sRefresh.finishRefresh()
        else
            sRefresh.finishLoadMore()
    }
}
