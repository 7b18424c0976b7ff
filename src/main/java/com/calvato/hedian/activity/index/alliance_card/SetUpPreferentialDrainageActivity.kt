/*
 * Shows a league's drainage summary and its first page of coupons, and links to the full coupon
 * record and the coupon creation screens. onCreate sets up the header, click handlers and list
 * adapter, then sends the drainage request. When that request succeeds, its handler sends the
 * coupon list request. Both results come back through the RequestResultListener callbacks and are
 * applied on the UI thread. Each request fills the shared MyParms.maps, sends it and then clears
 * it. Pull-to-refresh runs the same chain again without the loading dialog.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.content.Intent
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
import com.calvato.hedian.R
import com.calvato.hedian.adapter.LeagueBondRecordAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueCouponBean
import com.calvato.mylibrary.bean.LeagueMyStroeBean
import com.calvato.mylibrary.bean.LeagueShareBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil

/**
 * Description:创建福利引流
 */
class SetUpPreferentialDrainageActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, RequestResultListener {
    /**
     * Filled from the intent bean in initView. It stays 0 if that extra is missing or the cast
     * fails. It is sent with both requests and handed to both child screens.
     */
    @Volatile
    var leagueId = 0
    @Volatile
    var allListAdapter: LeagueBondRecordAdapter? = null
    /**
     * The adapter is built on this same list instance. Responses change it in place and never
     * reassign it, so the adapter sees each update after notifyDataSetChanged.
     */
    @Volatile
    var listDan: ArrayList<LeagueCouponBean> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up_preferen_drainage_view)
        //设置根布局参数
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this)
        // initView must run before initRequest so that leagueId is set before it is sent. initData
        // creates the adapter before any response can arrive.
        initView()
        initListener()
        initData()
        initRequest()
    }


    override fun initView() {
        try {
            // If the extra is absent, the cast to a non-null type throws. The catch below handles
            // it, so the header keeps its layout defaults and leagueId stays 0.
            val bean = intent.getSerializableExtra("pubic_flag") as LeagueMyStroeBean
            if (bean != null) {
                leagueId = bean.id
                Glide.with(this).load(bean.hanterUrl).apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(findViewById<ImageView>(R.id.ivHead))
                val userType = bean.userType
                findViewById<TextView>(R.id.tvName).text = bean.name ?: "盒赞"
                val nickName = bean.nickName ?: "盒赞"
                // Type 2 adds the league-leader prefix, type 3 adds the operation-center prefix,
                // and any other type shows the bare nickname.
                when (userType) {
                    2 -> {
                        findViewById<TextView>(R.id.tvPosition).text = "盟主:$nickName"
                    }
                    3 -> {
                        findViewById<TextView>(R.id.tvPosition).text = "运营中心:$nickName"
                    }
                    else -> {
                        findViewById<TextView>(R.id.tvPosition).text = nickName
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initRequest(isLoading: Boolean = true) {
        // The store id comes from the "uid" preference, read as a String with default "0". toInt
        // throws NumberFormatException if that text is not numeric.
        val s = SPUtils.getSpUtils().get(this, "uid", "0") as String
        MyParms.maps["leagueId"] = leagueId
        MyParms.maps["storeId"] = s.toInt()
        HttpRequest.getHttpRequest().getRequestSlash(2, "v2_1/marketing/league/drainage", MyParms.maps,
                this)
        // The map is cleared right after the call so the next request does not carry leftover
        // keys.
        MyParms.maps.clear()
        // onRefresh passes false, so the dialog appears only on the first load.
        if (isLoading) {
            showLoadDialog()
        }
    }

    private fun initRequestList() {
        // Unlike initRequest, storeId here is the SHOP_ID preference read as an Int with default
        // 0.
        val intValue = SPUtils.getSpUtils().get(this, MyParms.SHOP_ID, 0) as Int
        MyParms.maps["leagueId"] = leagueId
        MyParms.maps["storeId"] = intValue
        // Always asks for page 1 with 10 items. No further pages are requested here.
        MyParms.maps["pageNum"] = 1
        MyParms.maps["pageSize"] = 10
        HttpRequest.getHttpRequest().getRequestSlash(2, "v2_1/marketing/league/coupon/list", MyParms.maps,
                this)
        MyParms.maps.clear()
    }


    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRightBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSeeAllLay).setOnClickListener(this)
        findViewById<Button>(R.id.createBtn).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }


    override fun initData() {
        val manager = LinearLayoutManager(this)
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        allListAdapter = LeagueBondRecordAdapter(this, listDan)
        findViewById<RecyclerView>(R.id.rvList).apply {
            addItemDecoration(decoration)
            layoutManager = manager
            adapter = allListAdapter
        }
    }

    /**
     * Only the drainage request is re-sent. The list reloads when that request succeeds.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) = initRequest(false)


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            R.id.tvRightBtn -> {
                //TODO 教程与案例
                Toast.makeText(this, "教程与案例", Toast.LENGTH_SHORT).show()
            }
            R.id.rlSeeAllLay -> {
                val intent = Intent(this, AllLeagueBondRecordActivity::class.java)
                // The record screen receives leagueId under "pubic_flag", while the create screen
                // below receives it under "pubic_other_flag".
                intent.putExtra("pubic_flag", leagueId)
                startActivity(intent)
            }
            R.id.createBtn -> {
                val intent = Intent(this, AddUnionCardTicketActivity::class.java)
                intent.putExtra("pubic_other_flag", leagueId)
                startActivity(intent)
            }
        }
    }

    /**
     * Every response, of either action, closes the dialog and ends the refresh spinner before the
     * action is dispatched.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when (action) {
                "v2_1/marketing/league/drainage" -> {
                    val data = body?.getJSONObject("data")
                    // A missing "data" turns into the text "null", which parses to a null bean.
                    // The check below then skips the view updates.
                    val bean = JSON.parseObject(data.toString(), LeagueShareBean::class.java)
                    if (bean != null) {
                        Glide.with(this).load(bean.leagueUrl).placeholder(R.mipmap.store_bg)
                                .error(R.mipmap.store_bg).into(findViewById<ImageView>(R.id.ivUnion))
                        // Counts are turned into text by concatenating them with "", and both
                        // commission values get a yuan sign.
                        findViewById<TextView>(R.id.tvOneXssl).text = "" + bean.counponNum
                        findViewById<TextView>(R.id.tvOneSysl).text = "" + bean.useCouponNum
                        findViewById<TextView>(R.id.tvOneYjsy).text = "¥" + bean.commission
                        findViewById<TextView>(R.id.tvTwoXssl).text = "" + bean.totalCounponNum
                        findViewById<TextView>(R.id.tvTwoSysl).text = "" + bean.totalUseCouponNum
                        findViewById<TextView>(R.id.tvTwoYjsy).text = "¥" + bean.totalCommission
                    }
                    // Chained here, so the coupon list is requested only after the drainage
                    // summary succeeds. A failure leaves the current list as it was.
                    initRequestList()
                }
                "v2_1/marketing/league/coupon/list" -> {
                    // A missing "datas" array also becomes the text "null", so articles is null
                    // and the else branch runs.
                    val articles = JSON.parseArray(body?.getJSONObject("data")?.getJSONArray("datas").toString(), LeagueCouponBean::class.java)
                    // An empty or missing page clears the previously shown items and shows a
                    // toast.
                    if (articles != null && articles.size > 0) {
                        listDan.clear()
                        listDan.addAll(articles)
                        allListAdapter?.notifyDataSetChanged()
                    } else {
                        listDan.clear()
                        allListAdapter?.notifyDataSetChanged()
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * If "error_message" is absent, s is null and the toast shows the text "null".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            val s = body?.getString("error_message")
            Toast.makeText(this, "" + s, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Receives a plain message string instead of a JSON body and shows it as it is.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Every callback calls this, whether or not a refresh was in progress.
     */
    private fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
    }
}
