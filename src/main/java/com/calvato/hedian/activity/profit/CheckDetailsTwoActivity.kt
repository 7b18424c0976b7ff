/*
 * Shows the details of a second kind of order, with contact, address, goods, payment and logistics
 * fields. The id from the "pubic_flag" extra is posted to the "findOrderTwoInfo" action, and the
 * parsed OrderInfoBean fills the views. As on the first details screen, the activity is its own
 * click, refresh and request listener. Each result callback closes the loading dialog and ends the
 * refresh before doing anything else. orderId is read directly in onCreate, before initRequest,
 * because initView here does nothing, and pull-to-refresh repeats the request without the dialog.
 */
package com.calvato.hedian.activity.profit

import android.os.Bundle
import android.text.TextUtils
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
import com.calvato.mylibrary.bean.OrderInfoBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

class CheckDetailsTwoActivity : BaseActivity(), View.OnClickListener,
    OnRefreshListener, RequestResultListener {

    //记录Id
    @Volatile
    var orderId: String? = null

    /**
     * orderId must be set before initRequest reads it; listeners are attached only after the
     * request has been sent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_details_two_view)
        orderId = intent.getStringExtra("pubic_flag")
        initRequest()
        initView()
        initListener()
    }

    /**
     * Fills the shared MyParms.maps, posts it and clears it. load decides whether the loading
     * dialog appears, so it is true on first load and false on refresh.
     */
    fun initRequest(load: Boolean = true) {
        // A null orderId is concatenated into the text "null", so the key is always present in the
        // request.
        MyParms.maps.put("orderId", orderId + "");
        HttpRequest.httpRequest.postRequestKVP(
            1, "findOrderTwoInfo", MyParms.maps,
            this
        )
        // The map is emptied right after posting so later requests built on the shared map start
        // without this orderId.
        MyParms.maps.clear()
        if (load)
            showLoadDialog()
    }

    override fun initView() {

    }

    /**
     * Registers the back frame, the copy-number text and the refresh layout; all three report to
     * this activity.
     */
    override fun initListener() {
        findViewById<FrameLayout>(R.id.checkDeaBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCopyOrderNum).setOnClickListener(this)

        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.checkDeaBack -> {
                finish()
            }
            // The copy action only shows a "复制" toast; nothing else in this branch uses the order
            // number.
            R.id.tvCopyOrderNum -> {
                Toast.makeText(this, "复制", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs on the UI thread. The dialog and the refresh end first, whatever the action, so an
     * early return below still leaves no spinner.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()

            when (action) {
                "findOrderTwoInfo" -> {

                    // A null parse result returns from the lambda without touching the views.
                    // Later fields fall back to defaults: a null or empty price shows "¥0", and a
                    // payAmount of 25 shows as "实付：¥25(含运费)".
                    var info: OrderInfoBean =
                        JSON.parseObject(body?.getJSONObject("data").toString(), OrderInfoBean::class.java)
                            ?: return@runOnUiThread

                    /*
                                     *   联系人 name
                                     */
                    findViewById<TextView>(R.id.tvCheckDeaName).text = info.name ?: "无"

                    /*
                                     *    手机号 phone
                                     */
                    findViewById<TextView>(R.id.tvPeoplePhone).text = info.phone ?: "无"

                    /*
                                     *    地址 addr
                                     */
                    findViewById<TextView>(R.id.tvPeopleAddress).text = info.addr ?: "无"

                    /*
                                     *    商品图片 img
                                     */
                    Glide.with(this)
                        .load(info.img)
                        .placeholder(R.mipmap.default_head)//图片加载出来前，显示的图片
                        .error(R.mipmap.loading) //图片加载失败后，显示的图片
                        .into(findViewById<ImageView>(R.id.ivGoogsImg))
                    /*
                                     *    商品名称 commodityName
                                     */
                    findViewById<TextView>(R.id.tvExplainvGoogsName).text = info.commodityName ?: "无"
                    /*
                                     *    商品价格 price
                                     */
                    findViewById<TextView>(R.id.tvGoodPrice).text =
                        "¥" + if (TextUtils.isEmpty(info.price)) "0" else info.price
                    /*
                                     *   实付 payAmount
                                     */
                    findViewById<TextView>(R.id.tvPayMoney).text = String.format("实付：¥%s(含运费)", info.payAmount ?: "0")
                    /*
                                     *    订单编号 orderId
                                     */
                    findViewById<TextView>(R.id.tvOrderNum).text = info.orderId ?: "无"
                    /*
                                     *    支付方式 payMethod
                                     */
                    var payMethod = info?.payMethod ?: "未知"
                    // Payment code "0" shows 微信 and "1" shows 支付宝. A null payMethod becomes "未知"
                    // through the elvis, and any other code also shows "未知".
                    when {
                        "0" == payMethod -> {
                            findViewById<TextView>(R.id.tvPayType).text = "微信"
                        }
                        "1" == payMethod -> {
                            findViewById<TextView>(R.id.tvPayType).text = "支付宝"
                        }
                        else -> {
                            findViewById<TextView>(R.id.tvPayType).text = "未知"
                        }
                    }
                    /*
                                     *    下单时间 createTime
                                     */
                    findViewById<TextView>(R.id.tvOrderTime).text = info.createTime ?: "无"
                    /*
                                     *   支付时间 lastEditTime
                                     */
                    findViewById<TextView>(R.id.tvOrderPayTime).text = info.lastEditTime ?: "无"
                    /*
                                     *    物流方式 mode
                                     */
                    var mode = info?.mode
                    findViewById<TextView>(R.id.tvExporessStyle).text = "无"
                    /*
                                     *    物流单号
                                     */
                    findViewById<TextView>(R.id.tvExporessNum).text = "无"
                    /*
                                     *   物流公司
                                     */
                    findViewById<TextView>(R.id.tvExporessCompany).text = "无"
                    /*
                                     *   完成时间
                                     */
                    findViewById<TextView>(R.id.tvOrderFinishTime).text = "无"
                }
                else -> {
                }
            }
        }
    }

    /**
     * Toasts the body's error_message; with no body or key the "" prefix makes the toast read
     * "null".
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
     * Shows the mistake string passed to this callback as a short toast, after the dialog and the
     * refresh are closed.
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
