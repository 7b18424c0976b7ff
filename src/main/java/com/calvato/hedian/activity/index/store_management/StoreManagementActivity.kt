/*
 * Shows the current store's management screen and sends its buttons on to related screens, to
 * WeChat or to QQ. Loading starts in onCreate with a findBstoreOneInfo request; its success fills
 * the store name, expiry date and image, then chains a findBstoreUpOneInfo request whose result
 * sets isAll. Every request writes its parameters into the shared MyParms.maps, sends it and
 * clears it straight away, and all answers come back through the three RequestResultListener
 * methods, which switch to the UI thread. The contact item fetches the service contact into
 * plannerBean and opens a dialog whose choices return through onDialogListener.
 */
package com.calvato.hedian.activity.index.store_management

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.operation_center.ApplyBecomeUnionActivity
import com.calvato.hedian.activity.index.store_switch_add.NewShopChooseTypeActivity
import com.calvato.hedian.activity.leader.LeaderMainActivity
import com.calvato.hedian.common.YaoQingStoreActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ImgBean
import com.calvato.mylibrary.bean.PlannerBean
import com.calvato.mylibrary.bean.StoreManageBean
import com.calvato.mylibrary.dialog.AddPlannerProDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnDownloadListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils
import java.io.Serializable

//店铺管理
class StoreManagementActivity : BaseActivity(),View.OnClickListener,
    OnDialogListener, RequestResultListener,OnRefreshListener {
    /**
     * Set only by the findBstoreUpOneInfo answer; the QQ group item stays blocked with a toast
     * until it is true.
     */
    @Volatile
    var isAll = false
    /**
     * Filled from the first entry of the findCustomerServiceInfo answer; until then the dialog
     * callbacks only show a retry toast.
     */
    @Volatile
    var plannerBean: PlannerBean?=null
    /**
     * -1 means no store info has loaded yet; the store info answer replaces it with the server
     * value, or with null when body or data is missing, which makes the pay code item do nothing.
     */
    @Volatile
    var openPaymentCode :Int?=-1
    /**
     * The request is sent before the listeners are attached, so its answer can arrive before any
     * button is wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_management_view)
        initRequest()
        initListener()
    }
    /**
     * isShow is false only for pull-to-refresh, where the refresh header already shows progress
     * and a load dialog would be redundant.
     */
    fun initRequest(isShow: Boolean = true) {
        // The storeId has to be in the shared map when postRequestKVP is called, and clearing
        // right after stops it from leaking into the next request that uses the map.
        MyParms.maps.put("storeId",""+SPUtils.spUtils.get(this, "store_id", ""))
        HttpRequest.httpRequest.postRequestKVP(1, "findBstoreOneInfo", MyParms.maps, this)
        MyParms.maps.clear()
       if(isShow){
           showLoadDialog()
       }
    }
     override fun initListener(){
        findViewById<RelativeLayout>(R.id.llStoreInfoLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llStorePayCodeLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llSeettingClerkLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llContactLay).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.xuFeiBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llYaoLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llDaiLiLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llQunLay).setOnClickListener(this)
        findViewById<Button>(R.id.visitBtn).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }
    override fun onClick(v: View?) {
       when(v?.id){
           R.id.flBack->finish()
           R.id.llStoreInfoLay->{
               val intent = Intent(this, StoreInfoActivity::class.java)
               // Passes the current payment state to StoreInfoActivity; request code 111 makes
               // onActivityResult reload the store when that screen returns.
               intent.putExtra("pubic_flag", openPaymentCode as Serializable?)
               startActivityForResult(intent, 111)
            }
         R.id.llContactLay->{
               // Sends the shared map with no parameters of its own; the answer opens the contact
               // dialog in requestSuccess.
               HttpRequest.httpRequest.postRequestKVP(1, "findCustomerServiceInfo", MyParms.maps, this)
               MyParms.maps.clear()
               showLoadDialog()
           }
           R.id.llSeettingClerkLay->{
               startActivity(Intent(this, ClerkManagementActivity::class.java))
           }
           R.id.llStorePayCodeLay->{
               // Picks the payment code screen from the stored state: 0 apply, 1 bind, 2 open, 3
               // already opened; -1 means the store info has not loaded yet.
               when(openPaymentCode){
                   -1 -> Toast.makeText(this,"获取数据失败，请稍后重试...",Toast.LENGTH_SHORT).show()
                   0 ->startActivity(Intent(this, PaymentCodeActivity::class.java))//待申请收款码
                   1->startActivity(Intent(this, BindingCodeActivity::class.java))//待绑定收款码
                   2->startActivity(Intent(this, OpenCollectionActivity::class.java))//待开通收款功能
                   3->startActivity(Intent(this, OpeningResultActivity::class.java))//已开通收款功能
               }
           }
           R.id.llYaoLay->{
               startActivity(Intent(this, YaoQingStoreActivity::class.java))
           }
           R.id.xuFeiBtn->{
                val intent = Intent(this, NewShopChooseTypeActivity::class.java)
                intent.putExtra("pubic_flag",4)
                startActivity(intent)
           }
           R.id.llDaiLiLay->{
               // User types "2" and "3" open the leader screen, and any other value, including a
               // missing one read as "", opens the union application.
               if(SPUtils.spUtils.get(this, "user_type", "")=="2"||SPUtils.spUtils.get(this, "user_type", "")=="3"){
                   startActivity(Intent(this,LeaderMainActivity::class.java))
               }else{
                   startActivity(Intent(this,ApplyBecomeUnionActivity::class.java))
               }
           }
           R.id.llQunLay->{
               // Joining the QQ group needs complete superior info from findBstoreUpOneInfo and an
               // installed QQ app, and each missing condition gets its own toast.
               if(isAll){
                   if(PublicTools.tools.checkApkInstalled(this,MyParms.PACKAGENAME_QQ)){
                       if (!PublicTools.tools.joinQQGroup(this,"YOUR_QQ_GROUP_KEY")) {
                           Toast.makeText(this,"进入群聊失败",Toast.LENGTH_SHORT).show()
                       }
                   }else{
                       Toast.makeText(this,"请先安装qq应用程序",Toast.LENGTH_SHORT).show()
                   }
               }else{
                   Toast.makeText(this,"店铺资料不完整,请进行补充！",Toast.LENGTH_SHORT).show()
               }
           }
           R.id.visitBtn->{//进入小程序
               val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
               val req = WXLaunchMiniProgram.Req()
               req.userName = "YOUR_MINI_PROGRAM_ID"  //填小程序原始id
               // For store_id "57" the mini program opens the page
               // pages/storeDetail/storeDetail?storeId=57.
               val id = SPUtils.spUtils.get(this, "store_id", "").toString()
               val split = String.format("pages/storeDetail/storeDetail?storeId=%s",id)
               req.path = split  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
               req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
               wxApi.sendReq(req)
           }
       }
    }

    /**
     * Reloads without the load dialog; each answer path calls finishRefresh to close the header.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * Called by AddPlannerProDialog with position 1 to save the contact's QR image or 2 to copy
     * the WeChat number; other positions are ignored.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) { //1:下载二维码  2、复制微信号
        if (plannerBean == null) {
           Toast.makeText(this,"请稍后重试！",Toast.LENGTH_SHORT).show()
        } else {
            when (position) {
                1 -> {   //1 保存二维码
                    val url = plannerBean?.wxUrl
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(this,"保存二维码失败",Toast.LENGTH_SHORT).show()
                    } else {
                        // The download listener's callbacks post their toasts through
                        // runOnUiThread, so they work whichever thread calls them.
                        HttpRequest.httpRequest.downFileToLocal(this, url!!, object : OnDownloadListener {
                            override fun onDownloadSuccess() {
                                runOnUiThread { Toast.makeText(this@StoreManagementActivity,"保存二维码成功",Toast.LENGTH_SHORT).show() }
                            }

                            override fun onDownloading(progress: Int) {
                            }

                            override fun onDownloadFailed() {
                                runOnUiThread { Toast.makeText(this@StoreManagementActivity,"保存二维码失败",Toast.LENGTH_SHORT).show() }
                            }
                        })
                    }
                }
                2 -> {  // 复制微信号
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // String concatenation turns a null wxNo into the text "null" instead of
                    // failing.
                    val clipData = ClipData.newPlainText("Label", "" + plannerBean?.wxNo)
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(this,"复制微信号成功",Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Asks for the store's superior info; runs only after the store's own info has loaded
     * successfully.
     */
    fun initStoreRequest() { //查询的是上级信息，
        MyParms.maps.put("storeId",""+SPUtils.spUtils.get(this, "store_id", ""))
        HttpRequest.httpRequest.postRequestKVP(1, "findBstoreUpOneInfo", MyParms.maps, this)
        MyParms.maps.clear()
    }
    override fun requestSuccess(action: String, body: JSONObject?) {
        // Every success first closes the load dialog and the refresh header, then updates views on
        // the main thread by action name.
        runOnUiThread{
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when(action){
                "findBstoreOneInfo"->{
                    val name = body?.getJSONObject("data")?.getString("name")
                    val daoqiDate = body?.getJSONObject("data")?.getString("daoqiDate")
                    val bstoreImagesRequest = body?.getJSONObject("data")?.getJSONArray("bstoreImagesRequest")
                    // fastjson's getIntValue gives 0 for a missing key, but a null body or data
                    // skips the call and stores null.
                    openPaymentCode = body?.getJSONObject("data")?.getIntValue("openPaymentCode")
                    // The name, expiry date and superior request are handled inside this check, so
                    // they run only when it passes.
                    if (!TextUtils.isEmpty(bstoreImagesRequest.toString())) {
                        if (bstoreImagesRequest != null && bstoreImagesRequest.size > 0) {
                            val imgBeans = JSON.parseArray(bstoreImagesRequest.toString(), ImgBean::class.java)
                            val img = ArrayList<ImgBean>()
                            for (c in imgBeans) {
                                // Images of type 4 are skipped, so for types [4, 1, 2] the type-1
                                // image is shown, and the placeholder stays when none remain.
                                if (c.type != 4) img.add(c)
                            }
                            if (img.size > 0) {
                                Glide.with(this).load(img[0].imgUrl).placeholder(R.mipmap.store_bg)
                                    .error(R.mipmap.store_bg).into(findViewById<ImageView>(R.id.ivStoreImg))
                            }
                        }
                        // Missing name or expiry date show "无" instead of an empty field.
                        findViewById<TextView>(R.id.tvStoreName).text = name?:"无"
                        findViewById<TextView>(R.id.tvStoreRiQi).text = daoqiDate?:"无"
                        initStoreRequest()
                    }
                }
                "findCustomerServiceInfo"->{
                    // Only the first contact in the array is used; an empty or missing array
                    // leaves plannerBean unchanged and no dialog opens.
                    val toJSONString = body?.getJSONArray("data").toString()
                    val partnerBeans = JSON.parseArray(toJSONString, PlannerBean::class.java)
                    if (partnerBeans != null && partnerBeans.size > 0) {
                        plannerBean = partnerBeans[0]
                        AddPlannerProDialog(this, plannerBean).show(supportFragmentManager, "111");
                    }
                }
                "findBstoreUpOneInfo"->{
                    // The data object is turned back into a string and parsed again so fastjson
                    // can map it onto StoreManageBean.
                    val parseObject = JSON.parseObject(body?.getJSONObject("data").toString(), StoreManageBean::class.java)
                    if (parseObject != null) {
                        val sName = parseObject.name
                        val sNo = parseObject.servicePhone
                        val sTel = parseObject.name
                        // isAll is true only when all three values read from the bean are
                        // non-empty, and a null bean also clears it.
                        if (!TextUtils.isEmpty(sName)&&!TextUtils.isEmpty(sNo)&&!TextUtils.isEmpty(sTel) ) {
                            isAll = true
                        } else {
                            isAll = false
                        }
                    } else {
                        isAll = false
                    }
                }
            }
        }
    }

    /**
     * The server's error_message is shown as is; a missing message or body produces the text
     * "null".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread{
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            val string = body?.getString("error_message")
            Toast.makeText(this,""+string,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Transport failures clean up the dialog and refresh header the same way as server errors
     * before showing the message.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread{
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this,""+mistake,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only code 111, from the store info screen, reloads the store, and it shows the load dialog
     * while doing so.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(111==requestCode){
            initRequest()
        }
    }

}
