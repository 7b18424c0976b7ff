/*
 * Shows the detail screen of one recommend-courtesy campaign, identified by the pubic_other_flag
 * extra, and lets the user end or edit it, make a poster, or send it into a WeChat mini program
 * page. Loading is a chain: initRequest asks for the campaign detail, and the success handler for
 * that action fills the counters and both coupon panels before calling requestList for the record
 * list. Every request goes through the shared MyParms.maps, which is filled just before the call
 * and cleared right after it. All replies come back through requestSuccess, requestFailureData or
 * requestFault, keyed by the action path. The end button's tag holds the current status and is
 * flipped after an update succeeds, while plannerBean, set from the customer-service reply,
 * changes how onDialogListener routes positions 1 and 2.
 */
package com.calvato.hedian.activity.recommend_courtesy

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.activity.big_turntable.LuckyAllListActivity
import com.calvato.hedian.adapter.RecommendListAdapter
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.PlannerBean
import com.calvato.mylibrary.bean.RecommendRecordBean
import com.calvato.mylibrary.bean.ReommendBean
import com.calvato.mylibrary.dialog.AddPlannerProDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnDownloadListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.ImageLoadUtils
import com.calvato.mylibrary.tools.SPUtils

import kotlinx.android.synthetic.main.activity_recommend_courtesy_details_view.*

import java.util.HashMap

/**
 * Acts as its own click, refresh, network-result and dialog listener, so every callback lands in
 * one of the overriding methods below.
 */
class RecommendCourtesyDeatilsActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, RequestResultListener, OnDialogListener {


    /**
     * Null until findCustomerServiceInfo returns at least one planner. Once set it is never
     * cleared here, and it makes onDialogListener treat positions 1 and 2 as planner actions.
     */
    @Volatile
    var plannerBean:PlannerBean?=null

    /**
     * Dispatches on the clicked view id. Branches that need the campaign id check it first and
     * show a toast instead of proceeding when it is empty.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            2131297617 -> {
                val intent = Intent(this, LuckyAllListActivity::class.java)
                intent.putExtra("pubic_flag", id)
                startActivity(intent)
            }
            R.id.seeAllMem -> {
                // Child screens receive the campaign id under the pubic_flag key.
                val intent = Intent(this, RecommendAllListActivity::class.java)
                intent.putExtra("pubic_flag", id)
                startActivity(intent)
            }
            R.id.finishActBtn -> {
                if (TextUtils.isEmpty(id)) {
                    val toast = Toast.makeText(this, "结束操作失败，请稍后重试！", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    // The tag is written by requestSuccess as the campaign status. Concatenation
                    // turns an unset tag into the text null, which the next check rejects, so no
                    // update is sent before the detail has loaded.
                    val status = "" + finishActBtn.tag
                    if (!TextUtils.isEmpty(status) && "null" != status) {
                        MyParms.maps.put("id", "" + id)
                        // Requests the opposite of the current status: a tag of 0 sends 1, and a
                        // tag of 1 sends 0.
                        MyParms.maps.put("status", "" + if (status == "0") "1" else "0")
                        HttpRequest.httpRequest.postJsonRequest(
                                2,
                                "v2_1/marketing/recommend/updatestatus",
                                MyParms.maps,
                                this
                        )
                        // The shared map is cleared right after each request so that the next
                        // caller starts from an empty map.
                        MyParms.maps.clear()
                        showLoadDialog()
                    }
                }

            }
            R.id.setActBtn -> {
                if (TextUtils.isEmpty(id)) {
                    val toast = Toast.makeText(this, "获取参数失败，请稍后重试！", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    val intent = Intent(this, CreatRecommendCourtesyActivity::class.java)
                    intent.putExtra("pubic_flag", "" + id)
                    startActivity(intent)
                }

            }
            R.id.setCardBtn->{
                // Opens the campaign's mini program page directly. The path carries the campaign
                // id and the phone saved in SPUtils, and sharePhone is left empty when no phone is
                // stored.
                val iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                req.path ="pages/recomGift/recomGift?id=${id}&sharePhone="+SPUtils.spUtils.get(this,"phone","")//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = 0 // 可选打开 开发版，体验版和正式版
                iwxapi.sendReq(req)
            }
            R.id.finishActBtn -> {
                if ("结束活动" == finishActBtn.text.trim()) {
                    MyParms.maps.put("uid", "" + id)
                    HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/endTurntableLottery", MyParms.maps, this)
                    MyParms.maps.clear()
                    showLoadDialog()
                }
            }
            R.id.tvHelp -> {
                // No parameters are added here, so the request carries whatever MyParms.maps
                // currently holds. The reply arrives under the findCustomerServiceInfo action.
                HttpRequest.httpRequest.postRequestKVP(1, "findCustomerServiceInfo", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
            R.id.createPosterBtn ->{
                if (TextUtils.isEmpty(id)) {
                    val toast = Toast.makeText(this, "生成门店海报失败，缺少必要参数！", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    // Passes the campaign id and the stored phone to the poster screen. The phone
                    // is concatenated into a String extra.
                    val phone =SPUtils.spUtils.get(this,"phone","")
                    val makePosterIntent = Intent(this, CreatePosterActivity::class.java)
                    makePosterIntent.putExtra("pubic_flag", 8)
                    makePosterIntent.putExtra("pubic_other_flag", id)
                    makePosterIntent.putExtra("pubic_params", "" + phone)
                    startActivity(makePosterIntent)

                }
            }
            // songBtn sends the same mini program page into a WeChat chat as a card, instead of
            // opening it.
            R.id.songBtn-> shareFriend()
        }
    }

    /**
     * Campaign id from the launching intent. It is read once in onCreate and sent with every
     * request and child screen; if the extra was absent, it is sent as the text null.
     */
    @Volatile
    var id: String? = null
    @Volatile
    var recommendAdapter: RecommendListAdapter? = null
    /**
     * Backing list handed to the adapter by reference in initData, so it is cleared and refilled
     * in place and then notified, never replaced.
     */
    @Volatile
    var listLucky = ArrayList<RecommendRecordBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_courtesy_details_view)
        // The id must be read before initRequest, because that request builds its only parameter
        // from it.
        id = intent.getStringExtra("pubic_other_flag")
        initRequest()
        initData()
        initListener()
    }

    /**
     * Requests the campaign detail. The loading dialog is shown on first load but skipped on
     * pull-to-refresh; in both cases the result handlers close the dialog and finish sRefresh.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps.put("id", "" + id)
        HttpRequest.httpRequest.getRequestSlash(
                2,
                "v2_1/marketing/recommend/wget",
                MyParms.maps,
                this
        )
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val layoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        recommendAdapter = RecommendListAdapter(this, listLucky)
        recommendAdapter?.setShowType(1)
        rvMemList.layoutManager = layoutManager
        rvMemList.addItemDecoration(itemDecoration)
        rvMemList.adapter = recommendAdapter

    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        setActBtn.setOnClickListener(this)
        setCardBtn.setOnClickListener(this)
        createPosterBtn.setOnClickListener(this)
        songBtn.setOnClickListener(this)
        seeAllMem.setOnClickListener(this)
        finishActBtn.setOnClickListener(this)
        tvHelp.setOnClickListener(this)
        finishActBtn.setOnClickListener(this)

        sRefresh.setOnRefreshListener(this)
    }

    /**
     * Pull-to-refresh reloads the detail and, through its success handler, the record list as
     * well.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * Always asks for page 1 with 10 records for this campaign. Only the first three are shown
     * here, and seeAllMem opens the full list.
     */
    private fun requestList() {
        MyParms.maps.put("pageNum", "1")
        MyParms.maps.put("pageSize", "10")
        MyParms.maps.put("recommendId", "" + id)
        HttpRequest.httpRequest.postJsonRequest(
                2, "v2_1/marketing/couponsrecord/getrecord", MyParms.maps,
                this
        )
        MyParms.maps.clear()
    }

    /**
     * Runs on the UI thread. The loading dialog and the refresh header are closed before any
     * branch runs, so every action ends them, including actions with no branch below.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "v2_1/marketing/recommend/wget" -> {
                    // If parsing yields null, all view updates are skipped, but requestList at the
                    // end of this branch still runs.
                    val datas = JSON.parseObject(body?.getJSONObject("data").toString(), ReommendBean::class.java)
                    if (datas != null) {
                        tvDayAdd.text = "" + datas.dayBrowseNum
                        tvAddCount.text = "" + datas.browseNum
                        tvDayForward.text = "" + datas.dayRecommendNum
                        tvForwardCount.text = "" + datas.recommendNum
                        tvDayUse.text = "" + datas.dayUseNum
                        tvUseCount.text = "" + datas.useNum


                        tvTitle.text = datas.exerciseTitle ?: "无"
                        // Removes only a midnight time suffix, so a date-only value shows just its
                        // date and any other time of day is left as it is.
                        tvStartTime.text = datas.startTime?.replace(
                                " 00:00:00", ""
                        )
                        tvEndTime.text = datas?.endTime?.replace(
                                " 00:00:00", ""
                        )
                        val isPhone = datas.isPhoneOnOff
                        // Only the value 1 marks the phone field as required; anything else shows
                        // the none text.
                        if (isPhone == 1) {
                            tvPhone.text = "必填"
                        } else {
                            tvPhone.text = "无"
                        }

                        //-------------------------------礼品券----------------------------
                        when (datas.recommend?.couponsType) {
                            // Type 1 is an amount-off voucher whose minimum spend is in fullPrice,
                            // type 2 a discount whose minimum is in threshold, and type 3 an
                            // exchange item with no threshold. Any other type leaves both views
                            // unchanged.
                            1 -> {
                                tvGiftType.text = String.format("%s元(代金券)", datas.recommend?.discountPrice)
                                tvMenKan.text = String.format("满%s元可用", datas.recommend?.fullPrice)
                            }
                            2 -> {
                                tvGiftType.text = String.format("%s折(折扣券)", datas.recommend?.discount)
                                tvMenKan.text = String.format("满%s元可用", datas.recommend?.threshold)
                            }
                            3 -> {
                                tvGiftType.text = String.format("%s(兑换券)", datas.recommend?.skuName)
                                tvMenKan.text = "无"
                            }
                        }

                        tvRange.text = datas.recommend?.sphereOfActivity
                        // validType 1 shows a day count, so 7 gives 7天. Type 2 shows start~end
                        // with the midnight suffixes removed, and any missing part prints as null.
                        when (datas.recommend?.validType) {
                            1 -> {
                                tvRiqi.text = "" + datas.recommend?.validDay + "天"
                            }
                            2 -> {
                                val start = datas.recommend?.validStartTime?.replace(
                                        " 00:00:00", ""
                                )
                                val end = datas.recommend?.validEndTime?.replace(
                                        " 00:00:00", ""
                                )
                                tvRiqi.text = "" + start + "~" + end
                            }
                        }
                        tvGiftCount.text = "" + datas.recommend?.num + "份"

                        //---------------------------开卡礼品券-------------------------------------
                        val newCustomerOnOff = datas.receiver?.newCustomerOnOff
                        // Only 1 counts as on; null or any other value shows the off text.
                        tvOpen.text = if (newCustomerOnOff == 1) {
                            "已开启"
                        } else {
                            "未开启"
                        }
                        // Uses the same coupon and validity layout as the gift above, applied to
                        // the receiver's opening-card coupon in the second panel.
                        when (datas.receiver?.couponsType) {
                            1 -> {
                                tvGifeTypeTwo.text =
                                        String.format("%s元(代金券)", datas.receiver?.discountPrice)
                                tvMenKanTwo.text =
                                        String.format("满%s元可用", datas.receiver?.fullPrice)
                            }
                            2 -> {
                                tvGifeTypeTwo.text =
                                        String.format("%s折(折扣券)", datas.receiver?.discount)
                                tvMenKanTwo.text =
                                        String.format("满%s元可用", datas.receiver?.threshold)
                            }
                            3 -> {
                                tvGifeTypeTwo.text =
                                        String.format("%s(兑换券)", datas.receiver?.skuName)
                                tvMenKanTwo.text = "无"
                            }
                        }
                        tvRangTwo.text = datas.receiver?.sphereOfActivity
                        when (datas.receiver?.validType) {
                            1 -> {
                                tvRiqiTwo.text = "" + datas.receiver?.validDay + "天"
                            }
                            2 -> {
                                val start = datas.receiver?.validStartTime?.replace(
                                        " 00:00:00", ""
                                )
                                val end = datas.receiver?.validEndTime?.replace(
                                        " 00:00:00", ""
                                )
                                tvRiqiTwo.text = "" + start + "~" + end
                            }
                        }


                        // The status is stored in the button tag for the toggle in onClick. 9999
                        // also disables the button, and an unlisted status leaves both text and
                        // tag unchanged.
                        when (datas.status) {
                            0 -> {
                                finishActBtn.text = "结束已结束"
                                finishActBtn.tag = "" + datas.status
                            }
                            1 -> {
                                finishActBtn.text = "结束活动"
                                finishActBtn.tag = "" + datas.status
                            }
                            9999 -> {
                                finishActBtn.text = "活动已删除"
                                finishActBtn.tag = datas.status
                                finishActBtn.isClickable = false
                            }
                        }

                    }
                    // The record list is requested only after the detail reply has been handled,
                    // so the two loads run in sequence.
                    requestList()
                }
                "v2_1/marketing/couponsrecord/getrecord" -> {
                    val data = body?.getJSONObject("data")
                    val datas = JSON.parseArray(
                            data?.getJSONArray(
                                    "datas"
                            ).toString(), RecommendRecordBean::class.java
                    )
                    // On an empty page the previous rows stay in listLucky, but the list is hidden
                    // behind the empty text.
                    if (datas == null || datas.size <= 0) {
                        rvMemList.visibility = View.GONE
                        tvEmptyMem.visibility = View.VISIBLE
                        return@runOnUiThread
                    }
                    listLucky.clear()
                    rvMemList.visibility = View.VISIBLE
                    tvEmptyMem.visibility = View.GONE
                    // At most three records are shown; for example, ten returned records display
                    // only the first three.
                    if (datas.size > 3) {
                        listLucky.addAll(datas.take(3))
                    } else {
                        listLucky.addAll(datas)
                    }
                    recommendAdapter?.notifyDataSetChanged()
                }
                "Api/Platform/endTurntableLottery" -> {
                    finishActBtn.text = "已结束"
                    finishActBtn.isClickable = false
                }
                "v2_1/marketing/recommend/updatestatus" -> {
                    // Updates text and tag to match the status that was just requested. Empty or
                    // null tags are ignored.
                    when ("" + finishActBtn.tag) {
                        "" -> {
                        }
                        "null" -> {
                        }
                        "0" -> {
                            finishActBtn.text = "结束活动"
                            finishActBtn.tag = "1"
                        }
                        "1" -> {
                            finishActBtn.text = "结束已结束"
                            finishActBtn.tag = "0"
                        }
                    }
                }
                "findCustomerServiceInfo"->{
                    // Only the first planner is kept. An empty reply leaves plannerBean as it was
                    // and shows no dialog.
                    val datas = JSON.parseArray(body?.getJSONArray("data").toString(), PlannerBean::class.java)
                    if (datas != null && datas.size > 0) {
                        plannerBean= datas[0]
                        AddPlannerProDialog(this, plannerBean).show(supportFragmentManager, "111")
                    }

                }
            }
        }

    }



    /**
     * Shows the server's error_message. When the body or that field is missing, the concatenation
     * makes the toast read null.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            val error = body?.getString("error_message")
            val toast = Toast.makeText(this, "" + error, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Handles a failure that carries only a message: same cleanup as the other handlers, with the
     * given text shown as it is.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            val toast = Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Sends the campaign's mini program card to a WeChat chat. The path carries the same id and
     * phone parameters as setCardBtn.
     */
    private fun shareFriend() {
        val iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        val  wxOpenApi = WXMiniProgramObject()
        wxOpenApi.webpageUrl=" "
        wxOpenApi.miniprogramType=0
        wxOpenApi.userName ="YOUR_MINI_PROGRAM_ID"
        wxOpenApi.path = "pages/recomGift/recomGift?id=${id}&sharePhone="+SPUtils.spUtils.get(this, "phone", "")
        val miniMessage = WXMediaMessage(wxOpenApi)
        miniMessage.title="有人@你：这里有大礼赠送，快跟好友到店领取……"
        miniMessage.description="有人@你：这里有大礼赠送，快跟好友到店领取……"
        val parentBitmap: Bitmap? = BitmapFactory.decodeResource(resources, R.mipmap.tool_tjyl)
        // Without the decoded cover image the share stops with a toast, because the card's
        // thumbnail is built from it.
        if (parentBitmap == null) {
            val toast = Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // Draws the thumbnail at a 5:4 ratio based on the image height, so a 400-pixel-tall image
        // gives 500 by 400, then encodes it to bytes.
        miniMessage.thumbData = ImageLoadUtils.getBitmapByte(ImageLoadUtils.drawWXMiniBitmap(
                parentBitmap, parentBitmap.height * 5 / 4,
                parentBitmap.height
        ))
        // Recycled once thumbData holds the encoded bytes; the bitmap is not used after this line.
        parentBitmap.recycle()
        val req = SendMessageToWX.Req()
        req.transaction = "盒赞，就是赞"
        req.message = miniMessage
        // Targets a chat session rather than Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession
        iwxapi.sendReq(req)
    }

    private fun shareWechatMoments(bitmap:Bitmap?) {
        if(bitmap!=null){
            var toast = Toast.makeText(this,"请稍后",Toast.LENGTH_SHORT)
            toast.show()
            var sp= Platform.ShareParams()
            sp.shareType= Platform.SHARE_IMAGE
            sp.imageData=bitmap
            sp.text="盒赞，就是牛"
            sp.title="盒赞"
            var wechatMoments= ShareSDK.getPlatform(WechatMoments.NAME)
            wechatMoments.platformActionListener = object : PlatformActionListener{
                override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                    Log.e("wx","分享成功")
                }

                override fun onCancel(platform: Platform?, action: Int) {
                    Log.e("wx","分享取消")
                }

                override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                    Log.e("wx",throwable?.localizedMessage.toString())
                    Log.e("wx","分享失败")
                }
            }
            wechatMoments.share(sp)
        }
    }

    /**
     * Position 1 shares to a WeChat chat, and position 3 only shows a toast. Once a planner is
     * loaded, 1 and 2 come from its dialog: 1 saves its QR code and 2 copies its WeChat number.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {


        // With a planner loaded, positions 1 and 2 map to -1, so they skip the share and token
        // branches and reach else, which then switches on the real position. For example, with
        // plannerBean set, position 2 copies the WeChat number; with plannerBean null, position 2
        // requests a token.
        when(if (plannerBean != null && (position == 1 || position == 2)) -1 else position){
            1->{
                shareFriend()
            }
            2->{
                // Without a planner, position 2 calls the WeChat cgi-bin/token endpoint with
                // client_credential parameters while the loading dialog shows.
                showLoadDialog()
                MyParms.maps.put("grant_type", "client_credential")
                MyParms.maps.put("appid", "YOUR_WECHAT_TOKEN_APP_ID")
                MyParms.maps.put("secret", "YOUR_WECHAT_APP_SECRET")

                HttpRequest.httpRequest.getWXRequest("cgi-bin/token",MyParms.maps, this)

                MyParms.maps.clear()
            }
            3->{
                val toast = Toast.makeText(this, "面对面", Toast.LENGTH_SHORT)
                toast.show()
            }
            else->{
                // The else branch also catches positions other than 1, 2 and 3; with no planner
                // loaded, these only show the retry toast.
                if(plannerBean!=null){
                    when(position){
                        1->{
                            val path= plannerBean?.wxUrl
                            // An empty wxUrl fails at once with a toast. Otherwise the download
                            // callbacks switch to the UI thread before showing their toasts.
                            if(TextUtils.isEmpty(path)){
                                var toast= Toast.makeText(this,"保存二维码失败",Toast.LENGTH_SHORT)
                                toast.show()
                            }else{
                                HttpRequest.httpRequest.downFileToLocal(this,path!!,object :
                                        OnDownloadListener {
                                    override fun onDownloadSuccess() {
                                        runOnUiThread {
                                            var toast = Toast.makeText(this@RecommendCourtesyDeatilsActivity, "保存二维码成功", Toast.LENGTH_SHORT)
                                            toast.show()
                                        }
                                    }

                                    override fun onDownloadFailed() {
                                        runOnUiThread {
                                            var toast = Toast.makeText(this@RecommendCourtesyDeatilsActivity, "保存二维码失败", Toast.LENGTH_SHORT)
                                            toast.show()
                                        }
                                    }

                                    override fun onDownloading(progress: Int) {
                                    }

                                })
                            }

                        }
                        2->{
                            var cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // The WeChat number is concatenated into text, so a missing wxNo
                            // copies the text null.
                            cmb.setPrimaryClip(ClipData.newPlainText("Label", "" + plannerBean?.wxNo))
                            Toast.makeText(this, "复制微信号成功", Toast.LENGTH_SHORT).show()
                        }
                    }
                }else{
                    val toast = Toast.makeText(this, "请稍后重试！", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }

}
