/*
 * Shows a store's distribution dashboard with distributor and coupon counts, a preview of up to
 * three distributors and the active coupons, plus buttons that open related screens, launch or
 * share a WeChat mini program and fetch customer-service details. Loading is a chain through one
 * result callback: the getcount success fills the counters and calls listRequest, the getuser
 * success fills the preview and calls requestDistribution, and the getcoupon success fills the
 * coupons. Each request puts its parameters in the shared MyParms.maps and clears the map after
 * sending. Pull-to-refresh restarts the chain without the loading dialog.
 */
package com.calvato.hedian.activity.distribution

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.dianfengshan.DistributionListAdapter
import com.calvato.hedian.R
import com.calvato.hedian.adapter.CouponAdapter
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.hedian.common.TutorialCaseActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.DistributionListBean
import com.calvato.mylibrary.bean.DistributiontTypeBean
import com.calvato.mylibrary.bean.PlannerBean
import com.calvato.mylibrary.dialog.AddPlannerProDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnDownloadListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.ImageLoadUtils
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration

/**
 * Acts as its own click, refresh, request-result and dialog listener, so every callback is routed
 * through the when blocks below, keyed on view id, action string or dialog position.
 */
class DistributionSystemActivity : BaseActivity(), View.OnClickListener, OnRefreshListener,
    RequestResultListener,OnDialogListener {

    /**
     * Built in initData over listDistributiont and notified after each getcoupon response; it is
     * null until initData runs, hence the safe calls.
     */
    @Volatile
    var couponAdapter: CouponAdapter? = null

    @Volatile
    var distributionListAdapter: DistributionListAdapter? = null
    /**
     * First record from the findCustomerServiceInfo response; it stays null until that request
     * succeeds, and once it is set onDialogListener routes positions 1 and 2 differently.
     */
    @Volatile
    var plannerBean: PlannerBean?=null

    /**
     * The getuser handler clears and refills this same list in place with at most three
     * distributors, then notifies distributionListAdapter.
     */
    @Volatile
    var listMember: ArrayList<DistributionListBean> = arrayListOf()

    /**
     * The getcoupon handler refills this list in place with coupons whose status is not 0.
     */
    @Volatile
    var listDistributiont: ArrayList<DistributiontTypeBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData and initListener look up views by id.
        setContentView(R.layout.activity_distribution_system_view)
        initRequest()
        initData()
        initListener()

    }


    /**
     * Starts the load chain with getcount for the saved store_id. onRefresh passes false so the
     * loading dialog does not appear during pull-to-refresh.
     */
    fun initRequest(isLoading: Boolean = true) {
        // Concatenating with an empty string turns the stored value into text for the map.
        MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "");
        HttpRequest.httpRequest.getRequest(
            2,
            "mobile/distribution/getcount",
            MyParms.maps,
            this
        )
        // Cleared after sending so the next request starts from an empty shared map.
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    /**
     * Each adapter is built over the list field that the response handlers later refill and
     * notify, so those fields must not be reassigned.
     */
    override fun initData() {
        //会员数据
        var linearLayoutManager = LinearLayoutManager(this)
        var itemDecortion = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        distributionListAdapter = DistributionListAdapter(this, listMember)
        findViewById<RecyclerView>(R.id.rvMemList).apply {
            layoutManager = linearLayoutManager
            addItemDecoration(itemDecortion)
            adapter = distributionListAdapter
        }
        //券列表
        var couponLinearLayoutManager = LinearLayoutManager(this)
        couponAdapter = CouponAdapter(this, 1, listDistributiont)
        findViewById<RecyclerView>(R.id.rvListView).apply {
            addItemDecoration(SpaceItemDecoration(0,15))
            adapter = couponAdapter
            layoutManager = couponLinearLayoutManager
        }

    }

    /**
     * Every listener is this activity, so each id registered here needs a matching branch in
     * onClick.
     */
    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.setActBtn).setOnClickListener(this)
        findViewById<Button>(R.id.setCardBtn).setOnClickListener(this)
        findViewById<Button>(R.id.createPosterBtn).setOnClickListener(this)
        findViewById<Button>(R.id.songBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.seeAllMem).setOnClickListener(this)
        findViewById<TextView>(R.id.tvHelp).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }


    /**
     * Reruns the whole getcount, getuser, getcoupon chain. Each response callback calls
     * finishRefresh.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * A null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.tvRight->{//教程
                var intent = Intent(this, TutorialCaseActivity::class.java)
                // pubic_flag is the String "3" here but the Int 6 for the poster screen, so each
                // receiving screen must read it with the matching type.
                intent.putExtra("pubic_flag", "3")
                startActivity(intent)
            }
            R.id.seeAllMem->{//全部分销商
                var intent = Intent(this,DistributionAllListActivity::class.java)
                startActivity(intent)
            }
            R.id.setActBtn->{//设置分销商
                startActivity(Intent(this,SetDistributionStoreActivity::class.java))
            }
            R.id.setCardBtn->{//打开领券小程序
                // Opens the mini program's coupon page with the store id in the query string, e.g.
                // store_id 42 gives pages/FxCoupon/FxCoupon?storeId=42. The cast requires store_id
                // to be saved as a String.
                var api: IWXAPI =
                    WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                var req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID"; //小程序原始id
                req.path =  String.format("pages/FxCoupon/FxCoupon?storeId=%s",SPUtils.spUtils.get(this,"store_id","") as String)//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
                api.sendReq(req)
            }
            R.id.tvHelp->{//客服
                // On success the handler stores plannerBean and opens AddPlannerProDialog, and
                // that dialog's choices come back through onDialogListener.
                HttpRequest.httpRequest.postRequestKVP(
                    1,
                    "findCustomerServiceInfo",
                    MyParms.maps,
                    this
                )
                MyParms.maps.clear()
                showLoadDialog()
            }
            R.id.createPosterBtn -> {//分销海报
                var intent = Intent(this,CreatePosterActivity::class.java)
                intent.putExtra("pubic_flag",6)
                startActivity(intent)
            }
            R.id.songBtn -> {//转发给好友
                shareFriend()
            }
        }
    }

    /**
     * Only AddPlannerProDialog calls this once a planner is loaded: its 1 saves the QR code and
     * its 2 copies the WeChat number, so those reach the 微信客服 branch.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Positions 1 and 2 are remapped to -1 when a planner is loaded. Example: plannerBean set
        // and position 1 gives -1, the else branch, then the QR download. plannerBean null and
        // position 1 stays 1 and calls shareFriend.
        when (if (plannerBean != null && (position == 1 || position == 2)) -1 else position) {
            1->{//分享way
            shareFriend()
            }
            2->{//直接推荐
                showLoadDialog()
                // Requests a WeChat access token with the client_credential grant using the app id
                // and secret; the response comes back through requestSuccess under the
                // cgi-bin/token action.
                MyParms.maps["grant_type"] = "client_credential"
                MyParms.maps["appid"] = "YOUR_WECHAT_MP_APP_ID"
                MyParms.maps["secret"] = "YOUR_WECHAT_MP_APP_SECRET"
                HttpRequest.httpRequest.getWXRequest(
                    "cgi-bin/token",
                    MyParms.maps,
                    this
                )
                MyParms.maps.clear()
            }
            3->{//面对面分享
                Toast.makeText(this,"面对面",Toast.LENGTH_SHORT).show()
             }
            else -> {//微信客服
                // Reached with no planner for any position other than 1, 2 and 3, which shows the
                // retry toast. With a planner it is reached by 1 and 2 through the remap. Other
                // positions then match nothing in the inner when and do nothing.
                if (plannerBean == null) {
                    Toast.makeText(this, "请稍后重试！", Toast.LENGTH_SHORT).show()
                } else {
                    when (position) {
                        1 -> {//保存图片
                            if (TextUtils.isEmpty(plannerBean?.wxUrl)) {
                                Toast.makeText(this, "保存二维码失败", Toast.LENGTH_SHORT).show()
                            } else {
                                // Each toast is posted through runOnUiThread so it shows whatever
                                // thread the download listener is called on.
                                HttpRequest.httpRequest.downFileToLocal(
                                    this,
                                    plannerBean?.wxUrl!!,
                                    object : OnDownloadListener {
                                        override fun onDownloadSuccess() {
                                            runOnUiThread {
                                                Toast.makeText(
                                                    this@DistributionSystemActivity,
                                                    "保存二维码成功",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }

                                        override fun onDownloading(progress: Int) {}
                                        override fun onDownloadFailed() {
                                            runOnUiThread {
                                                Toast.makeText(
                                                    this@DistributionSystemActivity,
                                                    "保存二维码失败",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }
                                    })
                            }
                        }
                        2 -> {//复制微信号
                            val cm: ClipboardManager =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            // Because of the concatenation, a null wxNo is copied as the text
                            // "null".
                            val mClipData = ClipData.newPlainText(
                                "Label",
                                "" + plannerBean?.wxNo
                            )
                            cm!!.setPrimaryClip(mClipData);
                            Toast.makeText(this, "复制微信号成功", Toast.LENGTH_SHORT).show()
                        }
                    }

                }
            }
        }
    }

     /**
      * Does nothing for a null bitmap. Otherwise it shares the bitmap as an image to WeChat
      * Moments through ShareSDK, and the listener only logs the outcome, so the user sees just the
      * initial toast.
      */
     private fun shareWechatMoments(bitmap: Bitmap?) {
        if (bitmap != null) {
            Toast.makeText(this, "请稍后", Toast.LENGTH_SHORT).show()
            val sp = Platform.ShareParams()
            sp.shareType = Platform.SHARE_IMAGE
            sp.setImageData(bitmap)
            sp.text = "盒赞，就是牛"
            sp.title = "盒赞"
            val wxFriends: Platform = ShareSDK.getPlatform(WechatMoments.NAME)
            wxFriends.platformActionListener = object : PlatformActionListener {
                override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any?>?) {
                    Log.e("wx","分享成功")
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                    Log.e("wx",throwable?.localizedMessage.toString())
                    Log.e("wx","分享失败")
                }

                override fun onCancel(platform: Platform?, i: Int) {
                    Log.e("wx","分享取消")
                }
            }
            wxFriends.share(sp)
        }
    }

    /**
     * Sends a mini program card to a WeChat chat inviting the receiver to become a distributor,
     * with the store id in the BecomeFx page path. Like setCardBtn, it needs store_id saved as a
     * String.
     */
    private fun shareFriend(){
        var api =
            WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID")
        val miniProgram = WXMiniProgramObject()
        miniProgram.webpageUrl = " " // 兼容低版本的网页链接
        miniProgram.miniprogramType = 0// 正式版:0，测试版:1，体验版:2
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
        miniProgram.path = String.format("pages/BecomeFx/BecomeFx?storeId=%s",SPUtils.spUtils.get(this,"store_id","") as String)
        val msg = WXMediaMessage(miniProgram)
        msg.title = "邀您成为分销商"                    // 小程序消息title
        msg.description = "邀您成为分销商"               // 小程序消息desc

        // If the thumbnail resource cannot be decoded, the share stops with a failure toast before
        // anything is sent.
        var thumb = BitmapFactory.decodeResource(resources, R.mipmap.dpfx_xcx)
        if(thumb==null){
            Toast.makeText(this,"分享失败",Toast.LENGTH_SHORT).show()
            return
        }
        // The first size argument is five quarters of the thumb height with integer division, e.g.
        // height 400 gives 500 and height 401 gives 501.
        msg.thumbData = ImageLoadUtils.getBitmapByte(
            ImageLoadUtils.drawWXMiniBitmap(
                thumb,
                5 * thumb.height / 4,thumb.height))
        // Recycled only after drawWXMiniBitmap has read it and the bytes are taken, since the
        // bitmap is not used after this.
        thumb.recycle();

        var req = SendMessageToWX.Req()
        req.transaction = "盒赞，就是赞"
        req.message = msg;
        // WXSceneSession targets a single chat rather than Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;//分享到会话
        api.sendReq(req);
    }



    /**
     * Second step of the chain, called from the getcount handler. It asks for page 1 with up to 10
     * distributors, and the handler keeps only the first three.
     */
    fun listRequest(){
        //查看分销商人员
        MyParms.maps["page"] = "1"
        MyParms.maps["rows"] = "10"
        MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "");
        HttpRequest.httpRequest.getRequest(
            2,
            "mobile/distribution/getuser",
            MyParms.maps,
            this
        )
        MyParms.maps.clear()
    }

    /**
     * Third step, called from the getuser handler. It asks for page 1 with up to 10 coupons.
     */
    fun requestDistribution(){
        MyParms.maps["page"] = "1"
        MyParms.maps["rows"] = "10"
        MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "");
        HttpRequest.httpRequest.getRequest(
            2,
            "mobile/distribution/getcoupon",
            MyParms.maps,
            this
        )
        MyParms.maps.clear()
    }

    /**
     * Runs on the UI thread because views are updated. Every action first dismisses the dialog and
     * ends the refresh, so the first link already ends a pull-to-refresh while later requests in
     * the chain are still pending.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {
                "mobile/distribution/getcount" -> {
                    // getIntValue gives 0 for a missing key. If body, data or distributionUserVo
                    // is missing, the safe-call chain gives null and the TextView shows "null".
                    var day_num: Int? =
                        body?.getJSONObject("data")?.getJSONObject("distributionUserVo")
                            ?.getIntValue("dayDistributorNum")
                    var total_num: Int? =
                        body?.getJSONObject("data")?.getJSONObject("distributionUserVo")
                            ?.getIntValue("totalDistributorNum")
                    var dayCouponNum =
                        body?.getJSONObject("data")?.getJSONObject("distributionCouponVo")
                            ?.getJSONObject("day")
                            ?.getIntValue("totalNum")
                    var dayCouponOverNum =
                        body?.getJSONObject("data")?.getJSONObject("distributionCouponVo")
                            ?.getJSONObject("day")
                            ?.getIntValue("useNum")
                    var totalCouponNum =
                        body?.getJSONObject("data")?.getJSONObject("distributionCouponVo")
                            ?.getJSONObject("total")
                            ?.getIntValue("totalNum")
                    var totalCouponOverNum =
                        body?.getJSONObject("data")?.getJSONObject("distributionCouponVo")
                            ?.getJSONObject("total")
                            ?.getIntValue("useNum")
                    // Shown with a percent sign appended, e.g. oneProportion 12.5 shows "12.5%".
                    // If the value is missing the chain gives null and the text becomes "null%".
                    var bl = body?.getJSONObject("data")?.getDoubleValue("oneProportion")
                    findViewById<TextView>(R.id.tvBl).text = bl.toString()+"%"
                    findViewById<TextView>(R.id.tvDayAdd).text = "" + day_num
                    findViewById<TextView>(R.id.tvAddCount).text = "" + total_num
                    findViewById<TextView>(R.id.tvDayForward).text = "" + dayCouponNum
                    findViewById<TextView>(R.id.tvForwardCount).text = "" + totalCouponNum
                    findViewById<TextView>(R.id.tvDayUse).text = "" + dayCouponOverNum
                    findViewById<TextView>(R.id.tvUseCount).text = "" + totalCouponOverNum
                    //查询分销商信息
                    listRequest()
                }
                "mobile/distribution/getuser" -> {
                    // The datas array is turned back into JSON text and parsed into
                    // DistributionListBean objects.
                    var listResult =
                        JSON.parseArray(
                            body?.getJSONObject("data")?.getJSONArray("datas").toString(),
                            DistributionListBean::class.java
                        )
                    if (listResult != null && listResult.size > 0) {
                        findViewById<NestedScrollView>(R.id.neLay).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvEmptyMem).visibility = View.GONE
                        listMember.clear()
                        // For example, 7 results keep the first 3, and 2 results keep both.
                        if(listResult.size>3){
                            listMember.addAll(listResult.take(3))
                        }else {
                            listMember.addAll(listResult)
                        }
                        distributionListAdapter?.notifyDataSetChanged()
                    } else {
                        // With no distributors the list area is hidden and the empty text shown,
                        // and the chain still goes on to the coupon request.
                        findViewById<NestedScrollView>(R.id.neLay).visibility = View.GONE
                        findViewById<TextView>(R.id.tvEmptyMem).visibility = View.VISIBLE
                    }
                    //添加券
                    requestDistribution()
                }
                "mobile/distribution/getcoupon"->{
                    var listResult =
                        JSON.parseArray(
                            body?.getJSONObject("data")?.getJSONArray("datas").toString(),
                            DistributiontTypeBean::class.java
                        )
                    // Example: statuses 1, 0, 2 keep two coupons. An empty or missing result
                    // leaves the previous coupons in place, though the adapter is still notified.
                    if (listResult != null && listResult.size > 0) {
                        listDistributiont.clear()
                        // 过滤掉 status 为 0 的券
                        listDistributiont.addAll(listResult.filter { it.status != 0 })
                    }
                    couponAdapter?.notifyDataSetChanged()
                }
                "findCustomerServiceInfo"->{
                    // Only the first record is used. An empty or missing array leaves plannerBean
                    // unchanged and shows no dialog.
                    var parseArrayResult = JSON.parseArray(body?.getJSONArray("data").toString(), PlannerBean::class.java)
                    if(parseArrayResult!=null&&parseArrayResult.size>0){
                        plannerBean = parseArrayResult[0]
                        AddPlannerProDialog(this, plannerBean).show(supportFragmentManager, "111")
                    }
                }
            }
        }
    }

    /**
     * The server answered with an error. A null body or a missing error_message makes the toast
     * read "null".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The request itself failed, and the mistake text is shown as given. Any later steps of the
     * load chain are not started.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }


}
