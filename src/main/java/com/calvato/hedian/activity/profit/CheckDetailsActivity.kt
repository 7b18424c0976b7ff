/*
 * Shows the details of one order. The id arrives as the "pubic_flag" intent extra, is posted to
 * the "findOrderOneInfo" action through HttpRequest, and the reply fills the image, name, price,
 * status, type, time and number views. The activity registers itself as the request listener, so
 * replies come back through requestSuccess, requestFailureData or requestFault. Each of those
 * first closes the loading dialog and ends the SmartRefreshLayout refresh. A pull-to-refresh sends
 * the same request again without the dialog, and initView must run before initRequest because the
 * request reads orderId.
 */
package com.calvato.hedian.activity.profit

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ReceivablesBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil

class CheckDetailsActivity : BaseActivity(), View.OnClickListener,
    OnRefreshListener, RequestResultListener {

    //记录Id
    @Volatile
    var orderId: String? = null


    /**
     * The order matters: initView fills orderId from the intent, and only then does initRequest
     * read it; listeners are attached last, after the request has already been sent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_details_view)
        // The root view is set not to fit system windows so the layout can draw under the
        // translucent status bar set on the next line.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        initView()
        initRequest()
        initData()
        initListener()
    }

    override fun initView() {
        orderId = intent.getStringExtra("pubic_flag")
    }

    override fun initData() {

    }

    /**
     * Puts the parameters in the shared MyParms.maps, posts them, then empties the map. load is
     * true for the first load, which shows the loading dialog, and false for pull-to-refresh,
     * where the refresh header already shows progress.
     */
    fun initRequest(load: Boolean = true) {
        // String concatenation turns a null orderId into the text "null", so the orderId key is
        // always sent with some value.
        MyParms.maps.put("orderId", orderId + "");
        HttpRequest.httpRequest.postRequestKVP(
            1, "findOrderOneInfo", MyParms.maps,
            this
        )
        // The map is cleared right after the call so the next request that uses the shared map
        // does not pick up this orderId.
        MyParms.maps.clear()
        if (load)
            showLoadDialog()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.checkDeaBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }

    /**
     * Fetches again without the dialog; requestSuccess or one of the failure callbacks ends the
     * refresh.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * Only the back frame is handled, and it closes the screen.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.checkDeaBack -> {
                finish()
            }
        }
    }

    /**
     * All view work is posted to the UI thread. The dialog and the refresh are closed before the
     * action check, so they end even for an unknown action or an early return.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()

            // The "data" object is parsed into ReceivablesBean; if parsing gives null the lambda
            // returns and the views keep what they showed before.
            when (action) {
                "findOrderOneInfo" -> {

                    //解析Json
                    var info: ReceivablesBean =
                        JSON.parseObject(body?.getJSONObject("data").toString(), ReceivablesBean::class.java)
                            ?: return@runOnUiThread

                    // Glide shows default_head while the image loads and the loading image if the
                    // load fails.
                    Glide.with(this)
                        .load(info.img)
                        .placeholder(R.mipmap.default_head)//图片加载出来前，显示的图片
                        .error(R.mipmap.loading) //图片加载失败后，显示的图片
                        .into(findViewById<ImageView>(R.id.ivCheckDeaImg))
                    findViewById<TextView>(R.id.tvChecDeaName).text = info.name ?: "无"
                    // A missing price shows as "¥0"; a price of 12.5 shows as "¥12.5".
                    findViewById<TextView>(R.id.tvChecDeaMoney).text = "¥" + (info.price ?: 0)

                    // Status codes "0" to "9" map to fixed labels. A null status becomes "", and
                    // like any other unlisted code it falls to "无".
                    var status = info.status ?: ""
                    var statusTxt = when {
                        "0" == status -> {
                            "0已取消"
                        }
                        "1" == status -> {
                            "1待支付"
                        }
                        "2" == status -> {
                            "已支付"
                        }
                        "3" == status -> {
                            "已完成"
                        }
                        "4" == status -> {
                            "待审核"
                        }
                        "5" == status -> {
                            "不通过"
                        }
                        "6" == status -> {
                            "通过"
                        }
                        "7" == status -> {
                            "待发货"
                        }
                        "8" == status -> {
                            "已发货"
                        }
                        "9" == status -> {
                            "已退款"
                        }
                        else -> {
                            "无"
                        }
                    }
                    findViewById<TextView>(R.id.tvCheckDeaStatus).text = statusTxt

                    /*
                        @订单类别 type
                                @0门店开通订单 1特权卡订单 2积分订单 3联盟卡订单 4门店礼包订单
                                @5用户升级订单 6收款订单 7买单订单 8储值订单 9退款订单 10核销订单
                     */
                    var type = info.type ?: ""
                    // Order type uses the same mapping for codes "0" to "10" as listed in the
                    // comment above. Each code is compared as a whole string, so "10" never
                    // matches the "1" branch.
                    var typeTxt = when {
                        "0" == type -> {
                            "门店开通订单"
                        }
                        "1" == type -> {
                            "特权卡订单"
                        }
                        "2" == type -> {
                            "积分订单"
                        }
                        "3" == type -> {
                            "联盟卡订单"
                        }
                        "4" == type -> {
                            "门店礼包订单"
                        }
                        "5" == type -> {
                            "用户升级订单"
                        }
                        "6" == type -> {
                            "收款订单"
                        }
                        "7" == type -> {
                            "买单订单"
                        }
                        "8" == type -> {
                            "储值订单"
                        }
                        "9" == type -> {
                            "退款订单"
                        }
                        "10" == type -> {
                            "核销订单"
                        }
                        else -> {
                            "无"
                        }
                    }
                    findViewById<TextView>(R.id.tvCheckDeaType).text = typeTxt
                    // The time and the order number fall back to "无" when they are absent.
                    findViewById<TextView>(R.id.tvCheckDeaTime).text = info.dataTime ?: "无"
                    findViewById<TextView>(R.id.tvCheckDeaNum).text = info.orderId ?: "无"

                }
                else -> {
                }
            }
        }
    }

    /**
     * Shows the body's error_message in a toast; the "" prefix turns a missing body or key into
     * the text "null".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            var toast: Toast =
                Toast.makeText(
                    this,
                    "" + body?.getString("error_message"),
                    Toast.LENGTH_SHORT
                )
            toast.show()
        }
    }

    /**
     * Shows the mistake text handed to this callback as a short toast.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            var toast: Toast =
                Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
