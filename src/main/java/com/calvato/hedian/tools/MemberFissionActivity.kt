/*
 * Drives a store's member-fission screen: it loads growth counters, the fission tier list and a
 * short member list, and shares the store's WeChat mini program. Loading is chained: initRequest
 * posts findBstoreGradeIndex, and the success handler for that request fills counters and tiers
 * and then calls listRequest for the members. Sharing to a friend sends a mini program card at
 * once. Sharing to Moments fetches an access token, uses it to request a mini program code image,
 * merges that image onto a background and posts it through ShareSDK. Each request is built in the
 * shared MyParms.maps, which is cleared right after the call, and each callback updates views on
 * the UI thread.
 */
package com.calvato.hedian.tools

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
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.dianfengshan.MemberManagerAdapter
import com.calvato.hedian.R
import com.calvato.hedian.adapter.FissionSystemAdapter
import com.calvato.hedian.common.AllListActivity
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.FissionSystemBean
import com.calvato.mylibrary.bean.MemberBean
import com.calvato.mylibrary.dialog.ShareDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.hedian.activity.index.memship_management.MemberManagementDetailsActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.RequestWxResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.ImageLoadUtils
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration

import java.util.HashMap

/**
 * The activity is its own click, refresh, dialog and network listener. Every server result
 * therefore arrives in requestSuccess, requestFailureData or requestFault below, and the action
 * string tells them apart.
 */
class MemberFissionActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, RequestResultListener, OnDialogListener, RequestWxResultListener {
    /**
     * Requests the index data for the store saved under store_id; a missing entry becomes an empty
     * storeId. Pull-to-refresh passes false, so no loading dialog appears on top of the refresh
     * header.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
        HttpRequest.httpRequest.postRequestKVP(1, "findBstoreGradeIndex", MyParms.maps, this)
        // Clearing right after the call keeps these keys out of the next request that uses the
        // shared map.
        MyParms.maps.clear()
        if (isLoading) showLoadDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_fission_view)
        // The request goes out before initData creates the adapters, and its result handler calls
        // them null-safely.
        initRequest()
        initData()
        initListener()
    }

    override fun initData() {
        //会员管理列表
        memberManagerAdapter = MemberManagerAdapter(
            this,
            listMember
        )
        //查看详情
        memberManagerAdapter?.setAdapterClickListener(object : onAdappterListener {
            override fun onAdappterViewClick(pos: Int?, type: Any?, data: Any?, v: View?) {
                // Opens the details screen with the tapped MemberBean under the extra
                // "aliance_id". pos is forced non-null, so a null position throws.
                startActivity(Intent(this@MemberFissionActivity, MemberManagementDetailsActivity::class.java).putExtra("aliance_id", listMember[pos!!]))
            }
        })
        // This list holds at most three members, trimmed in the findStroeWxUserList handler, with
        // divider lines between rows.
        findViewById<RecyclerView>(R.id.rvMemList).run {
            layoutManager = LinearLayoutManager(this@MemberFissionActivity)
            addItemDecoration(DividerItemDecoration(this@MemberFissionActivity, DividerItemDecoration.VERTICAL))
            adapter = memberManagerAdapter
        }
        fissionSystemAdapter = FissionSystemAdapter(
            this,
            systemList
        )
        findViewById<RecyclerView>(R.id.rvSystemList).run {
            layoutManager = LinearLayoutManager(this@MemberFissionActivity)
            addItemDecoration(SpaceItemDecoration(0, 1))
            adapter = fissionSystemAdapter
        }

    }

    /**
     * Every clickable view routes to onClick, and the SmartRefreshLayout routes pulls to
     * onRefresh.
     */
    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        //设置裂变活动
        findViewById<Button>(R.id.setActBtn).setOnClickListener(this)
        //会员卡设置
        findViewById<Button>(R.id.setCardBtn).setOnClickListener(this)
        //创建推广海报
        findViewById<Button>(R.id.createPosterBtn).setOnClickListener(this)
        //一键分享
        findViewById<Button>(R.id.songBtn).setOnClickListener(this)
        //查看所有会员
        findViewById<RelativeLayout>(R.id.seeAllMem).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Re-runs the whole chain, index data and then the member list, without the loading
        // dialog. Each result callback stops the refresh indicator.
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()

            //设置裂变活动
            R.id.setActBtn -> {
                startActivity(Intent(this, SetUpActivitiesActivity::class.java))
            }
            //创建推广海报
            R.id.createPosterBtn -> {
                val intent = Intent(this, CreatePosterActivity::class.java)
                intent.putExtra("pubic_flag", 2)
                startActivity(intent)
            }
            //一键转发
            R.id.songBtn -> {
                // The dialog reports the chosen share target back through onDialogListener on this
                // activity.
                ShareDialog(this, 2, this).show()
            }
            R.id.setCardBtn -> {
                //跳转至小程序主页
                val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID" // 填小程序原始id
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
                api.sendReq(req)
            }
            //查看所有会员
            R.id.seeAllMem -> {
                val intent = Intent(this, AllListActivity::class.java)
                intent.putExtra("pubic_flag", 3)
                startActivity(intent)
            }
        }
    }

    /**
     * Position 1 shares to a WeChat friend, 2 shares to Moments and 3 only shows a toast; any
     * other value does nothing.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when (position) {
            //微信好友
            1 -> {
                shareFriend()
            }
            //微信朋友圈
            2 -> {
                // The token response's callback dismisses this dialog, and the code image request
                // that follows it runs without a dialog.
                showLoadDialog()
                //请求access_token
                MyParms.maps["grant_type"] = "client_credential"
                MyParms.maps["appid"] = "YOUR_MINI_PROGRAM_APP_ID"
                MyParms.maps["secret"] = "YOUR_MINI_PROGRAM_APP_SECRET"
                // The token response is handled in requestSuccess under "cgi-bin/token", which
                // requests the code image. The image bytes then arrive in the ByteArray overload
                // of requestSuccess.
                HttpRequest.httpRequest.getWXRequest("cgi-bin/token", MyParms.maps, this)
                MyParms.maps.clear()
            }
            3 -> {
                val toast = Toast.makeText(this, "面对面", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * Set from the token response and reused to build both the code image URL and the action
     * string that the byte callback matches. It must hold the same value between those two steps.
     */
    @Volatile
    var access_token: String? = null
    /**
     * Posts the composed image to WeChat Moments through ShareSDK; a null bitmap returns without
     * any message. The listener only logs outcomes, so the user sees no result toast.
     */
    private fun shareWechatMoments(bitmap: Bitmap?) {
        if (bitmap != null) {

            val toast = Toast.makeText(this, "请稍后", Toast.LENGTH_SHORT)
            toast.show()
            val param = Platform.ShareParams()
            param.setShareType(Platform.SHARE_IMAGE)
            param.setImageData(bitmap)
            param.setText("盒赞，就是牛")
            param.setTitle("盒赞")
            val weChat = ShareSDK.getPlatform(WechatMoments.NAME)
            weChat.share(param)

            weChat.setPlatformActionListener(object : PlatformActionListener {
                override fun onComplete(
                    platform: Platform?,
                    i: Int,
                    hashMap: HashMap<String, Any>?
                ) {
                    Log.e(
                        "wx",
                        "分享成功"
                    )
                }

                override fun onCancel(platform: Platform?, i: Int) {
                    Log.e(
                        "wx",
                        "分享取消"
                    )
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                    Log.e("wx", throwable?.localizedMessage.toString())
                    Log.e(
                        "wx",
                        "分享失败"
                    )
                }
            })
        }

    }

    //微信好友分享
    private fun shareFriend() {
        // Builds a mini program card that opens the store detail page for the saved store_id and
        // sends it to a WeChat chat.
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        val wxMiniProgramObject = WXMiniProgramObject()
        wxMiniProgramObject.webpageUrl = " " // 兼容低版本的网页链接
        wxMiniProgramObject.miniprogramType =
            WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2

        //跳转至小程序主页
        wxMiniProgramObject.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID" // 小程序原始id
        // The stored store_id is cast to String, so a non-String value throws ClassCastException.
        val path = String.format("pages/storeDetail/storeDetail?storeId=%s", SPUtils.spUtils.get(this, "store_id", "") as String)
        wxMiniProgramObject.path = path

        val msg = WXMediaMessage(wxMiniProgramObject)
        msg.title = "盒赞，就是赞" // 小程序消息title
        msg.description = "盒赞，加入联盟，月入百万" // 小程序消息desc

            val bitmap =
                BitmapFactory.decodeResource(this.resources, R.mipmap.hylb_xcx) //小程序缩略图
            // decodeResource returns null when the resource cannot be decoded; the share is then
            // abandoned with a toast.
            if (bitmap == null) {
                val toast = Toast.makeText(
                    this,
                    "分享失败",
                    Toast.LENGTH_SHORT
                )
                toast.show()
                return
            } else {
                // Thumbnail width is height*5/4, so a 400 px tall image gives a 500x400 thumbnail.
                val thumbImg = ImageLoadUtils.drawWXMiniBitmap(
                    bitmap,
                    bitmap.height * 5 / 4,
                    bitmap.height
                )//高度=宽度*4/5
                msg.thumbData = ImageLoadUtils.getBitmapByte(thumbImg)
                // The source bitmap is recycled only after its thumbnail bytes are taken.
                bitmap.recycle()
            }

        val req = SendMessageToWX.Req()
        req.transaction = "盒赞，就是赞"
        req.message = msg
        // WXSceneSession sends to a single chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession

        api.sendReq(req)
    }

    /**
     * Adapters are created in initData and stay null until then, so result handlers reach them
     * through null-safe calls.
     */
    @Volatile
    var memberManagerAdapter: MemberManagerAdapter? = null//会员
    @Volatile
    var fissionSystemAdapter: FissionSystemAdapter? = null//裂变体系
    /**
     * Backing list of memberManagerAdapter, changed in place so the adapter shows new rows after
     * notifyDataSetChanged.
     */
    @Volatile
    var listMember = ArrayList<MemberBean>()
    /**
     * Backing list of fissionSystemAdapter, refilled on each index response.
     */
    @Volatile
    var systemList = ArrayList<FissionSystemBean.StoreGradeBean>()
    /**
     * Handles JSON responses for all three actions. runOnUiThread keeps view and adapter updates
     * on the main thread, whatever thread delivers the callback.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Stops the pull-to-refresh indicator for every action, including the token response.
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {
                "findBstoreGradeIndex" -> {
                    //会员数据
                    val bean: FissionSystemBean? =
                        JSON.parseObject(body?.getJSONObject("data").toString(), FissionSystemBean::class.java)
                    // A null bean leaves the six counters showing their previous values.
                    if (bean != null) {
                        findViewById<TextView>(R.id.tvDayAdd).text = "" + bean.addedToday
                        findViewById<TextView>(R.id.tvAddCount).text = "" + bean.totalNew
                        findViewById<TextView>(R.id.tvDayForward).text = "" + bean.repostToday
                        findViewById<TextView>(R.id.tvForwardCount).text = "" + bean.totalRepost
                        findViewById<TextView>(R.id.tvDayUse).text = "" + bean.useToday
                        findViewById<TextView>(R.id.tvUseCount).text = "" + bean.totalUse
                    }
                    //获取裂变体系
                    val systemBeans = bean?.storeGrade
                    // The tier list is cleared even when the response has no tiers, so an empty or
                    // missing storeGrade empties the list.
                    systemList.clear()
                    if (systemBeans != null && systemBeans.isNotEmpty()) {
                        systemList.addAll(systemBeans)
                    }
                    fissionSystemAdapter?.notifyDataSetChanged()

                    // The member list is requested only after the index data succeeds, so a failed
                    // index request leaves the members unchanged.
                    listRequest()
                }
                "findStroeWxUserList" -> {
                    val beans = JSON.parseArray(body?.getJSONArray("data").toString(), MemberBean::class.java)
                    // An empty or missing member array keeps the previous list; only a non-empty
                    // response replaces it.
                    if (beans != null && beans.isNotEmpty()) {
                        listMember.clear()
                        // Only the first three members are kept, so a full page of 10 yields 3
                        // rows and a page of 2 yields 2.
                        if (beans.size >= 3)
                            listMember.addAll(beans.take(3))
                        else
                            listMember.addAll(beans)
                    }
                    memberManagerAdapter?.notifyDataSetChanged()
                }
                "cgi-bin/token" -> {
                    //{"access_token":"ACCESS_TOKEN","expires_in":7200}
                    if (7200 == body?.getIntValue("expires_in")) {
                        //成功
                        access_token = body.getString("access_token")
                        if (TextUtils.isEmpty(access_token)) {
                            val toast = Toast.makeText(
                                this,
                                "分享失败，请稍后",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        } else {
                            // Asks for a mini program code for the store detail page, with
                            // store_id as the scene value and a width of 280.
                            val scene = SPUtils.spUtils.get(this, "store_id", "") as String
                            MyParms.maps["scene"] = scene //盒店id
                            MyParms.maps["page"] = "pages/storeDetail/storeDetail"
                            MyParms.maps["width"] = 280//二维码尺寸
                            HttpRequest.httpRequest.postWXJsonRequest(
                                "wxa/getwxacodeunlimit?access_token=" + access_token,
                                MyParms.maps, this
                            )

                            MyParms.maps.clear()
                        }
                    }
                }
            }
        }
    }


    /**
     * Receives the raw code image. The action must equal the URL built with the current
     * access_token; otherwise the bytes are ignored.
     */
    override fun requestSuccess(action: String, bytes: ByteArray?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "wxa/getwxacodeunlimit?access_token=" + access_token -> {
                    val qrcodeBitmap =
                        ImageLoadUtils.getBitmapFromByte(
                            bytes
                        ) //后台返回一个图片数据
                    //拿到小程序二维码跟背景图合成一张图片再转发出去
                    //背景图
                    val drawable =
                        BitmapFactory.decodeResource(
                            this.resources,
                            R.mipmap.hylb_q
                        )
                    // If either the code image or the background fails to decode, the share ends
                    // with a toast.
                    if (drawable == null || qrcodeBitmap == null) {
                        val toast = Toast.makeText(
                            this,
                            "分享失败，请稍后重试！",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return@runOnUiThread
                    }
                    val bitmap =
                        ImageLoadUtils.HeCheng(
                            drawable, qrcodeBitmap,
                            2
                        )
                    // The background is recycled once the merged bitmap has been built, so nothing
                    // below uses it.
                    drawable.recycle()
                    if (bitmap == null) {
                        val toast = Toast.makeText(
                            this,
                            "分享失败，请稍后重试！",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return@runOnUiThread
                    } else {
                        shareWechatMoments(
                            bitmap
                        )
                    }

                }
            }
        }
    }

    /**
     * Shows the server's error_message for any failed action and stops both the loading dialog and
     * the refresh indicator.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            val msg = body?.getString("error_message")
            val toast = Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT)
            toast.show()
        }

    }

    /**
     * Handles request failures that carry only a text message the same way, showing that message
     * in a toast.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            val toast = Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Requests the first page of ten WeChat users for the store; the success handler keeps only
     * three of them.
     */
    fun listRequest() {
        MyParms.maps["pageIndex"] = "0" //页数
        MyParms.maps["pageSize"] = "10" //条数量
        MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")//盒店id
        HttpRequest.httpRequest.postRequestKVP(1, "findStroeWxUserList", MyParms.maps, this)
        MyParms.maps.clear()
    }
}
