/*
 * Shows one league's sharing figures for the current store and lets the user share or promote that
 * league. On create, the league passed in the intent fills the header and sets leagueId. The share
 * summary is then requested. Its success fills the two stat rows and only then requests the first
 * three income records. Pull-to-refresh runs the same chain again without the loading dialog, and
 * the share button sends a WeChat mini-program card.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.adapter.AllShareBusMoneyAdapter
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueMyStroeBean
import com.calvato.mylibrary.bean.LeagueShareBean
import com.calvato.mylibrary.bean.LeagueShareIncomeBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.ImageLoadUtils
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil

class ShareBusinessMoneyActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, RequestResultListener {

    //我的分享
    @Volatile var listDan = ArrayList<LeagueShareIncomeBean>()
    @Volatile var allListAdapter: AllShareBusMoneyAdapter? = null
    //联盟ID
    @Volatile var leagueId = 0
    @Volatile var leagueImg:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_buisnesss_money_view)

        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)

        // Order matters: initView sets leagueId before initRequest reads it, and initData attaches
        // the adapter before any response can notify it.
        initView()
        initListener()
        initData()
        initRequest()
    }

    override fun initView() {
        try {
            // A missing extra or one of another type makes this cast throw, and the catch below
            // swallows it. The header then keeps its layout defaults.
            val bean = this.intent.getSerializableExtra("pubic_flag") as LeagueMyStroeBean
            leagueId = bean.id
            leagueImg = bean.leagueUrl
            Glide.with(this)
                    .load(bean.hanterUrl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.mipmap.default_head)
                    .error(R.mipmap.default_head)
                    .into(findViewById<ImageView>(R.id.ivHead))

            val userType = bean.userType
            findViewById<TextView>(R.id.tvName).text = bean.name ?: "盒赞"
            val tvPosition = findViewById<TextView>(R.id.tvPosition)
            val nickName = bean.nickName ?: "盒赞"
            // userType 2 and 3 get a labelled prefix; any other value shows the nickname alone.
            when (userType) {
                2 -> tvPosition.text = "盟主:$nickName"
                3 -> tvPosition.text = "运营中心:$nickName"
                else -> tvPosition.text = "" + nickName
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parameters go into the shared MyParms map, the request is issued, and the map is cleared
     * straight away so the next request starts from an empty map. The default loading flag is
     * true; pull-to-refresh passes false because the refresh header already shows progress.
     */
    private fun initRequest(loading:Boolean = true) {
        // A stored store_id that is not numeric makes parseInt throw NumberFormatException, and
        // nothing here catches it.
        val storeId = SPUtils.getSpUtils().get(this, "store_id", "0") as String
        MyParms.getMaps().put("leagueId", leagueId)
        MyParms.getMaps().put("storeId", Integer.parseInt(storeId))
        HttpRequest.getHttpRequest().getRequestSlash(2, "v2_1/marketing/league/share", MyParms.getMaps(), this)
        MyParms.getMaps().clear()
        if (loading) showLoadDialog()
    }

    /**
     * Only called from the share response, so the income list is never loaded unless the summary
     * request succeeds first. It asks for page 1 with 3 rows, so at most three records show here.
     */
    private fun initRequestList() {
        val uid = SPUtils.getSpUtils().get(this, "uid", "0") as String
        MyParms.getMaps().put("buserId", Integer.parseInt(uid))
        MyParms.getMaps().put("leagueId", leagueId)
        MyParms.getMaps().put("pageNum", 1)
        MyParms.getMaps().put("pageSize", 3)
        HttpRequest.getHttpRequest().getRequestSlash(2, "v2_1/marketing/league/incomelist", MyParms.getMaps(), this)
        MyParms.getMaps().clear()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRightBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSeeAllLay).setOnClickListener(this)
        findViewById<Button>(R.id.createPosterBtn).setOnClickListener(this)
        findViewById<Button>(R.id.shareBtn).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        allListAdapter = AllShareBusMoneyAdapter(this, listDan)
        findViewById<RecyclerView>(R.id.rvList).also {
            it.addItemDecoration(dividerItemDecoration)
            it.layoutManager = linearLayoutManager
            it.adapter = allListAdapter
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            // Both screens receive leagueId as an Int under the same "pubic_flag" key that this
            // screen reads as a serialized bean.
            R.id.tvRightBtn -> startActivity(Intent(this, ShareCollectionRecordActivity::class.java).putExtra("pubic_flag", leagueId))
            R.id.rlSeeAllLay -> startActivity(Intent(this, AllShareBusinessMoneyActivity::class.java).putExtra("pubic_flag", leagueId))
            // The constant 10 goes under "pubic_flag" and leagueId under "pubic_other_params".
            R.id.createPosterBtn -> startActivity(Intent(this, CreatePosterActivity::class.java)
                    .putExtra("pubic_flag", 10)
                    .putExtra("pubic_other_params", leagueId))
            R.id.shareBtn -> shareFriend()
        }
    }

    private fun shareFriend() {
        val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        //创建小程序对象
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = " "// 低版本的网页链接
        miniProgramObj.miniprogramType = 0//小程序类型
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"// 小程序原始id
        //小程序页面路径
        val storeId = "" + SPUtils.getSpUtils().get(this, "store_id", "")
        // With leagueId 5 and store_id "12" the path becomes
        // pages/storeUnion/storeUnion?leagueId=5&storeId=12.
        miniProgramObj.path = "pages/storeUnion/storeUnion?leagueId=%s&storeId=%s".format(leagueId, storeId)

        val msg = WXMediaMessage(miniProgramObj)
        msg.title = "联盟卡"// 小程序消息title
        msg.description = "联盟卡"// 小程序消息desc

        val thumbBmp = BitmapFactory.decodeResource(this.resources, R.mipmap.tool_sqlm)
        // The thumbnail is drawn 5:4 from the icon height; a 200 px tall icon gives a 250 x 200
        // bitmap. The !! throws if the resource cannot be decoded.
        val bitmap = ImageLoadUtils.drawWXMiniBitmap(thumbBmp, thumbBmp!!.height * 5 / 4, thumbBmp.height)
        msg.thumbData = ImageLoadUtils.getBitmapByte(bitmap)
        // Recycled only after thumbData holds the encoded bytes, since the drawing step still
        // reads this bitmap.
        thumbBmp.recycle()
        val req = SendMessageToWX.Req()
        req.transaction = "盒赞，就是赞"
        req.message = msg
        // WXSceneSession sends the card to a chat.
        req.scene = SendMessageToWX.Req.WXSceneSession //发送到会话
        wxApi.sendReq(req)
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Callbacks may arrive off the main thread, so all view work is posted to the UI thread.
        runOnUiThread {
            // Runs for every response, including the list response that opened no dialog.
            disLoadDialog()
            finishRefresh()
            when (action) {
                "v2_1/marketing/league/incomelist" -> {
                    // If body or data is missing, jsonArray is null and Kotlin's toString on it
                    // gives the text "null".
                    val jsonArray = body?.getJSONObject("data")?.getJSONArray("datas")
                    val listBean = JSON.parseArray(jsonArray.toString(), LeagueShareIncomeBean::class.java)
                    // An empty or null result leaves the previous rows in place rather than
                    // clearing them. The adapter is still notified either way.
                    if (!listBean.isNullOrEmpty() && listBean.size > 0) {
                        listDan.clear()
                        listDan.addAll(listBean)
                    }
                    allListAdapter?.notifyDataSetChanged()
                }
                "v2_1/marketing/league/share" -> {
                    val jObject = body?.getJSONObject("data")
                    val jsonBean = JSON.parseObject(jObject.toString(), LeagueShareBean::class.java)
                    if (jsonBean != null) {
                        Glide.with(this)
                                .load(jsonBean.leagueUrl)
                                .placeholder(R.mipmap.store_bg)
                                .error(R.mipmap.store_bg)
                                .into(findViewById<ImageView>(R.id.ivUnion))
                        // Values are concatenated onto "" so a null field shows as the text
                        // "null".
                        findViewById<TextView>(R.id.tvOneXssl).text = "" + jsonBean.counponNum
                        findViewById<TextView>(R.id.tvOneSysl).text = "" + jsonBean.useCouponNum
                        findViewById<TextView>(R.id.tvOneYjsy).text = "¥" + jsonBean.commission

                        findViewById<TextView>(R.id.tvTwoXssl).text = "" + jsonBean.totalCounponNum
                        findViewById<TextView>(R.id.tvTwoSysl).text = "" + jsonBean.totalUseCouponNum
                        findViewById<TextView>(R.id.tvTwoYjsy).text = "¥" + jsonBean.totalCommission
                    }
                    // Chained here so that a pull-to-refresh also reloads the income rows after
                    // the summary updates.
                    initRequestList()
                }
            }
        }
    }

    /**
     * A null body makes the toast read "null", because "" + null gives that text.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // The refresh header has to be stopped on failure as well, or the pull-to-refresh
            // spinner stays visible.
            finishRefresh()
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Safe to call when no refresh is running, which is why every response path calls it without
     * checking.
     */
    private fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
    }
}
