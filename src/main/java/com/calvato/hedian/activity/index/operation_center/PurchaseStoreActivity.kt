/*
 * Shows the gift packages returned by the server and starts a payment for the one the user taps.
 * On create it posts findGiftPackageListInfo, builds the RecyclerView over purchaseStoreBeanList
 * and wires the back button, pull-to-refresh and load-more. Each request fills the shared
 * MyParms.maps, posts it with this activity as listener, and then clears it. Replies come back
 * through requestSuccess, requestFailureData or requestFault, which switch to the UI thread, close
 * the loading dialog and end the refresh. A list reply refills the list and adapter, while an
 * order reply is turned into a PayReq and sent through the WeChat SDK.
 */
package com.calvato.hedian.activity.index.operation_center

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.dianfengshan.PurchaseStoreAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.PayBean
import com.calvato.mylibrary.bean.PurchaseStoreBean
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration

/**
 * 购买钻石界面
 */
class PurchaseStoreActivity : BaseActivity(), onAdappterListener, View.OnClickListener,
    OnRefreshListener, OnLoadMoreListener, RequestResultListener, OnDialogListener {

    /**
     * Set only from data.parent in the list reply, so an order placed before the first list
     * arrives sends type 0.
     */
    @Volatile
    var parent: String? = null  //非空时下单 type 为 1
    @Volatile
    var purchaseStoreAdapter: PurchaseStoreAdapter? = null

    /**
     * Starts at -1 and is replaced on each list reply; the same value is also pushed to the
     * adapter's remainingStoreInventory.
     */
    @Volatile
    var remainingStoreInventory: Int = -1//钻石店库存
    /**
     * The adapter holds this same instance from initData, so it is cleared and refilled in place
     * rather than reassigned, and each change needs notifyDataSetChanged.
     */
    @Volatile
    var purchaseStoreBeanList: ArrayList<PurchaseStoreBean> = ArrayList()
    /**
     * Index of the package being ordered, or -1 when none; it is set back to -1 after a click is
     * handled and on every reply, success or failure.
     */
    @Volatile
    var newPostion = -1



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_store_view)
        initRequest()
        initData()
        initListener()
    }

    /**
     * Pull-to-refresh passes false, because the refresh header already shows progress. The stored
     * phone is concatenated onto an empty string, so the value is always posted as text. The maps
     * are cleared right after the post so its keys do not carry into the next request.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps.put("phone", "" + SPUtils.spUtils.get(this, "phone", ""))
        HttpRequest.httpRequest.postRequestKVP(
            1,
            "findGiftPackageListInfo",
            MyParms.maps,
            this
        )
        MyParms.maps.clear()

        if (isLoading) {
            showLoadDialog()
        }
    }

    /**
     * The adapter is bound to purchaseStoreBeanList by reference, and taps on its rows come back
     * through onAdappterViewClick.
     */
    override fun initData() {
        val layoutManager = LinearLayoutManager(this)
        purchaseStoreAdapter = PurchaseStoreAdapter(purchaseStoreBeanList)
        purchaseStoreAdapter?.setAdapterClickListener(this)
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = layoutManager
        rvList.addItemDecoration(SpaceItemDecoration(0, 20))
        rvList.adapter = purchaseStoreAdapter
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * There is no paging; load-more only closes the footer after a 2000 ms delay.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore(2000)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
        }
    }

    /**
     * A null position becomes -1, and no request is sent. Example: a tap on row 2 with three items
     * posts payGiftPackageOrder with item 2's giftPackageId, the stored openid, and type 0 or 1
     * from parent, then shows the loading dialog. The reply is handled in requestSuccess.
     */
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        newPostion = postion?:-1
        if (newPostion >= 0 && purchaseStoreBeanList.size >= newPostion) {
            MyParms.maps.put("openId", "" + SPUtils.spUtils.get(this, "openid", ""))
            MyParms.maps.put("type", "" + if (TextUtils.isEmpty(parent)) "0" else "1")
            MyParms.maps.put("giftPackageId", "" + purchaseStoreBeanList[newPostion].giftPackageId)
            HttpRequest.httpRequest.postRequestKVP(
                1,
                "payGiftPackageOrder",
                MyParms.maps,
                this
            )
            MyParms.maps.clear()
            showLoadDialog()
        }
        // Cleared whether or not a request was sent.
        newPostion = -1
    }

    //弹窗点击回调
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Choice 1 repeats the order request for newPostion under the same bounds check, and
        // choice 2 only shows a toast.
        when (position) {
            1 -> {
                if (newPostion >= 0 && purchaseStoreBeanList.size >= newPostion) {
                    MyParms.maps.put("openId", "" + SPUtils.spUtils.get(this, "openid", ""))
                    MyParms.maps.put("type", "" + if (TextUtils.isEmpty(parent)) "0" else "1")
                    MyParms.maps.put("giftPackageId", "" + purchaseStoreBeanList[newPostion].giftPackageId)
                    HttpRequest.httpRequest.postRequestKVP(
                        1,
                        "payGiftPackageOrder",
                        MyParms.maps,
                        this
                    )
                    MyParms.maps.clear()
                    showLoadDialog()
                }
            }
            2 -> {
                Toast.makeText(this, "支付宝", Toast.LENGTH_SHORT).show()
            }
        }
    }


    override fun requestSuccess(action: String, body: JSONObject?) {
        // The views are updated inside runOnUiThread, and the dialog and refresh header are closed
        // before the action is checked.
        this.runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {
                "findGiftPackageListInfo" -> {
                    parent = body?.getJSONObject("data")?.getString("parent")
                    // If the body or its data object is null, the value falls back to 0, and the
                    // label then shows 0.
                    remainingStoreInventory =
                        body?.getJSONObject("data")?.getIntValue("remainingStoreInventory") ?: 0
                    findViewById<TextView>(R.id.tvStoreCount).text =
                        "钻石店库存：" + remainingStoreInventory
                    val jsonArray =
                        body?.getJSONObject("data")?.getJSONArray("giftPackageRequest")
                    val mStoreInventoryList =
                        JSON.parseArray(jsonArray.toString(), PurchaseStoreBean::class.java)
                    purchaseStoreAdapter?.remainingStoreInventory = remainingStoreInventory
                    // The list is cleared before the size check, so an empty or missing array also
                    // empties what is shown and switches to llShowTip.
                    purchaseStoreBeanList.clear()
                    if (mStoreInventoryList != null && mStoreInventoryList.size > 0) {
                        findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llShowTip).visibility = View.GONE
                        purchaseStoreBeanList.addAll(mStoreInventoryList)
                    } else {
                        findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llShowTip).visibility = View.VISIBLE
                    }
                    purchaseStoreAdapter?.notifyDataSetChanged()
                }
                "payGiftPackageOrder" -> {
                    newPostion = -1
                    // The data object is parsed into a PayBean, and its fields are copied one to
                    // one into the PayReq, with packageValue set from a fixed literal.
                    val payBean = JSON.parseObject(
                        body?.getJSONObject("data").toString(),
                        PayBean::class.java
                    )
                    if (payBean != null) {
                        var wxapi: IWXAPI? = null
                        // A client is created and registered with the appId from each reply before
                        // sendReq passes the request to the SDK.
                        wxapi = WXAPIFactory.createWXAPI(this, payBean.appId, false)
                        wxapi?.registerApp(payBean.appId)
                        val request = PayReq()
                        request.appId = payBean.appId
                        request.partnerId = payBean.partnerId
                        request.prepayId = payBean.prepayId
                        request.packageValue = "Sign=WXPay"
                        request.nonceStr = payBean.nonceStr
                        request.timeStamp = payBean.timeStamp
                        request.sign = payBean.sign
                        request.checkArgs()
                        wxapi?.sendReq(request)
                    } else {
                        Toast.makeText(this, "支付有误，请稍后", Toast.LENGTH_SHORT).show()
                    }

                }
            }
        }
    }

    /**
     * The toast shows error_message from the body; with a null body or key, the concatenation
     * makes it read "null".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        this.runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            newPostion = -1
            Toast.makeText(
                this,
                "" + body?.getString("error_message"),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Transport errors arrive as text in mistake. Cleanup matches requestFailureData, so the
     * dialog, refresh header and pending index are always reset.
     */
    override fun requestFault(action: String, mistake: String) {
        this.runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            newPostion = -1
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
