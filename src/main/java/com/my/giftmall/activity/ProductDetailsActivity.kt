/*
 * Shows one gift product and lets the user buy it. The product id comes from the launching intent
 * and is fetched from the server. The response fills the banner, the name and price texts, and an
 * HTML detail WebView. onCreate runs the init steps in a fixed order. Network results come back
 * through RequestResultListener and are moved onto the UI thread with runOnUiThread.
 * goodsDeatilsBean, choosePostion and payCount are shared between the spec dialog callback and
 * goToPurchaseGoods. A purchase is only sent to OrderActivity once the product has loaded and the
 * dialog has set a count.
 */
package com.my.giftmall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayout
import com.my.giftmall.R
import com.my.giftmall.adapter.EvaluationAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.banner.GlideRoundTransform
import com.calvato.mylibrary.banner.MZBannerView
import com.calvato.mylibrary.banner.MZHolderCreator
import com.calvato.mylibrary.banner.MZViewHolder
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.GoodsDeatilsBean
import com.calvato.mylibrary.bean.PurchaseGoodsBean
import com.calvato.mylibrary.dialog.SpecificationDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

class ProductDetailsActivity : BaseActivity(), View.OnClickListener, OnDialogListener, RequestResultListener, OnRefreshListener {

    /**
     * Assigned in initView. It stays nullable, so every banner call goes through ?. and is skipped
     * if the view is missing.
     */
    @Volatile
    var bannerView: MZBannerView<String>? = null

    //商品信息
    @Volatile
    var goodsDeatilsBean: GoodsDeatilsBean? = null

    //商品ID
    @Volatile
    var id = 0

    /**
     * Index into goodsDeatilsBean.skus for the chosen spec. It is set from data2 of the dialog
     * callback and stays 0 until then.
     */
    @Volatile
    var choosePostion = 0

    //图片集合
    @Volatile
    var bannerList = ArrayList<String>()

    /**
     * -1 means no spec or count has been chosen. goToPurchaseGoods refuses to continue while it is
     * -1, and only the dialog callback (position 2) changes it.
     */
    @Volatile
    var payCount = -1

    /**
     * Read from the "pubic_params" extra, defaulting to 1. It is never read here and is passed
     * unchanged to OrderActivity.
     */
    @Volatile
    var showType = 1

    /**
     * initView must run before initRequest because it reads the id that the request sends.
     * initData runs before the request so the default banner pages are already showing while the
     * response is pending.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details_view)
        initView()
        initData()
        initListener()
        initRequest()
    }

    /**
     * The id goes into the shared MyParms.maps, which is cleared right after the call so it does
     * not leak into later requests that use the same map. Pull-to-refresh passes false because the
     * refresh header already shows progress. The action string sent here is the one requestSuccess
     * matches on.
     */
    private fun initRequest(isShow: Boolean = true) {
        MyParms.maps["id"] = id
        HttpRequest.httpRequest.getRequestSlash(2, "mobile/goodsGift/get", MyParms.maps, this)
        MyParms.maps.clear()
        if (isShow) showLoadDialog()
    }

    override fun initView() {
        bannerView = findViewById(R.id.bannerView)
        // If the extra is missing, id stays 0 and the request is still sent with 0.
        id = intent.getIntExtra("pubic_flag", 0)
        showType = intent.getIntExtra("pubic_params", 1)
    }

    override fun initData() {
        // 0..3 is inclusive, so four identical default pages fill the banner until real carousel
        // images arrive.
        for (i in 0..3) {
            bannerList.add("https://media.example/banner/default.jpg")
        }
        // Each page's view comes from a new BannerViewHolder made by this creator.
        bannerView?.setPages(bannerList, object : MZHolderCreator<BannerViewHolder> {
            override fun createViewHolder(): BannerViewHolder {
                return BannerViewHolder()
            }
        })
        bannerView?.start()


        val linearLayout = LinearLayoutManager(this)
        // This adapter is created with no data, and nothing in this class fills it.
        val evaluationAdapter = EvaluationAdapter()
        val rvEvaluationList = findViewById<RecyclerView>(R.id.rvEvaluationList)
        rvEvaluationList.layoutManager = linearLayout
        rvEvaluationList.adapter = evaluationAdapter


        val linearLayout1 = LinearLayoutManager(this)
        // Backs the list shown on the second panel's non-detail tab. It also starts empty.
        val evaluationAdapter1 = EvaluationAdapter()
        val rvEvaluationListTwo = findViewById<RecyclerView>(R.id.rvEvaluationListTwo)
        rvEvaluationListTwo.layoutManager = linearLayout1
        rvEvaluationListTwo.adapter = evaluationAdapter1
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<FrameLayout>(R.id.backBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlEvaluation).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSpecification).setOnClickListener(this)
        findViewById<TextView>(R.id.btnBuy).setOnClickListener(this)
        findViewById<TextView>(R.id.btnShare).setOnClickListener(this)
        // Toggles the second panel by the selected tab's text. The tab matching the detail label
        // shows webDeatilsTwo and hides the list, and any other tab does the reverse. It also
        // toasts the tab text each time.
        findViewById<TabLayout>(R.id.tabLay).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                var tabItem = tab?.text
                Toast.makeText(this@ProductDetailsActivity, "$tabItem", Toast.LENGTH_SHORT).show()
                if ("商品详情" == tabItem) {
                    findViewById<WebView>(R.id.webDeatilsTwo).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvEvaluationListTwo).visibility = View.GONE
                } else {
                    findViewById<WebView>(R.id.webDeatilsTwo).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvEvaluationListTwo).visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back works inside the screen first: from the second panel it returns to llOneLay,
            // and only when llOneLay is already visible does it close the activity.
            R.id.backBtn -> {
                if (findViewById<LinearLayout>(R.id.llOneLay).visibility == View.VISIBLE) {
                    finish()
                } else {
                    findViewById<LinearLayout>(R.id.llOneLay).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llTwoLay).visibility = View.GONE
                }
            }
            R.id.rlEvaluation -> {
                findViewById<LinearLayout>(R.id.llOneLay).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTwoLay).visibility = View.VISIBLE
            }
            R.id.btnShare -> {
                Toast.makeText(this@ProductDetailsActivity, "分享", Toast.LENGTH_SHORT).show()
            }
            // The dialog needs the loaded product. Before the response arrives the user gets a
            // retry toast instead.
            R.id.rlSpecification -> {
                if (goodsDeatilsBean == null) {
                    Toast.makeText(this@ProductDetailsActivity, "请稍后重试", Toast.LENGTH_SHORT).show()
                    return
                }
                SpecificationDialog(this@ProductDetailsActivity, goodsDeatilsBean, this).show()
            }
            R.id.btnBuy -> {
                goToPurchaseGoods()
            }
        }
    }

    /**
     * Builds the order from the selected SKU and the chosen count. For example, choosePostion 1
     * and payCount 3 give the second SKU's image, id, name and prices, with goodsCount 3. Missing
     * numeric fields fall back to 0 or 0.0. finish() removes this page from the back stack once
     * the order screen starts.
     */
    private fun goToPurchaseGoods() {
        if (goodsDeatilsBean == null) {
            Toast.makeText(this@ProductDetailsActivity, "请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }
        if (payCount == -1) {
            Toast.makeText(this@ProductDetailsActivity, "请选择一个商品规格", Toast.LENGTH_SHORT).show()
            return
        }
        var skuBean = goodsDeatilsBean?.skus?.get(choosePostion)
        var purchaseGoodsBean = PurchaseGoodsBean()
        purchaseGoodsBean.goodsImg = skuBean?.img
        purchaseGoodsBean.goodsSkuId = skuBean?.id ?: 0
        purchaseGoodsBean.goodsSkuName = skuBean?.skuName
        purchaseGoodsBean.goodsCount = payCount
        purchaseGoodsBean.goodsZprice = skuBean?.diamondPrice ?: 0.0
        purchaseGoodsBean.goodsTprice = skuBean?.exprePrice ?: 0.0
        purchaseGoodsBean.goodsName = goodsDeatilsBean?.goodName
        purchaseGoodsBean.serviceRate = goodsDeatilsBean?.servicScale ?: 0.0
        val intent = Intent(this, OrderActivity::class.java)
        val bundle = Bundle()
        // OrderActivity receives the bean as a Serializable under "pubic_flag", using the same key
        // this activity reads its id from.
        bundle.putSerializable("pubic_flag", purchaseGoodsBean)
        intent.putExtras(bundle)
        intent.putExtra("pubic_params", showType)
        startActivity(intent)
        finish()
    }

    /**
     * Reissues the request without the loading dialog. Every callback calls finishRefresh, so the
     * header stops whether the request succeeds, fails or faults.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * Position 1 only shows a share toast. Position 2 carries the count in data, converted through
     * its string form to Int, and the SKU index in data2. For example, data "2" and data2 0 give
     * payCount 2 and choosePostion 0, then go straight to purchase. An exception is caught and
     * printed, and if toInt throws, payCount and choosePostion keep their old values.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        if (position == 1) {
            try {
                Toast.makeText(this@ProductDetailsActivity, "分享", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (position == 2) {
            try {
                payCount = "$data".toInt()
                choosePostion = data2 as Int
                goToPurchaseGoods()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Parses the HTML with Jsoup and sets width 100%, max-width 100% and height auto on every img
     * element, so images scale to the WebView width. The whole parsed document is serialized back,
     * including the html, head and body wrapper Jsoup builds around fragments.
     */
    fun getNewContent(htmltext: String?): String? {
        val doc: Document = Jsoup.parse(htmltext)
        val elements: Elements = doc.getElementsByTag("img")
        for (element in elements) {
            element.attr("width", "100%").attr("max-width", "100%").attr("height", "auto")
        }
        return doc.toString()
    }

    /**
     * The dialog and refresh are dismissed before the action check, so they end for any action.
     * goodsDeatilsBean is replaced on every success for this action. The views are filled only
     * when "data" is present.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when (action) {
                "mobile/goodsGift/get" -> {
                    var jsonObject = body?.getJSONObject("data")
                    goodsDeatilsBean = JSON.parseObject("$jsonObject", GoodsDeatilsBean::class.java)
                    if (jsonObject != null) {
                        //图片赋值
                        var carouselImgs = goodsDeatilsBean?.carouselImgs
                        // An empty or missing carousel keeps the current pages, which are the four
                        // defaults on first load.
                        if (carouselImgs != null && carouselImgs.isNotEmpty()) {
                            bannerList.clear()
                            bannerList.addAll(carouselImgs)
                            bannerView?.setPages(bannerList, object : MZHolderCreator<BannerViewHolder> {
                                override fun createViewHolder(): BannerViewHolder {
                                    return BannerViewHolder()
                                }
                            })
                            bannerView?.start()
                        }
                        //名称
                        findViewById<TextView>(R.id.tvProductName).text = goodsDeatilsBean?.goodName
                        //描述
                        findViewById<TextView>(R.id.tvProductDex).text = goodsDeatilsBean?.goodDesc
                        //市场价
                        findViewById<TextView>(R.id.tvMarketPrice).text = String.format("%s%s", "市场价：¥", goodsDeatilsBean?.marketPrice)
                        //邮费
                        findViewById<TextView>(R.id.tvFreeShippingFlag).text = goodsDeatilsBean?.postageTypeName
                        //销量
                        findViewById<TextView>(R.id.tvSalesCount).text = String.format("%s%s", "销售：", goodsDeatilsBean?.salesMonth)
                        //推广价
                        findViewById<TextView>(R.id.tvOneTypeTwo).text = String.format("%s%s", "¥", goodsDeatilsBean?.exprePrice)
                        //钻石价
                        findViewById<TextView>(R.id.tvTwoTypeTwo).text = String.format("%s%s", "¥", goodsDeatilsBean?.diamondPrice)
                        //详情
                        var goodDetail = goodsDeatilsBean?.goodDetail ?: ""
                        // A missing detail becomes an empty string. With a null base URL, the HTML
                        // has no base to resolve relative links against.
                        findViewById<WebView>(R.id.webDeatil).loadDataWithBaseURL(null, getNewContent(goodDetail), "text/html", "UTF-8", null)
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // The message comes from the body's "error_message" field.
            Toast.makeText(this@ProductDetailsActivity, "${body?.getString("error_message")}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // mistake is the transport-level error text passed in by the request layer.
            Toast.makeText(this@ProductDetailsActivity, mistake, Toast.LENGTH_SHORT).show()
        }
    }

    /**完成刷新*/
    fun finishRefresh() {
        // Shared by all three request callbacks to stop the pull-to-refresh animation.
        findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
    }


    /**
     * Inner class used by both setPages calls. createView inflates banner_item and keeps its image
     * view. onBind loads the page URL into it with Glide, using rounded corners, full disk
     * caching, and R.mipmap.lb as both placeholder and error image. The !! in onBind relies on
     * createView having run first for the same holder.
     */
    inner class BannerViewHolder : MZViewHolder<String> {
        private var mImageView: ImageView? = null
        override fun createView(context: Context): View {    // 返回页面布局文件
            val view: View = LayoutInflater.from(context).inflate(R.layout.banner_item, null)
            mImageView = view.findViewById<View>(R.id.banner_image) as ImageView
            return view
        }

        override fun onBind(context: Context, position: Int, data: String) {
            Glide.with(context).load(data).transform(GlideRoundTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.lb).placeholder(R.mipmap.lb).into(mImageView!!)
        }
    }


}
