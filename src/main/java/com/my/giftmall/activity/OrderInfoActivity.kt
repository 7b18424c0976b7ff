/*
 * Shows one gift order and the actions allowed for its status. Creation reads an order id and a
 * display type from the launching intent, sets the status label and buttons for that type, then
 * fetches the order from the server. The fetched order is stored in a field that every action
 * handler checks first, so taps made before the response arrives do nothing. The detail fetch,
 * payment and receipt-confirmation requests all report back through the same three listener
 * callbacks, which move to the UI thread and route on the request path.
 */
package com.my.giftmall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.my.giftmall.R
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AfterSaleBean
import com.calvato.mylibrary.bean.EvaluateBean
import com.calvato.mylibrary.bean.OrderDeatilsBean
import com.calvato.mylibrary.bean.PayBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools

/**
 * Acts as the click listener for the back and after-sale buttons and as the result listener for
 * every request it starts; each callback receives the path that was used to send the request.
 */
class OrderInfoActivity : BaseActivity(), View.OnClickListener, RequestResultListener {
    /**
     * Order id taken from the "pubic_params" extra and sent as the lookup key when details are
     * fetched.
     */
    @Volatile
    var orderId: String? = null
    /**
     * Display type taken from the "pubic_flag" extra, defaulting to 1; a value outside 1 to 6
     * matches no branch in initView and leaves the layout as inflated.
     */
    @Volatile
    var showType = 1
    /**
     * Set by the details response on the UI thread and read by the click handlers; it stays null
     * until that response has been parsed.
     */
    @Volatile
    var orderDeatilsBean: OrderDeatilsBean? = null

    /**
     * The views are set up before the request is sent, so the response always has its targets
     * ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_info_view)
        initView()
        initListener()
        requestData()
    }

    /**
     * Puts the parameters in the shared map, sends the request, then empties the map so later
     * requests do not carry the order id. Passing false skips the loading dialog.
     */
    private fun requestData(isShow: Boolean = true) {
        MyParms.maps.put("orderId", "" + orderId)
        HttpRequest.httpRequest.getRequestSlash(2, "mobile/orderGift/get", MyParms.maps, this)
        MyParms.maps.clear()
        if (isShow)
            showLoadDialog()
    }


    /**
     * Only these two buttons go through onClick; the status-specific buttons get their own
     * listeners in initView.
     */
    override fun initListener() {
        findViewById<FrameLayout>(R.id.backBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.salesAfterBtn).setOnClickListener(this)
    }

    /**
     * Chooses the status text, its icon and the bottom buttons from showType. For example, type 5
     * shows the after-sale button, turns btnOne into a logistics link and btnTwo into receipt
     * confirmation, while types 3 and 4 hide the whole bottom bar.
     */
    override fun initView() {
        orderId = intent.getStringExtra("pubic_params")
        showType = intent.getIntExtra("pubic_flag", 1)
        when (showType) {
            1 -> {
                val drawable1 = resources.getDrawable(R.mipmap.transaction_success)
                findViewById<TextView>(R.id.tvOrderType).apply {
                    text = "交易成功"
                    setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
                }
                findViewById<LinearLayout>(R.id.llTwoBtnLay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnSingle).visibility = View.GONE
                findViewById<TextView>(R.id.btnThree).visibility = View.GONE
                // Opens the logistics screen with the order id, carrier name and tracking number
                // as extras; types 5 and 6 repeat this block.
                findViewById<TextView>(R.id.btnOne).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (null != orderDeatilsBean) {
                            var intentLogistics = Intent(this@OrderInfoActivity, LogisticsDetailsActivity::class.java)
                            intentLogistics.putExtra("pubic_flag", orderDeatilsBean?.id)
                            intentLogistics.putExtra("pubic_params", orderDeatilsBean?.logisticsName)
                            intentLogistics.putExtra("pubic_other_params", orderDeatilsBean?.logisticsNumber)
                            startActivity(intentLogistics)
                        }
                    }
                })
                // Only shows a toast; no request is sent.
                findViewById<TextView>(R.id.btnTwo).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        Toast.makeText(this@OrderInfoActivity, "展示在店铺主页", Toast.LENGTH_SHORT).show()
                    }
                })
            }
            2 -> {
                val drawable1 = resources.getDrawable(R.mipmap.order_dfk)
                findViewById<TextView>(R.id.tvOrderType).apply {
                    text = "待付款"
                    setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
                }
                // A pending payment hides the two-button row and uses the single button to pay.
                findViewById<LinearLayout>(R.id.llTwoBtnLay).visibility = View.GONE
                findViewById<TextView>(R.id.btnSingle).apply {
                    visibility = View.VISIBLE
                    text = "付款"
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (null != orderDeatilsBean) {
                                MyParms.maps.put("orderId", "" + orderDeatilsBean?.id)
                                // The reply arrives in requestSuccess under this same path, where
                                // its payment data is handed to the WeChat SDK.
                                HttpRequest.httpRequest.postJsonRequest(2, "mobile/orderGift/payorder", MyParms.maps, this@OrderInfoActivity)
                                MyParms.maps.clear()
                                showLoadDialog()
                            }
                        }
                    })
                }
            }
            3 -> {
                val drawable1 = resources.getDrawable(R.mipmap.transaction_close)
                findViewById<TextView>(R.id.tvOrderType).apply {
                    text = "已关闭"
                    setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
                }
                // A closed order has no actions, so the whole bottom bar is hidden.
                findViewById<FrameLayout>(R.id.flBottonLay).visibility = View.GONE
            }
            4 -> {
                // The after-sale button is shown only for types 4 and 5; its tap is handled in
                // onClick, which also waits for the loaded order.
                findViewById<TextView>(R.id.salesAfterBtn).visibility = View.VISIBLE
                val drawable1 = resources.getDrawable(R.mipmap.order_dfh)
                findViewById<TextView>(R.id.tvOrderType).apply {
                    text = "待发货"
                    setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
                }
                findViewById<FrameLayout>(R.id.flBottonLay).visibility = View.GONE
            }
            5 -> {
                findViewById<TextView>(R.id.salesAfterBtn).visibility = View.VISIBLE
                val drawable1 = resources.getDrawable(R.mipmap.transaction_success)
                findViewById<TextView>(R.id.tvOrderType).apply {
                    text = "待收货"
                    setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
                }
                findViewById<TextView>(R.id.btnOne).apply {
                    text = "查看物流信息"
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (null != orderDeatilsBean) {
                                var intentLogistics = Intent(this@OrderInfoActivity, LogisticsDetailsActivity::class.java)
                                intentLogistics.putExtra("pubic_flag", orderDeatilsBean?.id)
                                intentLogistics.putExtra("pubic_params", orderDeatilsBean?.logisticsName)
                                intentLogistics.putExtra("pubic_other_params", orderDeatilsBean?.logisticsNumber)
                                startActivity(intentLogistics)
                            }
                        }
                    })
                }
                findViewById<TextView>(R.id.btnTwo).apply {
                    text = "确认收货"
                    setTextColor(getResources().getColor(R.color.deep_zs))
                    setBackground(getResources().getDrawable(R.drawable.violet_to_hui_15_circle_shape))
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (null != orderDeatilsBean) {
                                MyParms.maps.put("orderId", "" + orderDeatilsBean?.id)
                                // On success requestSuccess returns RESULT_OK to the caller and
                                // closes this screen.
                                HttpRequest.httpRequest.postRequestSlash(2, "mobile/orderGift/confirmOrder", MyParms.maps, this@OrderInfoActivity)
                                MyParms.maps.clear()
                                showLoadDialog()
                            }
                        }
                    })
                }
                findViewById<LinearLayout>(R.id.llTwoBtnLay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnSingle).visibility = View.GONE
                findViewById<TextView>(R.id.btnThree).visibility = View.GONE
            }
            6 -> {
                val drawable1 = resources.getDrawable(R.mipmap.transaction_success)
                findViewById<TextView>(R.id.tvOrderType).apply {
                    text = "待评价"
                    setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null)
                }
                findViewById<LinearLayout>(R.id.llTwoBtnLay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnSingle).visibility = View.GONE
                findViewById<TextView>(R.id.btnOne).apply {
                    text = "查看物流信息"
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (null != orderDeatilsBean) {
                                var intentLogistics = Intent(this@OrderInfoActivity, LogisticsDetailsActivity::class.java)
                                intentLogistics.putExtra("pubic_flag", orderDeatilsBean?.id)
                                intentLogistics.putExtra("pubic_params", orderDeatilsBean?.logisticsName)
                                intentLogistics.putExtra("pubic_other_params", orderDeatilsBean?.logisticsNumber)
                                startActivity(intentLogistics)
                            }
                        }
                    })
                }
                // For type 6, btnTwo opens the review screen, passing the goods, order and SKU ids
                // in a serialized EvaluateBean.
                findViewById<TextView>(R.id.btnTwo).apply {
                    text = "去评价"
                    setTextColor(getResources().getColor(R.color.hui_nine))
                    setBackground(getResources().getDrawable(R.drawable.white_to_hui_15_circle_shape))
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (null != orderDeatilsBean) {
                                val bean = EvaluateBean()
                                // A missing goods or SKU record gives id 0 instead of null.
                                bean.goodId = orderDeatilsBean?.goodsGift?.id ?: 0
                                bean.orderId = orderDeatilsBean?.id
                                bean.skuId = orderDeatilsBean?.skuGift?.id ?: 0
                                var intente = Intent(this@OrderInfoActivity, EvaluateActivity::class.java)
                                val bundle = Bundle()
                                bundle.putSerializable("pubic_params", bean)
                                intente.putExtras(bundle)
                                startActivity(intente)
                            }
                        }
                    })
                }
                findViewById<TextView>(R.id.btnThree).apply {
                    text = "展示在店铺首页"
                    setTextColor(getResources().getColor(R.color.white))
                    setBackground(getResources().getDrawable(R.drawable.violet_to_hui_15_shape))
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            Toast.makeText(this@OrderInfoActivity, "展示在店铺首页", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            }
        }
    }


    /**
     * Ids other than back and after-sale fall through the when and do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backBtn -> {
                finish()
            }
            R.id.salesAfterBtn -> {
                if (null != orderDeatilsBean) {
                    var bean = AfterSaleBean()
                    bean.img = orderDeatilsBean?.skuGift?.img
                    bean.goodsName = orderDeatilsBean?.goodsGift?.goodName
                    bean.skuName = orderDeatilsBean?.skuGift?.skuName
                    // Count and amount become 0 and 0.0 when the order lacks them.
                    bean.num = orderDeatilsBean?.num ?: 0
                    bean.totalAmount = orderDeatilsBean?.amount ?: 0.0
                    bean.id = orderDeatilsBean?.id
                    var intente = Intent(this, ApplyAfterSaleActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("pubic_params", bean)
                    intente.putExtras(bundle)
                    startActivity(intente)
                }
            }
        }
    }

    /**
     * Because the callback may run on another thread, dismissing the dialog and all view work are
     * posted to the UI thread. Paths not listed only close the dialog.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread(Runnable {
            disLoadDialog()
            when (action) {
                "mobile/orderGift/payorder" -> {   //支付
                    // Sets the shared pay flag before the SDK is called, so any code that reads it
                    // afterwards sees 9.
                    MyParms.PAY_FLAG = 9
                    // The payment fields are parsed from the "data" object of the response.
                    var payBean = JSON.parseObject(body?.getJSONObject("data").toString().trim(), PayBean::class.java)
                    if (null != payBean) {
                        var msgApi = WXAPIFactory.createWXAPI(this, payBean.appId, false)
                        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER")
                        var req = PayReq()
                        req.appId = payBean.appId
                        req.partnerId = payBean.partnerId
                        req.prepayId = payBean.prepayId
                        // The package value is fixed here and is not taken from the server
                        // response.
                        req.packageValue = "Sign=WXPay"
                        req.nonceStr = payBean.nonceStr
                        req.timeStamp = payBean.timeStamp
                        req.sign = payBean.sign
                        req.checkArgs()
                        msgApi.sendReq(req)
                    } else {
                        Toast.makeText(this@OrderInfoActivity, "支付有误，请稍后", Toast.LENGTH_SHORT).show()
                    }
                }
                "mobile/orderGift/get" -> {   //订单详情
                    var data = body?.getJSONObject("data")
                    // Storing the order here is what makes the buttons work. A later success on
                    // this path replaces the stored order.
                    orderDeatilsBean = JSON.parseObject(data.toString(), OrderDeatilsBean::class.java)
                    if (null != orderDeatilsBean) {
                        findViewById<TextView>(R.id.tvOrderNum)?.text = String.format("订单编号： %s", orderDeatilsBean?.id)
                        // A missing creation time is formatted as 0.
                        var orderTime = PublicTools.tools.dataFormatInfo(orderDeatilsBean?.createTime ?: 0L)
                        findViewById<TextView>(R.id.tvOrderTime)?.text = String.format("下单时间： %s", orderTime)
                        findViewById<TextView>(R.id.tvOrderName)?.text = String.format("%s： %s", orderDeatilsBean?.name, orderDeatilsBean?.phone)
                        findViewById<TextView>(R.id.tvOrderAddress)?.text = orderDeatilsBean?.addr
                        Glide.with(this@OrderInfoActivity).load(orderDeatilsBean?.skuGift?.img)
                                .placeholder(R.mipmap.loading)
                                .error(R.mipmap.loading)
                                .into(findViewById<ImageView>(R.id.ivGoodsImg))
                        findViewById<TextView>(R.id.tvGoodsName)?.text = orderDeatilsBean?.goodsGift?.goodName
                        findViewById<TextView>(R.id.tvGoodsType)?.text = orderDeatilsBean?.skuGift?.skuName
                        // For example, num 3 is shown as "×3".
                        findViewById<TextView>(R.id.tvGoodsCount)?.text = "×" + orderDeatilsBean?.num
                        findViewById<TextView>(R.id.tvPrice)?.text = "" + orderDeatilsBean?.amount
                        findViewById<TextView>(R.id.tvExpressCharges)?.text = "" + orderDeatilsBean?.postage
                    }
                }
                "mobile/orderGift/confirmOrder" -> {   //确认收货
                    // Hands back the launching intent with RESULT_OK, so the caller can tell that
                    // receipt was confirmed.
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        })
    }

    /**
     * Failure reported by the server: the toast shows the "error_message" field of the body.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread(Runnable {
            disLoadDialog()
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Failure without a server body: the toast shows the error text as given.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread(Runnable {
            disLoadDialog()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        })
    }

}
