/*
 * Lets the user pick one of two shop types, each a ViewPager page, and one of three paid tiers,
 * then starts a WeChat app payment for the chosen tier. The findGiftPackageActivity request fills
 * listStorePrice and the three tier views, and page swipes and pull-to-refresh repeat it with the
 * type tied to the current page. An optional coupon step sends findUserInfoYaoQinMa, and a phone
 * in its reply switches the displayed amounts to coupon prices. The pay button sends payRentOrder
 * with the typeId at pricePosition, and its reply is turned into a WeChat PayReq. Every request
 * fills the shared MyParms.maps, posts it and clears it, and every reply returns through the
 * RequestResultListener methods, which switch to the UI thread.
 */
package com.calvato.hedian.activity.index.store_switch_add

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.adapter.WelcomeGuideAdapter
import com.calvato.hedian.common.ExplainActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.PayBean
import com.calvato.mylibrary.bean.StorePriceBean
import com.calvato.mylibrary.dialog.CouponDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.widget.ZoomOutPageTransformer

/**
 * Acts as its own click, request-result, dialog and refresh listener, so every callback lands in
 * this one object and works on the fields below.
 */
class ShopChooseTypeActivity : BaseActivity(), View.OnClickListener,RequestResultListener, OnDialogListener, OnRefreshListener{

    val TAG = "ShopChooseTypeActivity"
    /**
     * Overwritten in initData from the pubic_flag extra, which gives -1 when the extra is absent.
     * On pay it selects MyParms.PAY_FLAG, and the value 4 also adds storeId to the order.
     */
    @Volatile
    var payMonth = 1

    /**
     * The type value sent by the last page-driven request. It starts at 1 to match the type sent
     * by onCreate's first request, and pull-to-refresh reuses it.
     */
    @Volatile
    var choosePosition = 1

    /**
     * While empty, the pay button shows originalPrice and the coupon button is offered. Once
     * non-empty, the pay button shows couponPrice. It is loaded from is_upper_house and replaced
     * by the looked-up phone after a successful coupon lookup.
     */
    @Volatile
    var parent: String? = null
    /**
     * Phone returned by findUserInfoYaoQinMa. It is cleared on every page change and, when set, is
     * preferred over the stored is_upper_house value when paying.
     */
    @Volatile
    var phoneYouHui: String? = null

    /**
     * Index 0..2 of the selected tier in listStorePrice, matching the llPayOneLay, llPayTwoLay and
     * llPayThreeLay layouts in that order.
     */
    @Volatile
    var pricePosition: Int = 0

    /**
     * Replaced only by a reply holding exactly three entries, so indices 0..2 used by the click
     * handlers exist whenever the list is non-empty.
     */
    @Volatile
    var listStorePrice: ArrayList<StorePriceBean> = ArrayList()

    /**
     * Sends the first price request (type 1, with the loading dialog), then sets up the views and
     * attaches the listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_choose_type_view)
        initRequest()
        initData()
        initListener()
    }

    /**
     * Posts findGiftPackageActivity with the given type and the stored status. The map is cleared
     * right after posting so the next request does not carry these keys. Pull-to-refresh passes
     * isLoading false, so no loading dialog is shown then.
     */
    fun initRequest(isLoading:Boolean = true, type:Int = 1){
        MyParms.maps.put("type", ""+type )
        MyParms.maps.put("status", SPUtils.getSpUtils().get(this, "status", "") as String )
        HttpRequest.getHttpRequest().postRequestKVP(0x01, "findGiftPackageActivity", MyParms.maps, this)
        MyParms.maps.clear()

        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {

        // Strikes through the original-price views, which show originalPrice beside the
        // couponPrice amounts.
        findViewById<TextView>(R.id.tvOneYuanPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.tvTwoYuanPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.tvThreeYuanPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG


        // A missing extra gives -1. That value matches no branch of the PAY_FLAG mapping in
        // onClick, so PAY_FLAG keeps its previous value.
        payMonth = intent.getIntExtra("pubic_flag", -1)

        parent = SPUtils.getSpUtils().get(this, "is_upper_house", "") as String

        // Offers the coupon button only when no parent is stored yet.
        if (TextUtils.isEmpty(parent)) {
            findViewById<Button>(R.id.useCouponBtn).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.useCouponBtn).visibility = View.GONE
        }

        // Tier one starts selected, matching the initial pricePosition of 0.
        chooseStyle(findViewById(R.id.llPayOneLay), findViewById(R.id.tvOneYear), findViewById(R.id.tvSymbolOne), findViewById(R.id.tvMoneyOne))
        noChooseStyle(findViewById(R.id.llPayTwoLay), findViewById(R.id.tvTwoYear), findViewById(R.id.tvSymbolTwo), findViewById(R.id.tvMoneyTwo))
        noChooseStyle(findViewById(R.id.llPayThreeLay), findViewById(R.id.tvThreeYear), findViewById(R.id.tvSymbolThree), findViewById(R.id.tvMoneyThree))

        findViewById<RadioGroup>(R.id.rgShopType).check(R.id.rbShopTypeOne)

        // The two pager pages, one per shop type. Page 0 maps to request type 1 and page 1 maps to
        // type 0 in the page listener.
        val len = ArrayList<View>()
        len.add(layoutInflater.inflate(R.layout.adapter_shop_type_item_one_view, null))
        len.add(layoutInflater.inflate(R.layout.adapter_shop_type_item_two_view, null))

        val adapter = WelcomeGuideAdapter(this, len)

        val viewPager = findViewById<ViewPager>(R.id.vpShopTypeView)
        viewPager.adapter = adapter
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)

        findViewById<ViewPager>(R.id.vpShopTypeView).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Each page switch resets the tier index and the coupon phone, re-enables the coupon
            // button and reloads prices for that page's type. The tier views are restyled only
            // when the reply arrives.
            override fun onPageSelected(position: Int) {
                pricePosition = 0
                when (position) {
                    0 -> {
                        phoneYouHui = null
                        findViewById<RadioGroup>(R.id.rgShopType).check(R.id.rbShopTypeOne)
                        findViewById<Button>(R.id.useCouponBtn).isEnabled = true

                        initRequest(isLoading = true, type = 1)
                        choosePosition = 1

                        setTextStr(1)
                    }
                    1 -> {
                        phoneYouHui = null
                        findViewById<RadioGroup>(R.id.rgShopType).check(R.id.rbShopTypeTwo)
                        findViewById<Button>(R.id.useCouponBtn).isEnabled = true
                        initRequest(isLoading = true, type = 0)
                        choosePosition = 0

                        setTextStr(2)
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // With offscreenPageLimit 2, both pages stay attached. currentItem 0 matches
        // rbShopTypeOne, which initData checks.
        findViewById<ViewPager>(R.id.vpShopTypeView).pageMargin = 20

        findViewById<ViewPager>(R.id.vpShopTypeView).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.vpShopTypeView).setPageTransformer(true, ZoomOutPageTransformer())

        findViewById<ViewPager>(R.id.vpShopTypeView).currentItem = 0

        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPayOneLay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPayTwoLay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPayThreeLay).setOnClickListener(this)
        findViewById<TextView>(R.id.tvServiceBtn).setOnClickListener(this)
        findViewById<Button>(R.id.useCouponBtn).setOnClickListener(this)
        findViewById<Button>(R.id.payBtn).setOnClickListener(this)
    }

    /**
     * A showType of 1 selects the first set of benefit texts and shows llYJlay. Any other value
     * selects the second set and hides llYJlay. Page 0 passes 1 and page 1 passes 2.
     */
    private fun setTextStr(showType: Int) {
        findViewById<TextView>(R.id.tvSotreTypeTip).text = if (1 == showType) "钻石店权益" else "体验店权益"
        findViewById<TextView>(R.id.tvLPtip).text = if (1 == showType) "共享全部礼品底价\n采购权限" else "共享全部礼品低价\n采购权限"
        findViewById<TextView>(R.id.tvJPtip).text = if (1 == showType) "共享零成本营销的积分\n兑换商城" else "共享低成本营销的积分\n兑换商城"
        findViewById<TextView>(R.id.tvQXtip).text = if (1 == showType) "共享全套互联网\n营销工具" else "共享部分互联网\n营销工具"

        findViewById<LinearLayout>(R.id.llYJlay).visibility = if (1 == showType) View.VISIBLE else View.GONE
    }

    /**
     * Reloads with the current page's type and no loading dialog. Each reply handler for this
     * request calls finishRefresh.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false, choosePosition)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            // Each tier handler sets pricePosition, highlights only its own layout and retitles
            // the pay button. The amount is the price's string form cut at the first dot, so
            // 199.00 shows as 199. originalPrice is used while parent is empty and couponPrice
            // otherwise.
            R.id.llPayOneLay -> {
                pricePosition = 0
                chooseStyle(findViewById(R.id.llPayOneLay), findViewById(R.id.tvOneYear), findViewById(R.id.tvSymbolOne), findViewById(R.id.tvMoneyOne))
                noChooseStyle(findViewById(R.id.llPayTwoLay), findViewById(R.id.tvTwoYear), findViewById(R.id.tvSymbolTwo), findViewById(R.id.tvMoneyTwo))
                noChooseStyle(findViewById(R.id.llPayThreeLay), findViewById(R.id.tvThreeYear), findViewById(R.id.tvSymbolThree), findViewById(R.id.tvMoneyThree))
                if (listStorePrice.size > 0 && pricePosition <= listStorePrice.size) {
                    val title = String.format("立即支付(¥%s)", if (TextUtils.isEmpty(parent)) ("" + listStorePrice[0].originalPrice).split(".")[0] else ("" + listStorePrice[0].couponPrice).split(".")[0])
                    findViewById<Button>(R.id.payBtn).text = title
                }
            }
            R.id.llPayTwoLay -> {
                pricePosition = 1
                noChooseStyle(findViewById(R.id.llPayOneLay), findViewById(R.id.tvOneYear), findViewById(R.id.tvSymbolOne), findViewById(R.id.tvMoneyOne))
                chooseStyle(findViewById(R.id.llPayTwoLay), findViewById(R.id.tvTwoYear), findViewById(R.id.tvSymbolTwo), findViewById(R.id.tvMoneyTwo))
                noChooseStyle(findViewById(R.id.llPayThreeLay), findViewById(R.id.tvThreeYear), findViewById(R.id.tvSymbolThree), findViewById(R.id.tvMoneyThree))
                if (listStorePrice.size > 0 && pricePosition <= listStorePrice.size) {
                    val title = String.format("立即支付(¥%s)", if (TextUtils.isEmpty(parent)) ("" + listStorePrice[1].originalPrice).split(".")[0] else ("" + listStorePrice[1].couponPrice).split(".")[0])
                    findViewById<Button>(R.id.payBtn).text = title
                }
            }
            R.id.llPayThreeLay -> {
                pricePosition = 2
                noChooseStyle(findViewById(R.id.llPayOneLay), findViewById(R.id.tvOneYear), findViewById(R.id.tvSymbolOne), findViewById(R.id.tvMoneyOne))
                noChooseStyle(findViewById(R.id.llPayTwoLay), findViewById(R.id.tvTwoYear), findViewById(R.id.tvSymbolTwo), findViewById(R.id.tvMoneyTwo))
                chooseStyle(findViewById(R.id.llPayThreeLay), findViewById(R.id.tvThreeYear), findViewById(R.id.tvSymbolThree), findViewById(R.id.tvMoneyThree))
                if (listStorePrice.size > 0 && pricePosition <= listStorePrice.size) {
                    val title = String.format("立即支付(¥%s)", if (TextUtils.isEmpty(parent)) ("" + listStorePrice[2].originalPrice).split(".")[0] else ("" + listStorePrice[2].couponPrice).split(".")[0])
                    findViewById<Button>(R.id.payBtn).text = title
                }
            }
            // The dialog reports back through onDialogListener.
            R.id.useCouponBtn -> {
                CouponDialog(this, this).show()
            }
            R.id.tvServiceBtn -> {
                startActivity(Intent(this, ExplainActivity::class.java))
            }
            // Maps payMonth to PAY_FLAG as 1→2, 2→3, and both 3 and 4→5. Any other payMonth leaves
            // PAY_FLAG unchanged.
            R.id.payBtn -> {

                when (payMonth) {
                    1 -> MyParms.PAY_FLAG = 2
                    2 -> MyParms.PAY_FLAG = 3
                    3 -> MyParms.PAY_FLAG = 5
                    4 -> MyParms.PAY_FLAG = 5
                }

                // Nothing is sent until a price list has loaded.
                if (listStorePrice.size > 0 && pricePosition <= listStorePrice.size) {
                    // iParent is the coupon lookup phone when one is present, otherwise the stored
                    // is_upper_house value. It is also sent under the parent key.
                    var iParent = phoneYouHui.takeUnless { it.isNullOrEmpty() } ?: SPUtils.getSpUtils().get(this@ShopChooseTypeActivity, "is_upper_house", "") as String
                    // The phone returned by the coupon lookup takes precedence as "phone".
                    // Otherwise a stored parent value is used.
                    if (!iParent.isNullOrBlank()) {
                        MyParms.maps.put("phone", "" + iParent)
                    } else {
                        MyParms.maps.put("phone", "" + (phoneYouHui ?: ""))
                    }
                    // Sends the stored status under the key statue, together with the stored
                    // openid.
                    MyParms.maps.put("statue", SPUtils.getSpUtils().get(this@ShopChooseTypeActivity, "status", "") as String)
                    MyParms.maps.put("openId", SPUtils.getSpUtils().get(this@ShopChooseTypeActivity, "openid", "") as String)
                    // The typeId of the selected tier identifies what the order pays for.
                    MyParms.maps.put("typeId", "" + listStorePrice[pricePosition].typeId)
                    MyParms.maps.put("parent", iParent)

                    // Adds storeId only when payMonth is 4.
                    if (4 == payMonth) {
                        MyParms.maps.put("storeId", SPUtils.getSpUtils().get(this@ShopChooseTypeActivity, "store_id", "") as String)
                    }

                    // The reply arrives in requestSuccess under the payRentOrder action.
                    HttpRequest.getHttpRequest().postRequestKVP(0x01, "payRentOrder", MyParms.maps, this)
                    MyParms.maps.clear()
                    showLoadDialog()
                }

            }
        }
    }

    /**
     * Runs when CouponDialog reports back. Any data value other than 3 makes data2 be cast to
     * String and sent as promoteId, along with the user's stored phone. The findUserInfoYaoQinMa
     * reply then decides whether coupon pricing applies.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        if (3 != data as Int) {
            var phoneYouHui2 = data2 as String
            MyParms.maps.put("phone", "" + SPUtils.getSpUtils().get(this@ShopChooseTypeActivity, "phone", ""))
            MyParms.maps.put("promoteId", "" + phoneYouHui2)
            HttpRequest.getHttpRequest().postRequestKVP(0x01, "findUserInfoYaoQinMa", MyParms.maps, this)
            MyParms.maps.clear()
            showLoadDialog()
        }
    }

    /**
     * Marks a tier as selected, and noChooseStyle is its counterpart. Every caller applies
     * chooseStyle to one tier and noChooseStyle to the other two, so exactly one tier looks
     * selected.
     */
    fun chooseStyle(containerLay: LinearLayout, year: TextView, symbol: TextView, money: TextView) {
        year.setTextColor(resources.getColor(R.color.dan_jin))
        symbol.setTextColor(resources.getColor(R.color.brown))
        money.setTextColor(resources.getColor(R.color.brown))
        containerLay.background = resources.getDrawable(R.drawable.jin_line_circle_bg)
    }

    fun noChooseStyle(containerLay: LinearLayout, year: TextView, symbol: TextView, money: TextView) {
        year.setTextColor(resources.getColor(R.color.zhong_hui))
        symbol.setTextColor(resources.getColor(R.color.rad))
        money.setTextColor(resources.getColor(R.color.rad))
        containerLay.background = resources.getDrawable(R.drawable.hui_line_circle_bg)
    }

    /**
     * All handling, including closing the loading dialog, runs inside runOnUiThread because it
     * touches views.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()

            when (action) {
                "payRentOrder" -> {
                    // Parses the data object as a PayBean. A null result shows a toast instead of
                    // starting payment.
                    val payBean = JSON.parseObject(body?.getJSONObject("data").toString(), PayBean::class.java)
                    if (payBean != null) {
                        val wxapi = WXAPIFactory.createWXAPI(this@ShopChooseTypeActivity, payBean!!.appId, false)


                        wxapi.registerApp(payBean!!.appId)

                        // Builds a WeChat app payment request from the server's signed fields.
                        // packageValue is the fixed value the WeChat SDK uses for app payments.
                        val payReq = PayReq()
                        payReq.appId = payBean!!.appId
                        payReq.partnerId = payBean!!.partnerId
                        payReq.prepayId = payBean!!.prepayId
                        payReq.packageValue = "Sign=WXPay"
                        payReq.nonceStr = payBean!!.nonceStr
                        payReq.timeStamp = payBean!!.timeStamp
                        payReq.sign = payBean!!.sign
                        payReq.checkArgs()
                        wxapi.sendReq(payReq)
                    } else {
                        Toast.makeText(this@ShopChooseTypeActivity, "支付有误，请稍后", Toast.LENGTH_SHORT).show()
                    }
                }
                "findUserInfoYaoQinMa" -> {
                    // A missing data object or phone yields an empty string, which leaves coupon
                    // pricing off.
                    phoneYouHui = body?.getJSONObject("data")?.getString("phone") ?: ""
                    if (!TextUtils.isEmpty(phoneYouHui)) {
                        // On a found phone, that phone becomes parent and a marker is stored in
                        // is_upper_house, so initData hides the coupon button on later openings.
                        // The button is also hidden and disabled now, and the pay title switches
                        // to couponPrice for the current tier.
                        parent = phoneYouHui
                        SPUtils.getSpUtils().put(this@ShopChooseTypeActivity, "is_upper_house", "11")
                        findViewById<Button>(R.id.useCouponBtn).visibility = View.GONE

                        if (listStorePrice.size > 0 && pricePosition <= listStorePrice.size) {
                            val title = String.format("立即支付(¥%s)", ("" + listStorePrice[pricePosition].couponPrice).split(".")[0])
                            findViewById<Button>(R.id.payBtn).text = title
                        }

                        findViewById<Button>(R.id.useCouponBtn).isEnabled = false
                    }
                }
                "findGiftPackageActivity" -> {
                    // Stops the refresh indicator whatever the payload holds.
                    findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
                    val giftList = JSON.parseArray(body?.getJSONArray("data").toString(), StorePriceBean::class.java)
                    // Requires exactly three entries because the layout has three fixed tier
                    // slots. Any other count keeps the old list and shows a toast.
                    if (giftList != null && giftList.size > 0 && giftList.size==3) {
                        listStorePrice.clear()
                        listStorePrice.addAll(giftList)

                        findViewById<TextView>(R.id.tvOneYear).text = "" +listStorePrice[0].year +"年"
                        findViewById<TextView>(R.id.tvOneYuanPrice).text = "¥" +("" + listStorePrice[0].originalPrice).split(".")[0]
                        findViewById<TextView>(R.id.tvMoneyOne).text = ("" + listStorePrice[0].couponPrice).split(".")[0]

                        findViewById<TextView>(R.id.tvTwoYear).text = "" +listStorePrice[1].year +"年"
                        findViewById<TextView>(R.id.tvTwoYuanPrice).text = "¥" +("" + listStorePrice[1].originalPrice).split(".")[0]
                        findViewById<TextView>(R.id.tvMoneyTwo).text = ("" + listStorePrice[1].couponPrice).split(".")[0]

                        findViewById<TextView>(R.id.tvThreeYear).text = "" +listStorePrice[2].year +"年"
                        findViewById<TextView>(R.id.tvThreeYuanPrice).text = "¥" +("" + listStorePrice[2].originalPrice).split(".")[0]
                        findViewById<TextView>(R.id.tvMoneyThree).text = ("" + listStorePrice[2].couponPrice).split(".")[0]

                        // Selection and pricePosition are both reset to the first tier.
                        pricePosition = 0
                        chooseStyle(findViewById(R.id.llPayOneLay), findViewById(R.id.tvOneYear), findViewById(R.id.tvSymbolOne), findViewById(R.id.tvMoneyOne))
                        noChooseStyle(findViewById(R.id.llPayTwoLay), findViewById(R.id.tvTwoYear), findViewById(R.id.tvSymbolTwo), findViewById(R.id.tvMoneyTwo))
                        noChooseStyle(findViewById(R.id.llPayThreeLay), findViewById(R.id.tvThreeYear), findViewById(R.id.tvSymbolThree), findViewById(R.id.tvMoneyThree))


                        // The pay title uses originalPrice while no parent is known and
                        // couponPrice once one is.
                        if (TextUtils.isEmpty(parent)) {
                            val title = String.format("立即支付(¥%s)", ("" + listStorePrice[0].originalPrice).split(".")[0])
                            findViewById<Button>(R.id.payBtn).text = title
                        } else {
                            val title = String.format("立即支付(¥%s)", ("" + listStorePrice[0].couponPrice).split(".")[0])
                            findViewById<Button>(R.id.payBtn).text = title
                        }

                    } else {
                        Toast.makeText(this@ShopChooseTypeActivity, "系统错误，请稍后再试...", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Handles an error reported by the server: closes the loading dialog, stops the refresh
     * indicator and shows error_message.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            val message = body?.getString("error_message")
            Toast.makeText(this@ShopChooseTypeActivity, "" + message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles a request that failed without a server reply, with the same cleanup, showing the
     * mistake text.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this@ShopChooseTypeActivity, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

}
