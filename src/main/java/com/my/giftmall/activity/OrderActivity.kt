/*
 * Shows a single-product order page and drives it from address choice through postage lookup to a
 * WeChat payment request. initView reads the product from the launching Intent and draws the
 * prices with zero freight. Picking an address, or pulling to refresh, posts a postage request;
 * its success stores the freight, unlocks buying through isPost and redraws the totals. Both
 * requests fill the shared MyParms map, post it, then clear it. The order request's reply is
 * turned into a PayReq, and every reply, good or bad, closes the loading dialog and the refresh
 * animation on the UI thread.
 */
package com.my.giftmall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.my.giftmall.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddressBean
import com.calvato.mylibrary.bean.PayBean
import com.calvato.mylibrary.bean.PurchaseGoodsBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

import java.math.BigDecimal

/**
 *  @Description:       购买商品订单信息页
 */
class OrderActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener,
    View.OnClickListener, OnRefreshListener,
    RequestResultListener {
    /**
     * Set once in initView from the "pubic_flag" extra and then only read; the price, postage and
     * order code all use its fields through safe calls.
     */
    @Volatile
    var purchaseGoodsBean: PurchaseGoodsBean? = null

    /**
     * Null until AddressManagementActivity returns one; btnBuy and culFuel both refuse to proceed
     * while it is null.
     */
    @Volatile
    var addressBean: AddressBean? = null

    // 购买类型
    @Volatile
    var showType = 1

    // 标记订单是否可支付
    @Volatile
    var isPost = false

    // 运费
    @Volatile
    var fuelMoney = 0.0

    /**
     * initView must run before initListener, so the product and prices are drawn before any click
     * or refresh can start a request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_view)
        initView()
        initListener()
    }

    /**
     * Reads both launch extras, then fills the product views and draws the first price breakdown.
     */
    override fun initView() {
        // Defaults to 1 when absent; requestSuccess later uses it to pick MyParms.PAY_FLAG.
        showType = intent.getIntExtra("pubic_params", 1)

        try {
            // The cast is to a non-null type, so a missing extra throws here; the catch swallows
            // it and the product views stay empty.
            purchaseGoodsBean =
                intent.getSerializableExtra("pubic_flag") as PurchaseGoodsBean
            if (purchaseGoodsBean != null) {
                Glide.with(this).load(purchaseGoodsBean?.goodsImg)
                    .placeholder(R.mipmap.lb)
                    .error(R.mipmap.lb)
                    .into(findViewById<ImageView>(R.id.ivGoodsImg))
                findViewById<TextView>(R.id.tvGoodsName).text =
                    purchaseGoodsBean?.goodsName
                findViewById<TextView>(R.id.tvGoodsType).text =
                    purchaseGoodsBean?.goodsSkuName

                findViewById<TextView>(R.id.tvGoodsCount).text =
                    java.lang.String.format(
                        "×%s",
                        purchaseGoodsBean?.goodsCount.toString()
                    )
                // fuelMoney is still 0.0 at this point, so freight shows as zero until a postage
                // reply arrives.
                culPriceToView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 显示钱
    private fun culPriceToView() {
        // Holds unit price times count, rounded half-up to two places; which unit price is used
        // depends on the stored user type.
        var perPrice: BigDecimal

        // Any stored user_type other than "1", or a missing one (which defaults to "1"), picks the
        // branch; "1" prices with goodsTprice and shows the savings row, anything else prices with
        // goodsZprice and hides it.
        when (SPUtils.getSpUtils().get(this, "user_type", "1") as String) {
            "1" -> {
                // 显示体验款
                findViewById<TextView>(R.id.tvOneTypeOne).background =
                    resources.getDrawable(R.drawable.lan_shape)
                findViewById<TextView>(R.id.tvOneTypeOne).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.tvOneTypeTwo).text = String.format(
                    "¥%s",
                    purchaseGoodsBean?.goodsTprice.toString()
                )
                findViewById<RelativeLayout>(R.id.rlTiYanLay).visibility = View.VISIBLE
                // Example: goodsTprice 10.5 and goodsCount 3 give 31.50, shown as "31.5" after
                // stripTrailingZeros.
                perPrice = BigDecimal(purchaseGoodsBean?.goodsTprice.toString())
                    .multiply(
                        BigDecimal(
                            purchaseGoodsBean?.goodsCount.toString()
                        )
                    ).setScale(2, BigDecimal.ROUND_HALF_UP)
                var myPrice = BigDecimal(purchaseGoodsBean?.goodsZprice.toString())

                // Savings are (goodsTprice - goodsZprice) times count; with 10.5, 8 and 3 that is
                // 7.50, shown as "7.5". A goodsZprice above goodsTprice gives a negative value.
                var onePrice = BigDecimal(purchaseGoodsBean?.goodsTprice.toString()).subtract(myPrice)
                    .multiply(BigDecimal(purchaseGoodsBean?.goodsCount.toString()))
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                // 设置节省钱
                findViewById<TextView>(R.id.tvSavePrice).text = String.format(
                    "¥%s",
                    onePrice.stripTrailingZeros().toPlainString()
                )
            }
            else -> {
                // 显示钻石价格
                findViewById<TextView>(R.id.tvOneTypeOne).text = "钻石"
                findViewById<TextView>(R.id.tvOneTypeOne).background =
                    resources.getDrawable(R.drawable.jin_shape)
                findViewById<TextView>(R.id.tvOneTypeOne).setTextColor(
                    resources.getColor(R.color.heavy_brown)
                )
                findViewById<TextView>(R.id.tvOneTypeTwo).text = String.format(
                    "¥%s",
                    purchaseGoodsBean?.goodsZprice.toString()
                )
                findViewById<RelativeLayout>(R.id.rlTiYanLay).visibility = View.GONE
                perPrice = BigDecimal(purchaseGoodsBean?.goodsZprice.toString())
                    .multiply(
                        BigDecimal(
                            purchaseGoodsBean?.goodsCount.toString()
                        )
                    ).setScale(2, BigDecimal.ROUND_HALF_UP)
            }
        }

        // 设置总价
        findViewById<TextView>(R.id.tvOneTypeTwo).text = String.format(
            "¥%s",
            perPrice.stripTrailingZeros().toPlainString()
        )

        // 计算服务费
        var serviceCharge = BigDecimal(fuelMoney.toString())
        // Service charge is serviceRate times the goods total, with a missing rate counting as 0.
        // The BigDecimal(Double) constructor keeps the exact binary value of the rate, so the
        // two-place rounding matters: a rate of 0.05 on 31.50 gives 1.58.
        var serviceCount = BigDecimal(purchaseGoodsBean?.serviceRate ?: 0.0)
            .multiply(perPrice).setScale(2, BigDecimal.ROUND_HALF_UP)
        // Freight is shown with plain toString, not stripped, so 6.0 appears as "6.0".
        findViewById<TextView>(R.id.tvFreight).text = String.format(
            "¥%s",
            serviceCharge.toString()
        )
        findViewById<TextView>(R.id.tvServiceCharge).text =
            String.format(
                "¥%s",
                serviceCount.stripTrailingZeros().toPlainString()
            )
        // Total is goods plus freight plus service charge; with 31.50, 6.0 and 1.58 that is 39.08.
        val totalPrice = perPrice.add(serviceCharge).add(serviceCount)
            .setScale(2, BigDecimal.ROUND_HALF_UP)
        findViewById<TextView>(R.id.zongPrice).text =
            String.format("¥%s", totalPrice.stripTrailingZeros().toPlainString())
        findViewById<TextView>(R.id.hejiPrice).text = String.format(
            "(¥%s+¥%s运费+¥%s服务费)",
            perPrice.stripTrailingZeros().toPlainString(),
            serviceCharge.stripTrailingZeros().toPlainString(),
            serviceCount.stripTrailingZeros().toPlainString()
        )
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.backBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAddressLay).setOnClickListener(this)
        findViewById<TextView>(R.id.tvChooseAddress).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rgPay).setOnCheckedChangeListener(this)
        findViewById<TextView>(R.id.btnBuy).setOnClickListener(this)
        // A pull on the refresh layout re-requests postage through onRefresh.
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }

    /**
     * Reuses culFuel, so refreshing without an address only shows the choose-address toast.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        culFuel()
    }

    /**
     * No branch does anything; the chosen method is read from the RadioGroup only when btnBuy is
     * pressed.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbOne -> {
            }
            R.id.rbTwo -> {
            }
            R.id.rbThree -> {
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 返回按钮
            R.id.backBtn -> {
                finish()
            }
            // 选择地址标签
            R.id.tvChooseAddress -> {
                skipToAddressManagement()
            }
            // 选择地址
            R.id.rlAddressLay -> {
                skipToAddressManagement()
            }
            // 立即支付
            R.id.btnBuy -> {
                // The address check runs first, so without an address the user never sees the
                // isPost message.
                if (addressBean == null) {
                    Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show()
                    return
                }
                // isPost only becomes true after a successful postage reply, so an order cannot be
                // posted with freight that was never fetched.
                if (!isPost) {
                    Toast.makeText(this, "请返回后重新操作购买", Toast.LENGTH_SHORT).show()
                    return
                }

                // 商店ID
                val storeId =
                    SPUtils.getSpUtils().get(this, "store_id", "0") as String
                val userPhone =
                    SPUtils.getSpUtils().get(this, "phone", "0") as String
                // Returns -1 when nothing is checked; any id other than rbOne, including -1, sends
                // payType 2.
                val index =
                    findViewById<RadioGroup>(R.id.rgPay).checkedRadioButtonId
                // The map comes from MyParms.getMaps() and is shared, so it is filled right before
                // the post and cleared right after.
                MyParms.getMaps().apply {
                    put(
                        "addrs", "${addressBean?.addrs}"
                    )
                    put(
                        "areaId", "${addressBean?.areaid}"
                    )
                    put(
                        "cityId", "${addressBean?.cityid}"
                    )
                    put(
                        "name", "${addressBean?.userName}"
                    )
                    // 购买数量
                    put(
                        "num", "${purchaseGoodsBean?.goodsCount}"
                    )
                    // 支付方式
                    put(
                        "payType", if (index == R.id.rbOne) "1" else 2
                    )
                    put(
                        "phone", "${addressBean?.userPhone}"
                    )
                    put(
                        "provinceId", "${addressBean?.provinceid}"
                    )
                    // 商品ID
                    put(
                        "skuId", "${purchaseGoodsBean?.goodsSkuId}"
                    )
                    put(
                        "storeId", storeId
                    )
                    put(
                        "userPhone", userPhone
                    )
                }
                // The reply arrives in requestSuccess under the same "mobile/orderGift/appAdd"
                // path, where it is turned into a payment request.
                HttpRequest.getHttpRequest()
                    .postJsonRequest(
                        2,
                        "mobile/orderGift/appAdd",
                        MyParms.getMaps(),
                        this
                    )
                // Clearing here keeps these keys out of whatever request fills the map next.
                MyParms.getMaps().clear()
                // Dismissed by whichever of the three result callbacks runs.
                showLoadDialog()
            }
        }
    }

    // 初始化获取运费
    private fun culFuel() {
        // Called after an address is picked and on pull-to-refresh; it sends the region ids, SKU
        // and count so the reply reflects that destination and quantity.
        if (addressBean != null) {
            MyParms.getMaps().apply {
                put(
                    "areaId", "${addressBean?.areaid}"
                )
                put(
                    "cityId", "${addressBean?.cityid}"
                )
                put(
                    "provinceId", "${addressBean?.provinceid}"
                )
                // 商品ID
                put(
                    "skuId", "${purchaseGoodsBean?.goodsSkuId}"
                )
                // 购买数量
                put(
                    "num", "${purchaseGoodsBean?.goodsCount}"
                )
            }
            // Its success branch sets isPost and fuelMoney, then redraws the prices.
            HttpRequest.getHttpRequest()
                .postJsonRequest(
                    2,
                    "mobile/giftPostage/get",
                    MyParms.getMaps(),
                    this
                )
            // Same reason as in onClick: the next request must not inherit these keys.
            MyParms.getMaps().clear()
            // Closed again in the result callbacks, together with the refresh animation.
            showLoadDialog()
        } else {
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show()
        }
    }

    // 选择地址
    private fun skipToAddressManagement() {
        // Opens the address list with "pubic_flag" set to 2 and waits for a chosen address under
        // request code 111.
        val intent = Intent(
            this,
            AddressManagementActivity::class.java
        )
        intent.putExtra(
            "pubic_flag",
            2
        )
        // 111 must match the requestCode branch in onActivityResult, or the returned address is
        // ignored.
        startActivityForResult(intent, 111)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; cancelling the address screen keeps the previous address and
        // freight.
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    111 -> {
                        try {
                            // The non-null cast throws if data or the extra is missing; the catch
                            // swallows it and the page keeps its earlier address.
                            addressBean = data?.getSerializableExtra("pubic_params") as AddressBean
                            if (addressBean != null) {
                                findViewById<RelativeLayout>(R.id.rlAddressLay).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tvChooseAddress).visibility =
                                    View.GONE
                                // 初始化数据
                                findViewById<TextView>(R.id.tvPerson).text =
                                    java.lang.String.format(
                                        "%s  %s",
                                        addressBean?.userName,
                                        addressBean?.userPhone
                                    )
                                // Joins province, city, area and street with no separators.
                                findViewById<TextView>(R.id.tvAdddress).text =
                                    "${addressBean?.province}${addressBean?.city}${addressBean?.area}${addressBean?.addrs}"

                                // 再次初始化运费
                                culFuel()
                            } else {
                                findViewById<RelativeLayout>(R.id.rlAddressLay).visibility =
                                    View.GONE
                                findViewById<TextView>(R.id.tvChooseAddress).visibility =
                                    View.VISIBLE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Branches on the same path strings the two requests were posted with; runOnUiThread keeps
     * every view update on the main thread, whatever thread calls back.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            // Runs for both requests, so a button-started order and a pull-started postage lookup
            // both stop their indicators.
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {
                "mobile/orderGift/appAdd" -> {
                    // PAY_FLAG is written to shared MyParms before the payment screen opens: 6
                    // when showType is 1, 8 otherwise.
                    if (showType == 1) {
                        MyParms.PAY_FLAG = 6
                    } else {
                        MyParms.PAY_FLAG = 8
                    }
                    // If body or its "data" is null, the string becomes "null", which fastjson
                    // parses to null, so the toast branch runs instead.
                    var pay = JSON.parseObject(
                        body?.getJSONObject("data").toString().trim(),
                        PayBean::class.java
                    )
                    if (pay != null) {
                        // The API object is built with the appId from the server reply.
                        var api =
                            WXAPIFactory.createWXAPI(this, pay.appId, false)
                        api.registerApp("YOUR_WECHAT_APP_ID")
                        // Each signed field is copied from the server's PayBean; only packageValue
                        // is fixed in code.
                        val req = PayReq()
                        //  应用 ID
                        req.appId = pay.appId
                        //  商户号
                        req.partnerId = pay.partnerId
                        //  预支付交易会话 ID
                        req.prepayId = pay.prepayId
                        //  扩展字段，固定值 Sign=WXPay
                        req.packageValue = "Sign=WXPay"
                        //  随机字符串
                        req.nonceStr = pay.nonceStr
                        //  时间戳
                        req.timeStamp = pay.timeStamp
                        //  签名
                        req.sign = pay.sign
                        //  校验一下这参数
                        req.checkArgs()
                        // Hands the request to the WeChat client; the result of the payment is not
                        // handled in this class.
                        api.sendReq(req)
                    } else {
                        // Shown when the order reply carries no usable payment data.
                        Toast.makeText(this, "支付有误，请稍后", Toast.LENGTH_SHORT).show()
                    }
                }
                "mobile/giftPostage/get" -> {
                    // A postage reply unlocks btnBuy; nothing in this class sets isPost back to
                    // false.
                    isPost = true
                    // A null body gives 0.0, and fastjson's getDoubleValue also gives 0 when
                    // "data" is absent.
                    fuelMoney = body?.getDoubleValue("data") ?: 0.0
                    // Redraws every price row so freight and the total reflect the new postage.
                    culPriceToView()
                }
            }
        }
    }

    /**
     * Shows the server's "error_message"; a null body or a missing key shows the text "null".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(
                this@OrderActivity,
                body?.getString("error_message").toString(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Covers failures that carry only a text message; it closes the indicators just like the other
     * callbacks.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this@OrderActivity, mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
