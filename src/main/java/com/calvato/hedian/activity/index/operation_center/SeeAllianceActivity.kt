/*
 * Shows one league's detail screen and acts as a hub to its sub-screens. initView reads the league
 * id, commission rate and store id from the launching Intent and fills the header from
 * SharedPreferences. initRequest then sends the detail request with this activity as the listener.
 * Each of the three result callbacks hops to the UI thread, closes the loading dialog and the
 * pull-to-refresh. On success it fills the statistics views and stores leagueUrl, which
 * sharePlatForm later uses as the share thumbnail. onClick passes the same league id to most
 * sub-screens and also starts the mini-program launch and the share flow.
 */
package com.calvato.hedian.activity.index.operation_center

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.activity.business.BusinessDistrictActivity
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.hedian.common.ExplainActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueDeatilBean
import com.calvato.mylibrary.dialog.ShareDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil
import kotlinx.android.synthetic.main.activity_see_alliance_view.*
import java.text.DecimalFormat

/**
 * 功能：业务中心——查看联盟
 */
class SeeAllianceActivity : BaseActivity(), OnRefreshListener, RequestResultListener,
    View.OnClickListener {
    @Volatile
    var id = 0

    /**
     * 佣金比例
     */
    @Volatile
    var commissionRate = 0.0

    /**
     * 联盟宣传图
     */
    @Volatile
    var leagueUrl: String? = null

    /**
     * 门店id
     */
    @Volatile
    var storeId: String? = null
    /**
     * initView must run before initRequest because it fills id; if the order were swapped, the
     * first request would carry leagueId 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_alliance_view)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
        initListener()
        initRequest()
    }

    override fun initView() {
        id = intent.getIntExtra("pubic_flag", 0)
        commissionRate = intent.getDoubleExtra("pubic_other_flag", 0.0)
        storeId = intent.getStringExtra("pubic_other_params")
        // Prefixing with "" turns whatever type the preference getter returns into a String for
        // Glide.
        val headUrl = "" + SPUtils.getSpUtils()[this, "headimgurl", ""]
        Glide.with(this).load(headUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .into(ivHead)
        // The user type is compared as a string: "2" gives the "盟主:" prefix, "3" gives "运营中心:",
        // and any other value, including the "" default, shows the bare nickname.
        val stringOrData = SPUtils.getSpUtils()[this, "user_type", ""]
        val userName = "" + SPUtils.getSpUtils()[this, "nickname", "暂无"]
        if (stringOrData == "2") {
            tvName.text = "盟主:$userName"
        } else if (stringOrData == "3") {
            tvName.text = "运营中心:$userName"
        } else {
            tvName.text = userName
        }
    }

    /**
     * isLoading defaults to true, so the first load shows the loading dialog; onRefresh passes
     * false.
     */
    fun initRequest(isLoading: Boolean = true) {
        // MyParms.maps is a shared map, so it is cleared right after the call to keep leagueId out
        // of the next request built from it.
        MyParms.maps["leagueId"] = id
        HttpRequest.httpRequest.getRequestSlash(2, "v2_1/marketing/league/detail", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading) showLoadDialog()
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        tvExplain.setOnClickListener(this)
        llSqgkLay.setOnClickListener(this)
        llSqddLay.setOnClickListener(this)
        llSqdpLay.setOnClickListener(this)
        llKqshLay.setOnClickListener(this)
        llSqsyLay.setOnClickListener(this)
        llSqszLay.setOnClickListener(this)
        llSqylLay.setOnClickListener(this)
        llGysqLay.setOnClickListener(this)
        tgBtn.setOnClickListener(this)
        yqBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * Most rows forward the league id under "pubic_flag"; the settings row and the poster button
     * use their own extra layouts.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            R.id.tvExplain -> startActivity(Intent(this, ExplainActivity::class.java))
            R.id.llSqgkLay -> {
                //社区概况
                val intent = Intent(this, ViewCustomerDetailsActivity::class.java)
                intent.putExtra("pubic_flag", id)
                startActivity(intent)
            }
            R.id.llSqddLay -> {
                //社区订单
                val intent = Intent(this, BusinessDistrictOrderActivity::class.java)
                intent.putExtra("pubic_flag", id)
                startActivity(intent)
            }
            R.id.llSqdpLay -> {
                //社区店铺
                val intent = Intent(this, BusinessDistrictShopActivity::class.java)
                intent.putExtra("pubic_flag", id)
                startActivity(intent)
            }
            R.id.llKqshLay -> {
                //卡券审核
                val intent = Intent(this, CardCertificateExamineActivity::class.java)
                intent.putExtra("pubic_flag", id)
                startActivity(intent)
            }
            R.id.llSqsyLay -> {
                //社区收益
                val intent = Intent(this, BusinessDistrictIncomeActivity::class.java)
                intent.putExtra("pubic_flag", id)
                startActivity(intent)
            }
            R.id.llSqszLay -> {
                //社区设置
                val intent = Intent(this, FederationSettingsActivity::class.java)
                // For settings, "pubic_flag" carries the fixed value 2, and the league id moves to
                // "pubic_params" beside the commission rate.
                intent.putExtra("pubic_flag", 2)
                intent.putExtra("pubic_params", id)
                intent.putExtra("pubic_other_flag", commissionRate)
                startActivity(intent)
            }
            R.id.llSqylLay -> {
                //打开联盟小程序
                val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID"
                // The stored shop id is cast to Int with a default of 0; for example, id 5 and
                // shop id 12 give the path "pages/storeUnion/storeUnion?leagueId=5&storeId=12".
                val shopId = SPUtils.getSpUtils()[this, MyParms.SHOP_ID, 0] as Int
                req.path = String.format("pages/storeUnion/storeUnion?leagueId=%s&storeId=%s", id, shopId)
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                wxApi.sendReq(req)
            }
            R.id.llGysqLay -> startActivity(Intent(this, BusinessDistrictActivity::class.java))
            R.id.tgBtn ->  {
                val intent = Intent(this, CreatePosterActivity::class.java)
                // The poster screen gets the fixed flag 10 and the league id under
                // "pubic_other_params".
                intent.putExtra("pubic_flag", 10)
                intent.putExtra("pubic_other_params", id)
                startActivity(intent)
            }
            R.id.yqBtn -> ShareDialog(this, 3, shareListener).show()
        }
    }

    /**
     * Maps the share dialog's choice to a platform: position 1 goes to sharePlatForm(1), 2 goes to
     * sharePlatForm(2), and any other position does nothing. As a property it is set at
     * construction, before any click can use it.
     */
    val shareListener: OnDialogListener = object : OnDialogListener {
        override fun onDialogListener(position: Int, data: Any?, data1: Any?) {
            when (position) {
                1 -> sharePlatForm(1)
                2 -> sharePlatForm(2)
            }
        }
    }

    /**
     * 分享到平台
     *
     * @param shareSdkType 要分享的平台 1：微信 2：朋友圈
     */
    fun sharePlatForm(shareSdkType: Int) {
        val toast = Toast.makeText(this, "请稍后", Toast.LENGTH_SHORT)
        toast.show()
        // The saved phone number becomes the parent query value of the shared registration page.
        val phone = SPUtils.getSpUtils()[this, "phone", ""] as String
        val postUrl = String.format("https://api.shop.example/share/registered.html?parent=%s&type=0", phone)
        // Only 1 selects the WeChat friends platform; any other value selects Moments.
        val sp = ShareSDK.getPlatform(if (shareSdkType == 1) Wechat.NAME else WechatMoments.NAME)
        //微信分享网页
        val sp2 = Platform.ShareParams()
        //分享类型
        sp2.shareType = Platform.SHARE_WEBPAGE
        sp2.text = "你附近的店主都已加入商圈，以后坐等客户到店就可以啦！"
        sp2.title = "诚邀你加入【示例APP商圈联盟】"
        //网页图标
        if (TextUtils.isEmpty(leagueUrl)) {
            sp2.imageData = BitmapFactory.decodeResource(resources, R.mipmap.icon)
        } else {
            sp2.imageUrl = leagueUrl
        }
        sp2.url = postUrl
        // The listener only logs the outcome; the user sees only the earlier "请稍后" toast.
        sp.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                Log.e("wx", "分享成功")
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                Log.e("wx", throwable?.localizedMessage.toString())
                Log.e("wx", "分享失败")
            }

            override fun onCancel(platform: Platform?, i: Int) {
                Log.e("wx", "分享取消")
            }
        }
        sp.share(sp2)
    }

    /**
     * Network callbacks are moved onto the UI thread before touching views. The dialog and refresh
     * are closed before the action check, so they stop even for an unmatched action.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "v2_1/marketing/league/detail" -> {
                    // The "data" object is parsed into LeagueDeatilBean; when detailBean is null,
                    // the null check below leaves every view unchanged.
                    val detailBean = JSON.parseObject(body?.getJSONObject("data").toString(), LeagueDeatilBean::class.java)
                    if (detailBean != null) {
                        leagueUrl = detailBean.leagueUrl
                        tvTime.text = "创建时间：" + detailBean.createTime
                        // The three money values share the MyParms.POINT_COUNT DecimalFormat
                        // pattern and get a "¥" prefix.
                        tvSalePrice.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(detailBean.price)
                        tvLjPrice.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(detailBean.totalSaleRoom)
                        tvSqCount.text = "店铺数：" + detailBean.storeNum
                        tvKqCount.text = "卡券数：" + detailBean.couponNum
                        tvGkCount.text = "顾客数：" + detailBean.customerNum
                        tvYjCount.text = "佣金收益：¥" + DecimalFormat(MyParms.POINT_COUNT).format(detailBean.commission)
                        // countCouponWait is shown as a bare number in tvNum.
                        tvNum.text = "" + detailBean.countCouponWait
                    }
                }
            }
        }
    }

    /**
     * Server-side failures also close the dialog and refresh, then toast the body's
     * "error_message" field.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            val errMessage = body?.getString("error_message")
            Toast.makeText(this, "" + errMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Transport failures close the loading state the same way and toast the supplied message.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
