/*
 * Shows a league's orders, with pending and received income totals above a paged, searchable order
 * list. Loading runs as a chain. The statistics request goes first, and its success handler sends
 * the order request for the current page and search text. pageIndex and listData are shared by the
 * search watcher, the refresh and load-more callbacks and the response handlers. Every request
 * fills the shared MyParms map and then clears it. onCreate must run initView before
 * initMoneyRequest so that id is set before it is sent as leagueId.
 */
package com.calvato.hedian.activity.index.operation_center

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.BusinessDisOrderAapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueOrderBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil
import java.text.DecimalFormat

/**
 * 商圈订单
 */
class BusinessDistrictOrderActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener,
    RequestResultListener {

    /**
     * One-based page number, sent as pageNum. Load-more raises it before the request, and it is
     * lowered again when that page comes back empty or fails. finishRefresh also reads it to
     * choose which indicator to stop.
     */
    @Volatile
    var pageIndex: Int = 1

    @Volatile
    var customeDeatilsAapter: BusinessDisOrderAapter? = null
    /**
     * The adapter holds this same list, so it is changed in place and then followed by
     * notifyDataSetChanged, never replaced.
     */
    @Volatile
    var listData: ArrayList<LeagueOrderBean> = ArrayList()
    /**
     * League id read from the "pubic_flag" extra, 0 when absent, and sent as leagueId by both
     * requests.
     */
    @Volatile
    var id: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_dis_order_view)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
        initData()
        initListener()
        initMoneyRequest()
    }

    /**
     * onRefresh passes false, so a pull-to-refresh shows no loading dialog of its own.
     */
    fun initMoneyRequest(isLoading: Boolean = true) {
        MyParms.getMaps().put("leagueId", id)
        HttpRequest.getHttpRequest()
            .getRequestSlash(
                2,
                "v2_1/marketing/league/income/statistics",
                MyParms.getMaps(),
                this
            )
        // The map is cleared right after the call so the next request starts from an empty map.
        MyParms.getMaps().clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initView() {
        id = intent.getIntExtra("pubic_flag", 0)
        var headerImg: String = "" + SPUtils.getSpUtils().get(this, "headimgurl", "")
        var storeName: String = "" + SPUtils.getSpUtils().get(this, "stroe_nmae", "暂无")
        var nickName: String = "" + SPUtils.getSpUtils().get(this, "nickname", "暂无")
        var tvStore = findViewById<TextView>(R.id.tvStore)
        tvStore.text = storeName

        // Only the values "2" and "3" add a role prefix; any other value shows the nickname alone.
        var userType = SPUtils.getSpUtils().get(this, "user_type", "")

        if (userType == "2") {
            findViewById<TextView>(R.id.tvPosition).text = "盟主:" + nickName
        } else if (userType == "3") {
            findViewById<TextView>(R.id.tvPosition).text = "运营中心:" + nickName
        } else {
            findViewById<TextView>(R.id.tvPosition).text = nickName
        }

        Glide.with(this).load(headerImg).apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .into(findViewById<ImageView>(R.id.ivHead))
    }

    /**
     * Requests page pageIndex at a fixed size of 10. The search key is added only when the text is
     * non-empty, so an empty string asks for the unfiltered list.
     */
    fun initRequest(search: String) {
        MyParms.getMaps().put("leagueId", id)
        MyParms.getMaps().put("pageNum", pageIndex)
        MyParms.getMaps().put("pageSize", 10)
        if (!TextUtils.isEmpty(search)) {
            MyParms.getMaps().put("search", search)
        }

        HttpRequest.getHttpRequest()
            .postJsonRequest(
                2,
                "v2_1/marketing/league/order",
                MyParms.getMaps(),
                this
            )
        MyParms.getMaps().clear()
    }

    override fun initData() {
        var manager = LinearLayoutManager(this)
        var divider = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        )
        customeDeatilsAapter = BusinessDisOrderAapter(this, listData)
        findViewById<RecyclerView>(R.id.rvList).run {
            addItemDecoration(divider)
            layoutManager = manager
            adapter = customeDeatilsAapter
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
        findViewById<EditText>(R.id.etRecordSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit restarts at page 1 and empties the list at once. When the field
                // becomes empty no request is sent, so the list stays empty until a refresh or
                // load-more.
                pageIndex = 1
                listData.clear()
                customeDeatilsAapter?.notifyDataSetChanged()
                if (!TextUtils.isEmpty(s)) {
                    initRequest(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * A refresh reloads the totals first; the statistics success handler then requests page 1 with
     * the current search text.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        initMoneyRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, at page 2 this asks for page 3. If page 3 is empty, requestSuccess puts
        // pageIndex back to 2, so the next load-more asks for page 3 again.
        pageIndex++
        var str = findViewById<EditText>(R.id.etRecordSearch).editableText.toString().trim()
        initRequest(str)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Views and list changes are made inside runOnUiThread.
        runOnUiThread {
            disLoadDialog()
            // This runs before pageIndex is changed below. A load-more past page 1 therefore ends
            // the load-more indicator and not the refresh header.
            finishRefresh()
            when (action) {
                "v2_1/marketing/league/order" -> {
                    var data = body?.getJSONObject("data")?.getJSONArray("datas")
                    var list: List<LeagueOrderBean>? =
                        JSON.parseArray(data.toString(), LeagueOrderBean::class.java)
                    if (list != null && list.size > 0) {
                        // Page 1 replaces the list contents; later pages are appended.
                        if (pageIndex == 1) {
                            listData.clear()
                        }
                        listData.addAll(list)
                    } else {
                        // An empty first page clears any old rows and shows "no data". An empty
                        // later page rolls the page back and shows "no more data".
                        if (pageIndex == 1) {
                            listData.clear()
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            pageIndex--
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    customeDeatilsAapter?.notifyDataSetChanged()
                }

                "v2_1/marketing/league/income/statistics" -> {
                    try {

                        // Each total falls back to 0.0 when body or its "data" object is null.
                        // Received goes to tvRzMoney and pending to tvDrzMoney.
                        val payCard = body?.getJSONObject("data")?.getDouble("pending") ?: 0.0 //待结算
                        val clerkingInCome = body?.getJSONObject("data")?.getDouble("received") ?: 0.0//已结算

                        findViewById<TextView>(R.id.tvRzMoney).text =
                            "¥" + DecimalFormat(MyParms.POINT_COUNT).format(clerkingInCome)
                        findViewById<TextView>(R.id.tvDrzMoney).text =
                            "¥" + DecimalFormat(MyParms.POINT_COUNT).format(payCard)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This sits outside the try, so the order list is still requested when the
                    // totals fail to parse.
                    var str = findViewById<EditText>(R.id.etRecordSearch).editableText.toString().trim()
                    initRequest(str)
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Only a failed order request at page 2 or higher rolls the page back. A failed
            // statistics request leaves pageIndex unchanged.
            if (action == "v2_1/marketing/league/order" && pageIndex > 1) {
                pageIndex--
            }
            // Shows the server's error_message. When body is null the toast reads "null" because
            // of the string concatenation.
            var errMsg = body?.getString("error_message")
            Toast.makeText(this, "" + errMsg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // The same rollback as requestFailureData, for requests that failed without a response
            // body.
            if (action == "v2_1/marketing/league/order" && pageIndex > 1) {
                pageIndex--
            }
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Page 1 means the request came from a refresh or a search, so the refresh header is closed;
     * any other page closes the load-more footer.
     */
    fun finishRefresh() {
        if (pageIndex == 1) {
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }
}
