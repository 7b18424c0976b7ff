/*
 * Shows a store's marketing totals and its three most recent marketing order logs. onCreate posts
 * "findMarketingCount". On success, requestSuccess fills four TextViews and then calls
 * listRequest, which posts "findMarketingOrderLog". That second reply refills listDan in place for
 * the adapter. Both requests build their parameters in the shared MyParms.getMaps() map and clear
 * it after posting, and every network callback moves its view work onto the UI thread.
 */
package com.calvato.hedian.tools

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.adapter.SaleListAdapter
import com.calvato.hedian.common.AllListActivity
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CodeMarketingBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_code_marketin_view.*

import java.text.DecimalFormat

/**
 * 码上营销列表界面
 */
class CodeMarketingActivity : BaseActivity(), View.OnClickListener,
    OnRefreshListener,
    OnLoadMoreListener, RequestResultListener {
    /**
     * Set in initData; requestSuccess reaches it with a safe call, so a reply arriving before then
     * only skips the notify.
     */
    @Volatile
    var saleListAdapter: SaleListAdapter? = null

    /**
     * The same instance is given to SaleListAdapter, so replies clear and refill it rather than
     * assigning a new list, which would leave the adapter showing stale rows.
     */
    @Volatile
    var listDan: ArrayList<CodeMarketingBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_marketin_view)
        initRequest()
        initData()
        initListener()
    }

    /**
     * 获取基础数据
     */
    fun initRequest(isLoading: Boolean = true) {
        // The store id read from SPUtils is turned into a string by the "" prefix before it goes
        // into the shared parameter map.
        MyParms.getMaps().put(
            "storeId",
            "" + SPUtils.getSpUtils().get(this, "store_id", "")
        )
        // The action name passed here is the key requestSuccess switches on, and this activity
        // receives all three callbacks.
        HttpRequest.getHttpRequest().postRequestKVP(
            1,
            "findMarketingCount",
            MyParms.getMaps(),
            this
        )
        // Clearing right after posting means the next request starts from an empty shared map
        // instead of inheriting storeId.
        MyParms.getMaps().clear()
        // Pull-to-refresh passes false, so no dialog is shown, though every callback still calls
        // disLoadDialog.
        if (isLoading) {
            showLoadDialog()
        }
    }

    /**
     * 初始化相关参数
     */
    override fun initData() {
        val layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        )
        // listDan is passed by reference, so notifyDataSetChanged after refilling it is enough to
        // redraw.
        saleListAdapter = SaleListAdapter(
            this, 2, listDan, 2
        )
        rvMemList.addItemDecoration(dividerItemDecoration)
        rvMemList.layoutManager = layoutManager
        rvMemList.adapter = saleListAdapter
    }

    /**
     * 控件的监听事件初始化
     */
    override fun initListener() {
        flBack.setOnClickListener(this)
        seeAll.setOnClickListener(this)
        setActBtn.setOnClickListener(this)
        setCardBtn.setOnClickListener(this)
        createPosterBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    /**
     * 刷新事件
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reruns the whole chain, counts first and then the order log, without the loading dialog.
        initRequest(false)
    }

    /**
     * 加载事件
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Only ends the load-more indicator after 2000 ms; no further page is requested, so the
        // list never grows past three rows.
        sRefresh.finishLoadMore(2000)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flBack -> {
                finish()
            }

            R.id.seeAll -> {
                startActivity(
                    Intent(this, AllListActivity::class.java).putExtra(
                        "aliance_id",
                        3
                    ).putExtra("pubic_flag", 2)
                )
            }

            R.id.setActBtn -> {
                startActivity(
                    Intent(
                        this,
                        MemberFissionSetUpActivitiesActivity::class.java
                    )
                )
            }

            // Launches a mini program through the WeChat open SDK using the app id and userName
            // given below.
            R.id.setCardBtn -> {
                val api: IWXAPI =
                    WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
                val req =
                    WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                req.miniprogramType =
                    0// 可选打开 开发版，体验版和正式版
                api.sendReq(req)
            }

            R.id.createPosterBtn -> {
                startActivity(
                    Intent(this, CreatePosterActivity::class.java).putExtra(
                        "pubic_flag",
                        3
                    )
                )
            }
        }
    }


    /**
     * Each of the two chained replies dismisses the dialog and ends the refresh, so both calls
     * happen twice per full load.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "findMarketingCount" -> {
                    var jsonArray: JSONArray? = null
                    if (body != null) {
                        jsonArray = body.getJSONArray("data")
                    }
                    // A null body, a missing "data" key or an empty array all leave listObj null;
                    // otherwise only the first element is read.
                    val listObj = jsonArray?.takeIf { it.size > 0 }?.getJSONObject(0)
                    if (!TextUtils.isEmpty("" + listObj)) {
                        // The zero defaults mean a null listObj still shows 0 counts and zero
                        // amounts formatted with the same pattern.
                        var scanCount = 0
                        var scanMoneyCount = 0.0
                        var scanCountDay = 0
                        var scanMoneyCountDay = 0.0
                        if (listObj != null) {
                            scanCount = listObj.getIntValue("countNum")
                            scanMoneyCount = listObj.getDoubleValue("countAmount")
                            scanCountDay = listObj.getIntValue("dayNum")
                            scanMoneyCountDay = listObj.getDoubleValue("dayAmount")
                        }
                        tvScanDay.text = "" + scanCountDay
                        // Amounts use the DecimalFormat pattern in MyParms.POINT_COUNT, prefixed
                        // with the ¥ sign.
                        tvMoneyDay.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(
                            scanMoneyCountDay
                        )
                        tvActMemCount.text = "" + scanCount
                        tvActMoneyCount.text =
                            "¥" + DecimalFormat(MyParms.POINT_COUNT).format(
                                scanMoneyCount
                            )
                    }
                    // The log request is issued only from a successful count reply, so if the
                    // count request fails, the list is not reloaded.
                    listRequest()
                }

                "findMarketingOrderLog" -> {
                    var jsonObject: Any? = null
                    if (body != null) {
                        jsonObject = body.getJSONArray("data")
                    }
                    // String concatenation turns the JSONArray back into JSON text for fastjson to
                    // map onto CodeMarketingBean; the result can be null, which is checked below.
                    val list: List<CodeMarketingBean>? = JSON.parseArray(
                        "" + jsonObject,
                        CodeMarketingBean::class.java
                    )
                    // Clearing first makes each reply replace the rows. For example, ten returned
                    // entries keep the first three, while two returned entries keep both.
                    listDan.clear()
                    if (list!=null && list.size > 0) {
                        if (list.size >= 3) {
                            listDan.addAll(list.take(3))
                        } else {
                            listDan.addAll(list)
                        }
                    }
                    saleListAdapter?.notifyDataSetChanged()

                }
            }
        }

    }

    /**
     * Shows the server's error_message in a toast; with a null body the toast reads "null".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            val msg = body?.getString("error_message")
            val toast = Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Covers requests that failed without a server body; the raw failure text is shown.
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
     * 查询码上营销订单详情
     */
    fun listRequest() {
        // Always asks for the first page of ten entries; only three of them are kept for display.
        MyParms.getMaps().put("pageIndex", "0")
        MyParms.getMaps().put("pageSize", "10")
        MyParms.getMaps().put(
            "storeId",
            "" + SPUtils.getSpUtils().get(this, "store_id", "")
        )
        HttpRequest.getHttpRequest().postRequestKVP(
            1,
            "findMarketingOrderLog",
            MyParms.getMaps(),
            this
        )
        MyParms.getMaps().clear()
    }


}
