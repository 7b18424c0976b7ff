/*
 * Shows and edits a store's distribution settings: two on/off switches, first- and second-level
 * commission ratios, and two coupon lists with pull-to-refresh and paging. Each request is built
 * in the shared MyParms map, sent through HttpRequest with this activity as listener, and the map
 * is cleared right after the call. Every reply comes back to requestSuccess, which branches on the
 * endpoint path. At startup the config is loaded first, and the config reply then requests page
 * one of the coupon list. Each switch's ImageView tag holds 1 or 0 from the last load or save,
 * clicks read that tag to pick the value to send, and editType tells a successful save which
 * switch to flip.
 */
package com.calvato.hedian.activity.distribution

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.CouponAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.DistributiontTypeBean
import com.calvato.mylibrary.bean.SeetingDistributionBean
import com.calvato.mylibrary.dialog.OpenAgreementDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration

/**
 * describe  店铺分销设置
 */
class SetDistributionStoreActivity : BaseActivity() , View.OnClickListener ,OnRefreshListener ,OnLoadMoreListener,RequestResultListener,onAdappterListener,OnDialogListener{

    /**
     * Adapter for the first list, and the only one given this activity as click listener, so
     * coupon deletions start from its rows.
     */
    @Volatile
    var couponAdapter : CouponAdapter ? = null
    /**
     * Adapter for the second list; no click listener is set on it, so its rows trigger no request
     * here.
     */
    @Volatile
    var couponTwoAdapter : CouponAdapter ? = null

    /**
     * Backing list handed to couponAdapter. It is filled in place from the coupon reply, taking
     * rows whose status is not 0, and this activity never reassigns it.
     */
    @Volatile
    var listDistributiont = ArrayList<DistributiontTypeBean>()
    /**
     * Backing list handed to couponTwoAdapter, filled in place with rows whose status is not 1.
     */
    @Volatile
    var listTwoDistributiont = ArrayList<DistributiontTypeBean>()


    /**
     * Current page of the coupon list, starting at 1. finishRefresh also reads it to decide which
     * animation to end.
     */
    @Volatile
    var pageIndex = 1
    /**
     * The two ratio buttons set -1 before saving, so a successful addconfig reply flips neither
     * switch.
     */
    @Volatile
    var editType = 1//1 表示修改商圈分销,2表示修改刷单分销


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_distribution_store_view)

        // Both adapters and their lists are set up before the first request is sent.
        initData()
        initListener()

        initRequest()
    }

    /**
     * Loads the config, and that reply goes on to request the coupon list, so one call reloads the
     * whole screen. Pull-to-refresh passes false because the refresh layout already shows its own
     * animation.
     */
    fun initRequest(isLoading : Boolean = true){
        //获取分销设置
        MyParms.getMaps().put("storeId",""+ SPUtils.getSpUtils().get(this,"store_id",""))
        HttpRequest.getHttpRequest().getRequest(2,"mobile/distribution/getconfig",MyParms.getMaps(),this)
        // Clearing right after the call keeps these keys out of the next request built on the
        // shared map.
        MyParms.getMaps().clear()
        if(isLoading){
            showLoadDialog()
        }
    }


    override fun initData() {
        //分销商品适配
        val manager = LinearLayoutManager(this)
        couponAdapter = CouponAdapter(this, 3, listDistributiont)
        couponAdapter?.setAdapterClickListener(this)
        findViewById<RecyclerView>(R.id.rvOneList).apply {
            this.addItemDecoration(SpaceItemDecoration(0, 15))
            this.adapter = couponAdapter
            this.layoutManager = manager
        }

        val manager1 = LinearLayoutManager(this)
        couponTwoAdapter = CouponAdapter(this, 2, listTwoDistributiont)
        findViewById<RecyclerView>(R.id.rvTwoList).apply {
            this.addItemDecoration(SpaceItemDecoration(0, 15))
            this.adapter = couponTwoAdapter
            this.layoutManager = manager1
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.editOneBtn).setOnClickListener(this)
        //二级分销设置
        findViewById<Button>(R.id.editTwoBtn).setOnClickListener(this)
        //新累积分销
        findViewById<Button>(R.id.addBtn).setOnClickListener(this)
        //商圈分销设置按钮
        findViewById<ImageView>(R.id.storeSwitchBtn).setOnClickListener(this)
        //商品刷单
        findViewById<ImageView>(R.id.brushSwitchBtn).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }


    /**
     * Called from a couponAdapter row. data1 is sent as the id and data2 as the status, and a
     * successful reply reloads the list from page one.
     */
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        //删除分销优惠券
        MyParms.getMaps().put("id",""+data1)
        MyParms.getMaps().put("status",""+data2)
        HttpRequest.getHttpRequest().postJsonRequest(2,"mobile/distribution/deletecoupon",MyParms.getMaps(),this)
        MyParms.getMaps().clear()
        showLoadDialog()
    }


    /**
     * Resets to page 1 and reloads both the config and the list, without the loading dialog.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        initRequest(false)
    }

    /**
     * The page is advanced before the request. If that page comes back empty, the reply handler
     * steps pageIndex back, so the next load-more asks for the same page again; for example, an
     * empty page 3 leaves pageIndex at 2.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        requestDistribution()
    }

    /**
     * Requests page pageIndex with 10 rows per page for the current store; it shows the loading
     * dialog only when isShow is true.
     */
    fun requestDistribution(isShow : Boolean = false){
        MyParms.getMaps().put("page",""+pageIndex)
        MyParms.getMaps().put("rows","10")
        MyParms.getMaps().put("storeId",""+SPUtils.getSpUtils().get(this,"store_id",""))
        HttpRequest.getHttpRequest().getRequest(2,"mobile/distribution/getcoupon",MyParms.getMaps(),this)
        MyParms.getMaps().clear()
        if(isShow){
            showLoadDialog()
        }
    }


    /**
     * Position 8 is the dialog's callback for accepting the agreement. The agreement is posted
     * with kindType 1, the same kind that storeagree/get queries, and its reply then saves the
     * store switch.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        //开通了
        if (position == 8) {
            MyParms.getMaps().put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
            MyParms.getMaps().put("agreeOrNot", "true")
            MyParms.getMaps().put("content", "true")
            MyParms.getMaps().put("kindType", "1")
            HttpRequest.getHttpRequest().postJsonRequest(2,
                    "v2_1/buser/storeagree/add", MyParms.getMaps(), this)
            MyParms.getMaps().clear()
            showLoadDialog()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack ->{
                finish()
            }
            R.id.storeSwitchBtn ->{
                editType = 1
                // Kotlin's toString on a null tag yields "null", so until the config has loaded
                // and set a tag, this click does nothing.
                val stageTag : String?= findViewById<ImageView>(R.id.storeSwitchBtn).tag.toString()
                if(!"null".equals(stageTag)){
                    // A switch that is on is turned off at once. Any other state first checks
                    // whether the store agreement exists before turning it on.
                    if( "1".equals(stageTag)){
                        //修改商圈分销
                        requestSetting(1,"0")
                    }else{
                        MyParms.getMaps().put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
                        MyParms.getMaps().put("kindType", "1")
                        HttpRequest.getHttpRequest().getRequestSlash(2, "v2_1/buser/storeagree/get", MyParms.getMaps(), this)
                        MyParms.getMaps().clear()
                        showLoadDialog()
                    }
                }
            }
            R.id.brushSwitchBtn ->{
                editType = 2
                val stageTag : Any?= findViewById<ImageView>(R.id.brushSwitchBtn).tag
                if(!"null".equals(""+stageTag)){
                    // Tag 1 sends "0" and any other tag sends "1"; for example, a switch showing
                    // off with tag 0 sends antiBrush "1".
                    requestSetting(4,if("$stageTag".equals("1")) "0" else "1")
                }
            }
            R.id.editOneBtn ->{
                //修改一级佣金比例
                editType = -1
                // The ratio is sent as typed once trimmed; only an empty value is rejected here.
                val onwRatio = findViewById<EditText>(R.id.etOneRow).getEditableText().toString().trim()
                if(onwRatio.isNotBlank()){
                    requestSetting(2,onwRatio)
                }else{
                    Toast.makeText(this, "请输入一级分销佣金比例", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.editTwoBtn ->{
                //修改二级佣金
                editType = -1
                val twoRatio = findViewById<EditText>(R.id.etTwoRow).getEditableText().toString().trim()
                if(twoRatio.isNotBlank()){
                    requestSetting(3,twoRatio)
                }else{
                    Toast.makeText(this, "请输入二级分销佣金比例", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.addBtn ->{
                //新累积分销
                val intent = Intent(this,AddDistributionActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * The type picks the single field to save: 1 startDistribution, 2 oneProportion, 3
     * towProportion, 4 antiBrush. storeId is always added, so any other type sends only storeId.
     */
    private fun requestSetting(type : Int,value : String){
        if(type == 1){
            MyParms.getMaps().put("startDistribution",""+value)
        }else if(type == 2){
            //一级分销比例
            MyParms.getMaps().put("oneProportion",""+value)
        }else if(type == 3){
            //二级分销比例
            MyParms.getMaps().put("towProportion",""+value)
        }else if(type == 4){
            //开启防刷单
            MyParms.getMaps().put("antiBrush",""+value)
        }
        MyParms.getMaps().put("storeId",""+SPUtils.getSpUtils().get(this,"store_id",""))
        HttpRequest.getHttpRequest().postJsonRequest(2,"mobile/distribution/addconfig",MyParms.getMaps(),this)
        MyParms.getMaps().clear()
        showLoadDialog()
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Replies are handled on the UI thread, and the loading dialog and the refresh animation
        // are closed before branching, whatever the action.
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when (action) {
                //获取分销设置
                "mobile/distribution/getconfig" -> {
                    // Switches and ratio fields change only when the bean parses to non-null; the
                    // coupon list request after this block runs in either case.
                    val datas = body?.getJSONObject("data")
                    val bean = JSON.parseObject(datas.toString(), SeetingDistributionBean::class.java)
                    if(bean != null){
                        val startDistribution = bean.startDistribution
                        val brush = bean.antiBrush
                        // Any value other than 1 shows the switch as off with tag 0, so a later
                        // click takes the turn-on path.
                        if(startDistribution == 1){
                            findViewById<ImageView>(R.id.storeSwitchBtn).apply {
                                this.setImageResource(R.mipmap.switch_on)
                                this.tag = 1
                            }
                        }else{
                            findViewById<ImageView>(R.id.storeSwitchBtn).apply {
                                this.setImageResource(R.mipmap.switch_off)
                                this.tag = 0
                            }
                        }
                        //一级分销数值
                        findViewById<EditText>(R.id.etOneRow).setText("" + bean.oneProportion)
                        findViewById<EditText>(R.id.etTwoRow).setText("" + bean.towProportion)
                        //是否开启刷单 ，1表示开启，0表示不开启
                        if(brush == 1){
                            findViewById<ImageView>(R.id.brushSwitchBtn).apply {
                                this.setImageResource(R.mipmap.switch_on)
                                tag = 1
                            }
                        }else{
                            findViewById<ImageView>(R.id.brushSwitchBtn).apply {
                                this.setImageResource(R.mipmap.switch_off)
                                tag = 0
                            }
                        }
                    }
                    //请求分销列表
                    requestDistribution(false)
                }

                //设置分销设置
                "mobile/distribution/addconfig" ->{
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
                    // Flips the switch locally instead of reloading the config: tag 0 becomes on
                    // with tag 1, and anything else becomes off with tag 0. editType -1 matches
                    // neither branch.
                    when(editType){
                        1 ->{
                            //修改商圈分销
                            val stageTag : String?= findViewById<ImageView>(R.id.storeSwitchBtn).tag.toString()
                            if(!"null".equals(stageTag)){
                                if("$stageTag".equals("0")){
                                    findViewById<ImageView>(R.id.storeSwitchBtn).apply {
                                        this.setImageResource(R.mipmap.switch_on)
                                        this.tag = 1
                                    }
                                }else{
                                    findViewById<ImageView>(R.id.storeSwitchBtn).apply {
                                        this.setImageResource(R.mipmap.switch_off)
                                        this.tag = 0
                                    }
                                }
                            }
                        }
                        2 ->{
                            //修改刷单分销
                            val stageTag : Any?= findViewById<ImageView>(R.id.brushSwitchBtn).tag
                            if(!"null".equals(""+stageTag)){
                                if("$stageTag".equals("0")){
                                    findViewById<ImageView>(R.id.brushSwitchBtn).apply {
                                        this.setImageResource(R.mipmap.switch_on)
                                        this.tag = 1
                                    }
                                }else{
                                    findViewById<ImageView>(R.id.brushSwitchBtn).apply {
                                        this.setImageResource(R.mipmap.switch_off)
                                        this.tag = 0
                                    }
                                }
                            }
                        }
                    }
                }

                //删除分销优惠券
                "mobile/distribution/deletecoupon" ->{
                    // Deletion changes the rows, so the list is reloaded from page one with the
                    // dialog shown.
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                    // Reloads from the first page with the loading dialog shown.
                    pageIndex = 1
                    requestDistribution(true)
                }
                //获取分销优惠券列表
                "mobile/distribution/getcoupon" ->{
                    // Rows are read from data.datas in the reply body.
                    val datas = body?.getJSONObject("data")
                    val jsonArray = datas?.getJSONArray("datas")
                    val list = JSON.parseArray(jsonArray.toString(),DistributiontTypeBean::class.java)
                    if (list != null && list.isNotEmpty()) {
                        if(pageIndex == 1){
                            listDistributiont.clear()
                            listTwoDistributiont.clear()
                        }
                        // The status splits the rows: status 0 goes only to the second list,
                        // status 1 only to the first, and any other status to both. For example,
                        // statuses [0,1,2] give the first list 1 and 2 and the second list 0 and
                        // 2.
                        listDistributiont.addAll(list.filter { it.status !=0 })
                        listTwoDistributiont.addAll(list.filter { it.status !=1 })
                    } else {
                        // An empty first page empties both lists. An empty later page keeps what
                        // is shown and undoes the page advance made in onLoadMore.
                        if(pageIndex == 1){
                            listDistributiont.clear()
                            listTwoDistributiont.clear()
                            Toast.makeText(this@SetDistributionStoreActivity, "暂无数据", Toast.LENGTH_SHORT).show()
                        }else{
                            pageIndex--
                            Toast.makeText(this@SetDistributionStoreActivity, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Both adapters are notified on every list reply, empty or not, because page
                    // one may have cleared both lists.
                    couponAdapter?.notifyDataSetChanged()
                    couponTwoAdapter?.notifyDataSetChanged()
                }
                //修改商圈分销设置
                "v2_1/buser/storeagree/add" -> {
                    // After the agreement is added, the store switch is saved as the opposite of
                    // its tag: tag 1 sends "0" and anything else sends "1", and the addconfig
                    // reply then flips the image.
                    val storeStageTag : String ?= findViewById<ImageView>(R.id.storeSwitchBtn).tag.toString()
                    if (!"null".equals(storeStageTag)) {
                        if ("1".equals(storeStageTag)) {
                            //修改商圈分销
                            requestSetting(1, "0")
                        } else {
                            requestSetting(1, "1")
                        }
                    }
                }
                "v2_1/buser/storeagree/get" -> {
                    // A "data" key in the reply counts as an existing agreement, so the switch is
                    // saved at once. Without it, OpenAgreementDialog is shown, and its position-8
                    // callback adds the agreement.
                    if (body != null && body.containsKey("data")) {
                        val storeStageTag : String ?= findViewById<ImageView>(R.id.storeSwitchBtn).tag.toString()
                        if (!"null".equals(storeStageTag)) {
                            if ("1".equals(storeStageTag)) {
                                //修改商圈分销
                                requestSetting(1, "0")
                            } else {
                                requestSetting(1, "1")
                            }
                        }
                    } else {
                        OpenAgreementDialog(this, this).show()
                    }
                }

            }
        }
    }

    /**
     * Shows the server's error_message for a rejected request and ends the dialog and refresh
     * animation, leaving lists and switches as they were.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            val error = body?.getString("error_message")
            Toast.makeText(this, "$error", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the transport error text, with the same cleanup as the other failure handler.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }
    /*
       结束刷新:关闭动画
     */
    private fun finishRefresh(){
        // Reads pageIndex as it stands when the reply arrives. requestSuccess calls this before an
        // empty later page steps pageIndex back, so a load-more that returns no rows still ends
        // the load-more animation.
        if(pageIndex == 1){
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }
}
