/*
 * Lets the user pick one of two store editions (choosePosition 1 or 2) and a one-, two- or
 * three-year price tile, optionally redeem a referrer's invite code, and then start a WeChat
 * payment. Every request is posted through HttpRequest with this activity as its listener, and
 * requestSuccess dispatches on the action name: findGiftPackageActivity fills listStorePrice,
 * findUserInfoYaoQinMa records the referrer phone in parent, and payRentOrder hands the returned
 * order to the WeChat SDK. choosePosition drives every colour and drawable, pricePosition indexes
 * listStorePrice, and whether parent is empty decides between original and coupon prices. Request
 * parameters go through the shared MyParms.maps, which is filled, posted and then cleared each
 * time.
 */
package com.calvato.hedian.activity.index.store_switch_add

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.dianfengshan.ShopContentAdapter
import com.calvato.hedian.R
import com.calvato.hedian.common.ExplainActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.PayBean
import com.calvato.mylibrary.bean.StoreContentBean
import com.calvato.mylibrary.bean.StorePriceBean
import com.calvato.mylibrary.dialog.CouponDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.RecyclerViewItemDecoration
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil

/**
 * Acts as its own click, refresh, dialog and request-result listener, so all user input and all
 * server replies come back to methods of this class.
 */
class NewShopChooseTypeActivity : BaseActivity(), View.OnClickListener,
    RequestResultListener, OnDialogListener, OnRefreshListener {

    /**
     * Created once in initData over dataList. dataCollect refills that same list in place and then
     * notifies this adapter, so the list object must not be replaced.
     */
    @Volatile
    var storeContentAdapter: ShopContentAdapter? = null
    @Volatile
    var choosePosition = 1 // 1 = vip  2 = tyd
    /**
     * Feature items shown in the two-column grid. They are filled from the vip_* or tyd_* resource
     * arrays, depending on choosePosition.
     */
    @Volatile
    var dataList = ArrayList<StoreContentBean>()
    /**
     * Price entries from the findGiftPackageActivity reply. The list is replaced only when the
     * reply holds exactly three entries. Indexes 0, 1 and 2 back the first, second and third tile
     * and the recommend block.
     */
    @Volatile
    var listStorePrice = ArrayList<StorePriceBean>()
    /**
     * Read from the pubic_flag intent extra, and -1 when that extra is absent. On pay it selects
     * MyParms.PAY_FLAG, and the value 4 also adds storeId to the order.
     */
    @Volatile
    var payMonth = 1
    /**
     * Index of the selected tile in listStorePrice, from 0 to 2. It is reset to 0 whenever the
     * edition changes or prices are reloaded.
     */
    @Volatile
    var pricePosition = 0
    /**
     * Referrer phone returned by findUserInfoYaoQinMa. On pay it is used as the phone parameter
     * only when is_upper_house is empty, and it is an empty string when the lookup returns no
     * phone.
     */
    @Volatile
    var phoneYouHui:String? = null
    /**
     * Referrer phone, loaded from is_upper_house or set after a code is redeemed. Empty means no
     * referrer: tvBottom stays visible and the pay button shows originalPrice. Non-empty switches
     * the button to couponPrice.
     */
    @Volatile
    var parent:String? = null


    /**
     * The call order matters. initView reads parent and payMonth and styles the default edition.
     * initData attaches the adapter that dataCollect notifies. Only then is the price request
     * sent, with the default type 1 matching choosePosition 1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_shop_choose_type_view)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
        initData()
        initListener()
        initRequest()
    }

    /**
     * Posts findGiftPackageActivity with the given type and the stored status. Callers pass type 1
     * for choosePosition 1 and 0 otherwise. Pull-to-refresh passes isLoading false, so no load
     * dialog is stacked on the refresh indicator.
     */
    fun initRequest(isLoading: Boolean = true, type: Int = 1) {
        MyParms.maps["type"] = "$type"
        MyParms.maps["status"] = SPUtils.getSpUtils()[this, "status", ""] as String
        HttpRequest.getHttpRequest().postRequestKVP(
            1,
            "findGiftPackageActivity",
            MyParms.maps,
            this
        )
        // MyParms.maps is a shared map, and clearing it right after posting keeps these keys out
        // of the next request that fills it.
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initView() {
        findViewById<NestedScrollView>(R.id.mScrollView).smoothScrollTo(0, 20)
        // Strike-through marks crossed-out original prices: the three tile prices here and the
        // recommend block's old price on the next line.
        findViewById<TextView>(R.id.tvOneYuanPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        findViewById<TextView>(R.id.tvTwoYuanPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        findViewById<TextView>(R.id.tvThreeYuanPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        findViewById<TextView>(R.id.tvTJoldPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        // A missing pubic_flag gives -1. That matches no branch in the pay handler, so
        // MyParms.PAY_FLAG is then left at whatever value it already had.
        payMonth = intent.getIntExtra("pubic_flag",-1)
        // is_upper_house holds the referrer phone. The cast assumes SPUtils returns a String for a
        // String default.
        parent = SPUtils.getSpUtils()[this, "is_upper_house", ""] as String
        // With no referrer, the invite-code strip is shown so a code can be redeemed through
        // CouponDialog. Once a referrer exists, the strip is hidden.
        if (TextUtils.isEmpty(parent)) {
            findViewById<TextView>(R.id.tvBottom).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tvBottom).visibility = View.GONE
        }
        // Applies the agreement and header text styling for the starting choosePosition of 1.
        setView()
    }

    /**
     * 显示样式
     */
    private fun setView() {
        // Edition 1 uses white text with a gold agreement title. setStrColor colours characters 0
        // to 5, the five-character prefix, and 5 to 15, the ten-character bracketed title, so both
        // ranges must change if this text changes.
        if (choosePosition == 1) {
            findViewById<TextView>(R.id.tvKTNX).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tvXy).text =
                SPUtils.getSpUtils().setStrColor(
                    "开通即同意《盒赞店铺服务协议》",
                    0,
                    5,
                    resources.getColor(R.color.white),
                    5,
                    15,
                    resources.getColor(R.color.jin_heavy)
                )
            findViewById<TextView>(R.id.tvContent).apply {
                this.setTextColor(resources.getColor(R.color.white))
                this.text = "钻石版店铺特权"
            }

        }else{
            // Edition 2 uses black text. Unlike edition 1, it also rewrites tvBottom with a fixed
            // price of 399. In that string, 14..17 covers 399 and 18..22 covers the final four
            // characters. setYqView rewrites the text with the loaded price while tvBottom is
            // visible.
            findViewById<TextView>(R.id.tvKTNX).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.tvXy).text =
                SPUtils.getSpUtils().setStrColor(
                    "开通即同意《盒赞店铺服务协议》",
                    0,
                    5,
                    resources.getColor(R.color.black),
                    5,
                    15,
                    resources.getColor(R.color.zhuse)
                )
            findViewById<TextView>(R.id.tvContent).apply {
                this.setTextColor(resources.getColor(R.color.black))
                this.text = "体验版店铺特权"
            }
            findViewById<TextView>(R.id.tvBottom).apply {
                this.setTextColor(resources.getColor(R.color.black))
                this.text = SPUtils.getSpUtils().setStrColor("使用推荐人邀请码，立享优惠价399元立即使用",14,17,
                    resources.getColor(R.color.zhuse),18,22,
                    resources.getColor(R.color.zhuse),true)
            }

        }
    }

    /**
     * 设置优惠视图
     */
    @SuppressLint("SetTextI18n")
    private fun setYqView(price: String) {
        // The text before the price is 14 characters long, so the price fills 14 until 14 +
        // price.length, and the last four characters form the closing phrase. For price 399 the
        // spans are 14..17 and 18..22 of a 22-character string. For 399.0 the first span becomes
        // 14..19.
        val s = "使用推荐人邀请码，立享优惠价${price}元立即使用"
        // Does nothing while tvBottom is hidden, which is the case once a referrer phone is known.
        // The price text can therefore only change while no referrer exists.
        if (findViewById<TextView>(R.id.tvBottom).visibility == View.VISIBLE){
            // Both highlighted spans use the same edition colour, while the rest of the text is
            // set to white.
            val color = if (choosePosition == 1){
                resources.getColor(R.color.jin_heavy)
            }else{
                resources.getColor(R.color.lv_liang)
            }
            findViewById<TextView>(R.id.tvBottom).apply {

                this.setTextColor(resources.getColor(R.color.white))
                this.text = SPUtils.getSpUtils().setStrColor(s,14,14+price.length,
                    color,s.length-4,s.length,color)
            }
        }
    }

    override fun initData() {
        // The adapter holds a reference to dataList, which dataCollect fills right after the grid
        // is set up.
        storeContentAdapter = ShopContentAdapter(this, dataList)
        storeContentAdapter?.setShowType(1)
        findViewById<RecyclerView>(R.id.rvList).apply {
            this.layoutManager =
                GridLayoutManager(this@NewShopChooseTypeActivity, 2).apply {
                    this.orientation = GridLayoutManager.VERTICAL
                }
            this.addItemDecoration(RecyclerViewItemDecoration(10))
            this.adapter = storeContentAdapter
        }
        //收集数据
        dataCollect()
    }

    /**
     * 收集数据
     */
    private fun dataCollect() {
        // Clearing first keeps items from the two editions from mixing when switchStore calls this
        // again after an edition change.
        dataList.clear()
        if (choosePosition == 1) {
            // setShowType receives 1 or 2 to match choosePosition, together with the matching
            // resource arrays.
            storeContentAdapter?.setShowType(1)
            // Strings and images are paired by index: each string's index is read from the image
            // array. vip_imgs and vip_strs are therefore expected to have the same length and
            // order, and the same goes for the tyd pair below.
            val imgArr = resources.obtainTypedArray(R.array.vip_imgs)
            resources.getStringArray(R.array.vip_strs).apply {
                forEachIndexed { index, value ->
                    dataList.add(StoreContentBean().apply {
                        this.img = imgArr.getDrawable(index)
                        this.txt = value
                    })
                }
            }
            // Recycled only after the loop, since getDrawable reads from the TypedArray on every
            // iteration.
            imgArr.recycle()
        } else {
            storeContentAdapter?.setShowType(2)
            val imgArr = resources.obtainTypedArray(R.array.tyd_imgs)
            resources.getStringArray(R.array.tyd_strs).apply {
                forEachIndexed { index, value ->
                    dataList.add(StoreContentBean().apply {
                        this.img = imgArr.getDrawable(index)
                        this.txt = value
                    })
                }
            }
            imgArr.recycle()
        }
        // The list was changed in place, so the whole adapter is told to redraw.
        storeContentAdapter?.notifyDataSetChanged()
    }

    /**
     * Every clickable view routes to onClick, which dispatches on the view id. The refresh layout
     * routes to onRefresh.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.ivVip).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTyd).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPayOneLay)
            .setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPayTwoLay)
            .setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPayThreeLay)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.tvXy).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBottom).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<Button>(R.id.payBtn).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flLeft).setOnClickListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Maps edition 1 to type 1 and edition 2 to type 0, the same mapping the edition buttons
        // use. Each result callback calls finishRefresh, so the indicator stops on success and on
        // failure.
        val storeType = if (choosePosition == 1) 1 else 0
        initRequest(false,storeType)
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flLeft -> {
                finish()
            }
            R.id.tvXy -> {
                startActivity(Intent(this, ExplainActivity::class.java))
            }
            // CouponDialog is given this activity as its OnDialogListener, so the entered code
            // arrives in onDialogListener.
            R.id.tvBottom -> {//兑换推荐人邀请码
                CouponDialog(this, this).show()
            }
            // choosePosition and pricePosition are set before switchStore, because every style it
            // applies reads choosePosition and its tile reset selects the first tile.
            R.id.ivVip -> {
                //切换店铺
                choosePosition = 1
                pricePosition = 0
                switchStore()
                // Reloads prices for the new edition. The reply resets pricePosition to 0 and
                // restyles the tiles again, so a tile picked before the reply arrives is undone.
                initRequest(isLoading = true,type = 1)
            }
            R.id.ivTyd -> {
                //切换店铺
                choosePosition = 2
                pricePosition = 0
                switchStore()
                initRequest(isLoading = true,type = 0)
            }
            // All three tile branches follow the same steps with index 0, 1 or 2. Each marks its
            // tile selected and the other two unselected, then refreshes the recommend block and
            // pay button from that tile's listStorePrice entry.
            R.id.llPayOneLay -> {
                //一年
                pricePosition = 0
                //样式
                chooseStyle(
                    findViewById<LinearLayout>(R.id.llPayOneLay)
                    , findViewById(R.id.tvOneYear)
                    , findViewById(R.id.tvSymbolOne)
                    , findViewById(R.id.tvMoneyOne)
                    , findViewById(R.id.tvOneYuanPrice)
                )
                noChooseStyle(
                    findViewById<LinearLayout>(R.id.llPayTwoLay)
                    , findViewById(R.id.tvTwoYear)
                    , findViewById(R.id.tvSymbolTwo)
                    , findViewById(R.id.tvMoneyTwo)
                    , findViewById(R.id.tvTwoYuanPrice)
                )
                noChooseStyle(
                    findViewById<LinearLayout>(R.id.llPayThreeLay)
                    , findViewById(R.id.tvThreeYear)
                    , findViewById(R.id.tvSymbolThree)
                    , findViewById(R.id.tvMoneyThree)
                    , findViewById(R.id.tvThreeYuanPrice)
                )

                // Skipped until prices have loaded. listStorePrice is only ever filled with
                // exactly three entries, so indexes 0 to 2 exist whenever it is non-empty.
                if (listStorePrice.isNotEmpty() && listStorePrice.size > 0
                    && pricePosition <= listStorePrice.size) {

                    // A recommendCount of 0 hides the recommend block. Any other value shows the
                    // tile's year, special price, original price and remaining quota.
                    val count = listStorePrice[0].recommendCount
                    //推荐数据修改
                    if (0 != count) {
                        findViewById<RelativeLayout>(R.id.rlRecommendLay).visibility = View.VISIBLE
                        //1年（推荐）
                        findViewById<TextView>(R.id.tvTJyear).text = "1年"
                        //特价
                        findViewById<TextView>(R.id.tvTJprice).text =
                            "¥" +"${listStorePrice[0].specialPrice}"
                        //原价
                        findViewById<TextView>(R.id.tvTJoldPrice).text = String.format("原价¥%s",
                            "${listStorePrice[0].originalPrice}"
                        )
                        //限额
                        val count = "${listStorePrice[0].remainingCount}"
                        // Example: recommendCount 50 and remainingCount 7 give 限量50个，仅剩7个名额. 剩
                        // sits at index 7, so indexOf is 8 and span 8..9 highlights 7. count here
                        // is the remainingCount as text, so its length covers every digit.
                        val text = String.format("限量%s个，仅剩%s个名额",
                            listStorePrice[0].recommendCount,
                            listStorePrice[0].remainingCount)
                        val indexOf = text.indexOf("剩") + 1
                        val color = if (choosePosition == 1){
                            resources.getColor(R.color.new_jin_heavy)
                        }else{
                            resources.getColor(R.color.lv_liang)
                        }
                        findViewById<TextView>(R.id.tvTJQuota).text =
                            SPUtils.getSpUtils()
                                .setStrSize(
                                    text,
                                    indexOf,
                                    indexOf + count.length,
                                    color
                                )
                    }else{
                        findViewById<RelativeLayout>(R.id.rlRecommendLay).visibility = View.GONE
                    }
                    // count here is the integer recommendCount read above; the text value with the
                    // same name only exists inside the previous block.
                    if (0 != count){
                        //剩余数等于0
                        if (listStorePrice[0].remainingCount == 0) {
                            // A sold-out recommend offer falls back to regular pricing:
                            // couponPrice with a referrer, originalPrice without. split(".")[0]
                            // drops everything from the first dot, so a price rendered as 599.0
                            // shows as 599.
                            findViewById<Button>(R.id.payBtn).apply {
                                val price = if (TextUtils.isEmpty(this@NewShopChooseTypeActivity.parent)){
                                    "${listStorePrice[0].originalPrice}".split(".")[0]
                                }else{
                                    "${listStorePrice[0].couponPrice}".split(".")[0]
                                }
                                this.text = String.format("立即支付(¥%s/年)",price)
                            }
                            // Without a referrer, the invite strip shows the coupon price.
                            // setYqView itself does nothing if tvBottom is hidden.
                            if (TextUtils.isEmpty(parent)) {
                                setYqView("${listStorePrice[0].couponPrice}")
                            }
                        }else{
                            //重置文字
                            findViewById<Button>(R.id.payBtn).apply {
                                // While recommend places remain, the button shows the special
                                // price without cutting decimals, and the invite strip shows the
                                // same value.
                                this.text = String.format(
                                    "立即支付(¥%s/年)",
                                    "${listStorePrice[0].specialPrice}"
                                )
                            }
                            setYqView("${listStorePrice[0].specialPrice}")
                        }
                    }else{
                        // With no recommend offer, the same referrer-dependent fallback as in the
                        // sold-out case applies.
                        findViewById<Button>(R.id.payBtn).apply {
                            val price = if (TextUtils.isEmpty(this@NewShopChooseTypeActivity.parent)){
                                "${listStorePrice[0].originalPrice}".split(".")[0]
                            }else{
                                "${listStorePrice[0].couponPrice}".split(".")[0]
                            }
                            this.text = String.format("立即支付(¥%s/年)",price)
                        }
                        if (TextUtils.isEmpty(parent)) {
                            setYqView("${listStorePrice[0].couponPrice}")
                        }
                    }
                }
            }
            // Same steps as the first tile, for index 1 and the two-year label.
            R.id.llPayTwoLay -> {
                pricePosition = 1
                //两年
                noChooseStyle(
                    findViewById<LinearLayout>(R.id.llPayOneLay)
                    , findViewById(R.id.tvOneYear)
                    , findViewById(R.id.tvSymbolOne)
                    , findViewById(R.id.tvMoneyOne)
                    , findViewById(R.id.tvOneYuanPrice)
                )
                chooseStyle(
                    findViewById<LinearLayout>(R.id.llPayTwoLay)
                    , findViewById(R.id.tvTwoYear)
                    , findViewById(R.id.tvSymbolTwo)
                    , findViewById(R.id.tvMoneyTwo)
                    , findViewById(R.id.tvTwoYuanPrice)
                )
                noChooseStyle(
                    findViewById<LinearLayout>(R.id.llPayThreeLay)
                    , findViewById(R.id.tvThreeYear)
                    , findViewById(R.id.tvSymbolThree)
                    , findViewById(R.id.tvMoneyThree)
                    , findViewById(R.id.tvThreeYuanPrice)
                )

                if (listStorePrice.isNotEmpty() && listStorePrice.size > 0
                    && pricePosition <= listStorePrice.size) {
                    // Reads index 1, which exists whenever listStorePrice is non-empty, since only
                    // three-entry replies fill it.
                    val count = listStorePrice[1].recommendCount
                    //推荐数据修改
                    if (0 != count) {
                        findViewById<RelativeLayout>(R.id.rlRecommendLay).visibility = View.VISIBLE
                        //两年（推荐）
                        findViewById<TextView>(R.id.tvTJyear).text = "2年"
                        //特价
                        findViewById<TextView>(R.id.tvTJprice).text =
                            "¥" +"${listStorePrice[1].specialPrice}"
                        //原价
                        findViewById<TextView>(R.id.tvTJoldPrice).text = String.format("原价¥%s",
                            "${listStorePrice[1].originalPrice}"
                        )
                        //限额
                        val count = "${listStorePrice[1].remainingCount}"
                        // Same quota text and highlight computation as for the first tile, using
                        // entry 1.
                        val text = String.format("限量%s个，仅剩%s个名额",
                            listStorePrice[1].recommendCount,
                            listStorePrice[1].remainingCount)
                        val indexOf = text.indexOf("剩") + 1
                        val color = if (choosePosition == 1){
                            resources.getColor(R.color.new_jin_heavy)
                        }else{
                            resources.getColor(R.color.lv_liang)
                        }
                        findViewById<TextView>(R.id.tvTJQuota).text =
                            SPUtils.getSpUtils()
                                .setStrSize(
                                    text,
                                    indexOf,
                                    indexOf + count.length,
                                    color
                                )
                    }else{
                        findViewById<RelativeLayout>(R.id.rlRecommendLay).visibility = View.GONE
                    }
                    // Again the integer recommendCount of entry 1 decides between the special
                    // price and the referrer-dependent price.
                    if (0 != count){
                        //剩余数等于0
                        if (listStorePrice[1].remainingCount == 0) {
                            findViewById<Button>(R.id.payBtn).apply {
                                val price = if (TextUtils.isEmpty(this@NewShopChooseTypeActivity.parent)){
                                    "${listStorePrice[1].originalPrice}".split(".")[0]
                                }else{
                                    "${listStorePrice[1].couponPrice}".split(".")[0]
                                }
                                this.text = String.format("立即支付(¥%s/年)",price)
                            }
                            if (TextUtils.isEmpty(parent)) {
                                setYqView("${listStorePrice[1].couponPrice}")
                            }
                        }else{
                            //重置文字
                            findViewById<Button>(R.id.payBtn).apply {
                                this.text = String.format(
                                    "立即支付(¥%s/年)",
                                    "${listStorePrice[1].specialPrice}"
                                )
                            }
                            setYqView("${listStorePrice[1].specialPrice}")
                        }
                    }else{
                        findViewById<Button>(R.id.payBtn).apply {
                            val price = if (TextUtils.isEmpty(this@NewShopChooseTypeActivity.parent)){
                                "${listStorePrice[1].originalPrice}".split(".")[0]
                            }else{
                                "${listStorePrice[1].couponPrice}".split(".")[0]
                            }
                            this.text = String.format("立即支付(¥%s/年)",price)
                        }
                        if (TextUtils.isEmpty(parent)) {
                            setYqView("${listStorePrice[1].couponPrice}")
                        }
                    }
                }
            }
            // Same steps as the first tile, for index 2 and the three-year label.
            R.id.llPayThreeLay -> {
                pricePosition = 2
                //三年
                noChooseStyle(
                    findViewById<LinearLayout>(R.id.llPayOneLay)
                    , findViewById(R.id.tvOneYear)
                    , findViewById(R.id.tvSymbolOne)
                    , findViewById(R.id.tvMoneyOne)
                    , findViewById(R.id.tvOneYuanPrice)
                )
                noChooseStyle(
                    findViewById<LinearLayout>(R.id.llPayTwoLay)
                    , findViewById(R.id.tvTwoYear)
                    , findViewById(R.id.tvSymbolTwo)
                    , findViewById(R.id.tvMoneyTwo)
                    , findViewById(R.id.tvTwoYuanPrice)
                )
                chooseStyle(
                    findViewById<LinearLayout>(R.id.llPayThreeLay)
                    , findViewById(R.id.tvThreeYear)
                    , findViewById(R.id.tvSymbolThree)
                    , findViewById(R.id.tvMoneyThree)
                    , findViewById(R.id.tvThreeYuanPrice)
                )

                if (listStorePrice.isNotEmpty() && listStorePrice.size > 0
                    && pricePosition <= listStorePrice.size) {
                    // Reads index 2, the last of the three entries the price reply is required to
                    // contain.
                    val count = listStorePrice[2].recommendCount
                    //推荐数据修改
                    if (0 != count) {
                        findViewById<RelativeLayout>(R.id.rlRecommendLay).visibility = View.VISIBLE
                        //三年（推荐）
                        findViewById<TextView>(R.id.tvTJyear).text = "3年"
                        //特价
                        findViewById<TextView>(R.id.tvTJprice).text =
                            "¥" +"${listStorePrice[2].specialPrice}"
                        //原价
                        findViewById<TextView>(R.id.tvTJoldPrice).text = String.format("原价¥%s",
                            "${listStorePrice[2].originalPrice}"
                        )
                        //限额
                        val count = "${listStorePrice[2].remainingCount}"
                        val text = String.format("限量%s个，仅剩%s个名额",
                            listStorePrice[2].recommendCount,
                            listStorePrice[2].remainingCount)
                        val indexOf = text.indexOf("剩") + 1
                        val color = if (choosePosition == 1){
                            resources.getColor(R.color.new_jin_heavy)
                        }else{
                            resources.getColor(R.color.lv_liang)
                        }
                        findViewById<TextView>(R.id.tvTJQuota).text =
                            SPUtils.getSpUtils()
                                .setStrSize(
                                    text,
                                    indexOf,
                                    indexOf + count.length,
                                    color
                                )
                    }else{
                        findViewById<RelativeLayout>(R.id.rlRecommendLay).visibility = View.GONE
                    }
                    // Same pay-button rules as the other tiles, applied to entry 2.
                    if (0 != count){
                        //剩余数等于0
                        if (listStorePrice[2].remainingCount == 0) {
                            findViewById<Button>(R.id.payBtn).apply {
                                val price = if (TextUtils.isEmpty(this@NewShopChooseTypeActivity.parent)){
                                    "${listStorePrice[2].originalPrice}".split(".")[0]
                                }else{
                                    "${listStorePrice[2].couponPrice}".split(".")[0]
                                }
                                this.text = String.format("立即支付(¥%s/年)",price)
                            }
                            if (TextUtils.isEmpty(parent)) {
                                setYqView("${listStorePrice[2].couponPrice}")
                            }
                        }else{
                            //重置文字
                            findViewById<Button>(R.id.payBtn).apply {
                                this.text = String.format(
                                    "立即支付(¥%s/年)",
                                    "${listStorePrice[2].specialPrice}"
                                )
                            }
                            setYqView("${listStorePrice[2].specialPrice}")
                        }
                    }else{
                        findViewById<Button>(R.id.payBtn).apply {
                            val price = if (TextUtils.isEmpty(this@NewShopChooseTypeActivity.parent)){
                                "${listStorePrice[2].originalPrice}".split(".")[0]
                            }else{
                                "${listStorePrice[2].couponPrice}".split(".")[0]
                            }
                            this.text = String.format("立即支付(¥%s/年)",price)
                        }
                        if (TextUtils.isEmpty(parent)) {
                            setYqView("${listStorePrice[2].couponPrice}")
                        }
                    }
                }
            }
            // payMonth from the launching intent picks MyParms.PAY_FLAG: 1 gives 2, 2 gives 3, and
            // both 3 and 4 give 5. Any other value leaves PAY_FLAG unchanged.
            R.id.payBtn -> {
                //支付
                when(payMonth){
                    1 ->{
                        MyParms.PAY_FLAG = 2
                    }
                    2 ->{
                        MyParms.PAY_FLAG = 3
                    }
                    3,4 ->{
                        MyParms.PAY_FLAG = 5
                    }
                }

                // No order is posted before prices load, because typeId comes from the selected
                // price entry.
                if (listStorePrice.isNotEmpty() && listStorePrice.size > 0
                    && pricePosition <= listStorePrice.size
                ) {
                    //发起接口请求
                    //推荐人手机号（商家手机号）
                    val uphonssse = SPUtils.getSpUtils()[this, "is_upper_house", ""] as String
                    // The stored referrer takes precedence. phoneYouHui is the fallback and
                    // becomes an empty string when no code was redeemed. A value made only of
                    // whitespace also falls through to the fallback.
                    if (uphonssse.isNotEmpty() && uphonssse.isNotBlank()) {
                        MyParms.maps["phone"] = "$uphonssse"
                    } else {
                        MyParms.maps["phone"] = phoneYouHui ?: ""
                    }
                    // The key here is statue, while initRequest sends status; both are filled from
                    // the same stored value.
                    MyParms.maps["statue"] = SPUtils.getSpUtils()[this, "status", ""] as String
                    MyParms.maps["openId"] = SPUtils.getSpUtils()[this, "openid", ""] as String
                    // The selected tile's typeId identifies the package being ordered. Appending
                    // an empty string leaves the text unchanged.
                    MyParms.maps["typeId"] = listStorePrice[pricePosition].typeId.toString() + ""
                    // The stored referrer phone is sent again under parent, so with a referrer it
                    // matches the phone parameter.
                    MyParms.maps["parent"] =
                        SPUtils.getSpUtils().get(this, "is_upper_house", "") as String
                    // Only payMonth 4 sends the stored store_id with the order.
                    if (4 == payMonth) {
                        MyParms.maps["storeId"] = SPUtils.getSpUtils()[this, "store_id", ""] as String
                    }
                    // The reply arrives in requestSuccess under payRentOrder, which builds and
                    // sends the WeChat payment request.
                    HttpRequest.getHttpRequest().postRequestKVP(
                        1,
                        "payRentOrder",
                        MyParms.maps,
                        this
                    )
                    MyParms.maps.clear()
                    showLoadDialog()
                }
            }
        }
    }

    /**
     * Restyles the whole screen for the current choosePosition: recommend backgrounds and text
     * colours, header, content background, edition icons and pay button. It then applies setView,
     * resets the tiles with the first one selected, and refills the feature grid through
     * dataCollect.
     */
    private fun switchStore() {

        findViewById<RelativeLayout>(R.id.rlRecommendLay).background = if (choosePosition == 1){
            resources.getDrawable(R.mipmap.recommend_vip_bg)
        }else{
            resources.getDrawable(R.mipmap.recommend_tyd_bg)
        }

        findViewById<LinearLayout>(R.id.llRecommendLay).background = if (choosePosition == 1){
            resources.getDrawable(R.mipmap.tui_jian_vip_bg)
        }else{
            resources.getDrawable(R.mipmap.tui_jian_tyd_bg)
        }

        findViewById<TextView>(R.id.tvTJyear).apply {
            this.setTextColor(
                if (choosePosition == 1){
                    resources.getColor(R.color.new_jin_liang)
                }else{
                    resources.getColor(R.color.black)
                }
            )
        }
        findViewById<TextView>(R.id.tvTJprice).apply {
            this.setTextColor(
                if (choosePosition == 1){
                    resources.getColor(R.color.new_jin_liang)
                }else{
                    resources.getColor(R.color.black)
                }
            )
        }
        findViewById<TextView>(R.id.tvTJoldPrice).apply {
            this.setTextColor(
                if (choosePosition == 1){
                    resources.getColor(R.color.new_jin_liang)
                }else{
                    resources.getColor(R.color.black)
                }
            )
        }
        findViewById<TextView>(R.id.tvTJQuota).apply {
            this.setTextColor(
                if (choosePosition == 1){
                    resources.getColor(R.color.new_jin_liang)
                }else{
                    resources.getColor(R.color.black)
                }
            )
        }
        findViewById<TextView>(R.id.tvShiLi).apply {
            this.setTextColor(
                if (choosePosition == 1){
                    resources.getColor(R.color.new_jin_liang)
                }else{
                    resources.getColor(R.color.black)
                }
            )
        }

        findViewById<TextView>(R.id.tvXLQG).apply {
            this.background = if (choosePosition == 1){
                this.resources.getDrawable(R.drawable.jin_new_liang_15_shape)
            }else{
                this.resources.getDrawable(R.drawable.lv_new_liang_15_shape)
            }
        }
        if (choosePosition == 1){
            //vip
            findViewById<ImageView>(R.id.ivLeft).setImageResource(R.mipmap.arr_left_white)
            findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.white))
            findViewById<RelativeLayout>(R.id.rlContentLay).background =
                resources.getDrawable(R.mipmap.vip_bg)
            // Edition 1 shows the recommend block at once and edition 2 hides it. The next price
            // reply sets its visibility again from recommendCount, whichever edition is active.
            findViewById<RelativeLayout>(R.id.rlRecommendLay).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivVip).setImageResource(R.mipmap.vip_big)
            findViewById<ImageView>(R.id.ivTyd).setImageResource(R.mipmap.tyd_small)
            findViewById<Button>(R.id.payBtn).apply {
                this.background =
                    resources.getDrawable(R.drawable.jin_to_light_gradual_change_btn_shape)
                this.setTextColor(resources.getColor(R.color.black))
            }
        } else {
            //tyd
            findViewById<ImageView>(R.id.ivLeft).setImageResource(R.mipmap.arr_left_black)
            findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.black))
            findViewById<RelativeLayout>(R.id.rlContentLay).background =
                resources.getDrawable(R.mipmap.tyd_bg)
            findViewById<RelativeLayout>(R.id.rlRecommendLay).visibility = View.GONE
            findViewById<ImageView>(R.id.ivVip).setImageResource(R.mipmap.vip_small)
            findViewById<ImageView>(R.id.ivTyd).setImageResource(R.mipmap.tyd_big)
            findViewById<Button>(R.id.payBtn).apply {
                this.background =
                    resources.getDrawable(R.drawable.lv_to_dan_btn_20_shape)
                this.setTextColor(resources.getColor(R.color.white))
            }
        }
        // setView reads choosePosition, which the caller has already changed before calling
        // switchStore.
        setView()
        //1年
        chooseStyle(
            findViewById<LinearLayout>(R.id.llPayOneLay)
            , findViewById(R.id.tvOneYear)
            , findViewById(R.id.tvSymbolOne)
            , findViewById(R.id.tvMoneyOne)
            , findViewById(R.id.tvOneYuanPrice)
        )
        //2年
        noChooseStyle(
            findViewById<LinearLayout>(R.id.llPayTwoLay)
            , findViewById(R.id.tvTwoYear)
            , findViewById(R.id.tvSymbolTwo)
            , findViewById(R.id.tvMoneyTwo)
            , findViewById(R.id.tvTwoYuanPrice)
        )
        //3年
        noChooseStyle(
            findViewById<LinearLayout>(R.id.llPayThreeLay)
            , findViewById(R.id.tvThreeYear)
            , findViewById(R.id.tvSymbolThree)
            , findViewById(R.id.tvMoneyThree)
            , findViewById(R.id.tvThreeYuanPrice)
        )
        // Refills the feature grid with the new edition's items and notifies the adapter.
        dataCollect()
    }

    /**
     * 选中状态
     */
    fun chooseStyle(
        containerLay: LinearLayout,
        year: TextView,
        symbol: TextView,
        money: TextView,
        yuanMoney: TextView
    ) {
        // Selected tile: black text on vip_year_true for edition 1, lv_liang text on tyd_year_true
        // for edition 2. Callers pass the tile container and its four text views.
        if (choosePosition == 1) {
            containerLay.background = resources.getDrawable(R.mipmap.vip_year_true)
            year.setTextColor(resources.getColor(R.color.black))
            symbol.setTextColor(resources.getColor(R.color.black))
            money.setTextColor(resources.getColor(R.color.black))
            yuanMoney.setTextColor(resources.getColor(R.color.black))
        } else {
            containerLay.background = resources.getDrawable(R.mipmap.tyd_year_true)
            year.setTextColor(resources.getColor(R.color.lv_liang))
            symbol.setTextColor(resources.getColor(R.color.lv_liang))
            money.setTextColor(resources.getColor(R.color.lv_liang))
            yuanMoney.setTextColor(resources.getColor(R.color.lv_liang))
        }
    }

    /**
     * 非选中状态
     */
    fun noChooseStyle(
        containerLay: LinearLayout,
        year: TextView,
        symbol: TextView,
        money: TextView,
        yuanMoney: TextView
    ) {
        // Unselected tile: jin_light text for edition 1 and black for edition 2, each on the
        // matching *_false background.
        if (choosePosition == 1) {
            containerLay.background = resources.getDrawable(R.mipmap.vip_year_false)
            year.setTextColor(resources.getColor(R.color.jin_light))
            symbol.setTextColor(resources.getColor(R.color.jin_light))
            money.setTextColor(resources.getColor(R.color.jin_light))
            yuanMoney.setTextColor(resources.getColor(R.color.jin_light))
        } else {
            containerLay.background = resources.getDrawable(R.mipmap.tyd_year_false)
            year.setTextColor(resources.getColor(R.color.black))
            symbol.setTextColor(resources.getColor(R.color.black))
            money.setTextColor(resources.getColor(R.color.black))
            yuanMoney.setTextColor(resources.getColor(R.color.black))
        }
    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // data must be an Int, because the cast throws otherwise, and the value 3 sends nothing.
        // Any other value treats data2 as the invite code and looks up its owner, together with
        // the user's own stored phone.
        if (3 != data as Int) {

            val promoteCode = data2 as String
            MyParms.maps["phone"] = "${SPUtils.getSpUtils()[this,"phone",""]}"
            MyParms.maps["promoteId"] = "$promoteCode"
            HttpRequest.getHttpRequest().postRequestKVP(
                1,
                "findUserInfoYaoQinMa",
                MyParms.maps,
                this
            )
            // Cleared right after posting, like every use of the shared parameter map.
            MyParms.maps.clear()
            showLoadDialog()
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Every branch runs on the UI thread and first closes the load dialog and finishes the
        // refresh, since either may have been opened by the request that replied.
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {

                "payRentOrder" -> {
                    // The data object is turned back into text and parsed into PayBean. A null
                    // result shows a toast instead of starting a payment.
                    val jsonStr = body?.getJSONObject("data").toString()
                    val pb = JSON.parseObject(jsonStr, PayBean::class.java)
                    if (null != pb) {
                        // The app id comes from the server reply and is registered with the WeChat
                        // SDK before the request is sent.
                        val wxapi = WXAPIFactory.createWXAPI(this, pb.appId, false)
                        wxapi.registerApp(pb.appId)
                        val req = PayReq()
                        req.appId = pb.appId
                        req.partnerId = pb.partnerId
                        req.prepayId = pb.prepayId
                        // Sign=WXPay is the fixed package value that WeChat app payment requests
                        // use.
                        req.packageValue = "Sign=WXPay"
                        req.nonceStr = pb.nonceStr
                        req.timeStamp = pb.timeStamp
                        req.sign = pb.sign
                        req.checkArgs()
                        wxapi.sendReq(req)
                    } else {
                        Toast.makeText(this,"支付有误，请稍后", Toast.LENGTH_SHORT).show()
                    }
                }

                "findGiftPackageActivity" -> {
                    // Exactly three entries are required because the screen has three tiles read
                    // at indexes 0 to 2. Any other count keeps the old prices and shows a toast.
                    val list = JSON.parseArray(
                        body?.getJSONArray("data").toString(),
                        StorePriceBean::class.java
                    )
                    if (list != null && list.size > 0 && list.size == 3) {
                        listStorePrice.clear()
                        listStorePrice.addAll(list)
                        // Selection returns to the first tile, matching the tile styles applied
                        // further down.
                        pricePosition = 0
                        val count = listStorePrice[0].recommendCount
                        //推荐数据修改
                        if (0 != count) {
                            findViewById<RelativeLayout>(R.id.rlRecommendLay).visibility = View.VISIBLE
                            //1年（推荐）
                            findViewById<TextView>(R.id.tvTJyear).text = "1年"
                            //特价
                            findViewById<TextView>(R.id.tvTJprice).text = "¥" +"${listStorePrice[0].specialPrice}"

                            //原价
                            findViewById<TextView>(R.id.tvTJoldPrice).text = String.format("原价¥%s",
                                "${listStorePrice[0].originalPrice}"
                            )
                            //限额
                            val count = "${listStorePrice[0].remainingCount}"
                            val text = String.format("限量%s个，仅剩%s个名额",
                                listStorePrice[0].recommendCount,
                                listStorePrice[0].remainingCount)
                            val indexOf = text.indexOf("剩") + 1
                            val color = if (choosePosition == 1){
                                resources.getColor(R.color.new_jin_heavy)
                            }else{
                                resources.getColor(R.color.lv_liang)
                            }
                            findViewById<TextView>(R.id.tvTJQuota).text =
                                SPUtils.getSpUtils()
                                    .setStrSize(
                                        text,
                                        indexOf,
                                        indexOf + count.length,
                                        color
                                    )
                        }else{
                            findViewById<RelativeLayout>(R.id.rlRecommendLay).visibility = View.GONE
                        }
                        // Each tile shows its year count plus 年, originalPrice as the
                        // struck-through price and couponPrice as the main price, both cut at the
                        // first dot.
                        findViewById<TextView>(R.id.tvOneYear).text = "${listStorePrice[0].year}" + "年"
                        findViewById<TextView>(R.id.tvOneYuanPrice).text =
                            "¥" +"${listStorePrice[0].originalPrice}".split(".")[0]
                        findViewById<TextView>(R.id.tvMoneyOne).text =
                            "${listStorePrice[0].couponPrice}".split(".")[0]

                        findViewById<TextView>(R.id.tvTwoYear).text = "${listStorePrice[1].year}" + "年"
                        findViewById<TextView>(R.id.tvTwoYuanPrice).text =
                            "¥" +"${listStorePrice[1].originalPrice}".split(".")[0]
                        findViewById<TextView>(R.id.tvMoneyTwo).text =
                            "${listStorePrice[1].couponPrice}".split(".")[0]

                        findViewById<TextView>(R.id.tvThreeYear).text = "${listStorePrice[2].year}" + "年"
                        findViewById<TextView>(R.id.tvThreeYuanPrice).text =
                            "¥" +"${listStorePrice[2].originalPrice}".split(".")[0]
                        findViewById<TextView>(R.id.tvMoneyThree).text =
                            "${listStorePrice[2].couponPrice}".split(".")[0]

                        //1年
                        chooseStyle(
                            findViewById<LinearLayout>(R.id.llPayOneLay)
                            , findViewById(R.id.tvOneYear)
                            , findViewById(R.id.tvSymbolOne)
                            , findViewById(R.id.tvMoneyOne)
                            , findViewById(R.id.tvOneYuanPrice)
                        )
                        //2年
                        noChooseStyle(
                            findViewById<LinearLayout>(R.id.llPayTwoLay)
                            , findViewById(R.id.tvTwoYear)
                            , findViewById(R.id.tvSymbolTwo)
                            , findViewById(R.id.tvMoneyTwo)
                            , findViewById(R.id.tvTwoYuanPrice)
                        )
                        //3年
                        noChooseStyle(
                            findViewById<LinearLayout>(R.id.llPayThreeLay)
                            , findViewById(R.id.tvThreeYear)
                            , findViewById(R.id.tvSymbolThree)
                            , findViewById(R.id.tvMoneyThree)
                            , findViewById(R.id.tvThreeYuanPrice)
                        )
                        // Same pay-button rules as the tile clicks, for entry 0: special price
                        // while recommend places remain, otherwise couponPrice with a referrer and
                        // originalPrice without.
                        if (0 != count) {
                            if (listStorePrice[0].remainingCount == 0) {
                                findViewById<Button>(R.id.payBtn).apply {
                                    val price = if (TextUtils.isEmpty(this@NewShopChooseTypeActivity.parent)){
                                        "${listStorePrice[0].originalPrice}".split(".")[0]
                                    }else{
                                        "${listStorePrice[0].couponPrice}".split(".")[0]
                                    }
                                    this.text = String.format("立即支付(¥%s/年)",price)
                                }
                                if (TextUtils.isEmpty(parent)) {
                                    setYqView("${listStorePrice[0].couponPrice}")
                                }
                            }else{
                                //重置文字
                                findViewById<Button>(R.id.payBtn).apply {
                                    this.text = String.format(
                                        "立即支付(¥%s/年)",
                                        "${listStorePrice[0].specialPrice}"
                                    )
                                }
                                setYqView("${listStorePrice[0].specialPrice}")
                            }
                        }else{
                            findViewById<Button>(R.id.payBtn).apply {
                                val price = if (TextUtils.isEmpty(this@NewShopChooseTypeActivity.parent)){
                                    "${listStorePrice[0].originalPrice}".split(".")[0]
                                }else{
                                    "${listStorePrice[0].couponPrice}".split(".")[0]
                                }
                                //重置文字
                                this.text = String.format("立即支付(¥%s/年)",price)
                            }
                            if (TextUtils.isEmpty(parent)) {
                                setYqView("${listStorePrice[0].couponPrice}")
                            }
                        }
                    } else {
                        Toast.makeText(
                            this,
                            "系统错误，请稍后再试...",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                "findUserInfoYaoQinMa" ->{
                    // phoneYouHui becomes an empty string when data or phone is missing, and then
                    // no view changes.
                    phoneYouHui = body?.getJSONObject("data")?.getString("phone") ?: ""
                    if (!TextUtils.isEmpty(phoneYouHui)){
                        parent = phoneYouHui
                        // Stores the inviter's phone under is_upper_house. A non-empty value
                        // there hides tvBottom in initView and fills phone when paying.
                        SPUtils.getSpUtils().put(this, "is_upper_house", "$phoneYouHui")
                        findViewById<TextView>(R.id.tvBottom).visibility = View.GONE

                        if (listStorePrice.isNotEmpty() && listStorePrice.size > 0
                            && pricePosition <= listStorePrice.size) {
                            // The button switches to the current tile's couponPrice, the price the
                            // referrer path of the pricing rules uses.
                            findViewById<Button>(R.id.payBtn).apply {
                                val price = "${listStorePrice[pricePosition].couponPrice}".split(".")[0]
                                this.text = String.format("立即支付(¥%s/年)",price)
                            }
                        }
                        // Disabled as well as hidden, so the invite dialog cannot be opened from
                        // it again.
                        findViewById<TextView>(R.id.tvBottom).isEnabled = false
                    }
                }
            }
        }
    }

    /**
     * Failure reported by the server: the toast shows the error_message field of the reply body.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            val errorMsg = body?.getString("error_message")
            Toast.makeText(this, "$errorMsg", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Failure without a server reply body: the mistake text is shown as it is.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }
}
