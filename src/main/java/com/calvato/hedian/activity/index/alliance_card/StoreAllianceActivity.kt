/*
 * Shows a store's league page: it gets one location fix, then asks the banner endpoint whether the
 * user has joined a league, and from that loads either the user's own leagues or nearby stores
 * into a paged list. Control runs from onCreate to the location callback, then initRequestBanner,
 * then the banner branch of requestSuccess, then initRequest, and finally the list branch that
 * fills listAliance. Every request is built in the shared MyParms.maps, sent, and cleared at once.
 * pageIndex and choose are shared by the tab, refresh and load-more handlers, and pageIndex is
 * rolled back when a later page is empty or fails. Buttons on a card join a league, open one of
 * two detail screens, or launch a WeChat mini program.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.dianfengshan.StoreCardAdapter
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.operation_center.ApplyBecomeUnionActivity
import com.calvato.hedian.common.UnionExplainActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.banner.GlideRoundTransform
import com.calvato.mylibrary.banner.MZBannerView
import com.calvato.mylibrary.banner.MZHolderCreator
import com.calvato.mylibrary.banner.MZViewHolder
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueMyStroeBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_store_alliance_view.*

public class StoreAllianceActivity : BaseActivity(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, onAdappterListener, OnRefreshListener, OnLoadMoreListener,
    RequestResultListener {
    // Set only by a successful location callback and null until then; initRequest sends 0.0 for
    // either value while it is still null.
    @Volatile var latitude : Double? = null
    @Volatile var longitude : Double? = null
    @Volatile var mLocationClient: AMapLocationClient? = null
    @Volatile var mLocationOption: AMapLocationClientOption? = null
    @Volatile var bannerView : MZBannerView<String>? = null
    @Volatile var storeCardAdapter : StoreCardAdapter? = null
    // Taken from the banner response; true selects the "my leagues" tab and its radio group, false
    // the nearby-store view.
    @Volatile var joinLeague = false
    @Volatile var listAliance : ArrayList<LeagueMyStroeBean> = java.util.ArrayList()
    @Volatile var bannerList : ArrayList<String> = java.util.ArrayList()
    // Page number sent as pageNum, starting at 1. Page 1 replaces the list and ends the refresh
    // spinner, while higher pages append and end the load-more spinner.
    @Volatile var pageIndex = 1
    // 1 requests league/my and 2 requests league/round; the value is passed straight to
    // initRequest as its type.
    @Volatile var choose = 1
    var mLocationListener: AMapLocationListener =
        object : AMapLocationListener {
            // If the option object exists, the client is re-configured and stopped on each
            // callback, so updates end after the first fix. Only errorCode 0 stores coordinates
            // and starts the banner request; any other code only shows a toast, so this path loads
            // nothing.
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                if(mLocationOption !=null){
                    //设置定位参数
                    mLocationClient?.setLocationOption(mLocationOption!!)
                    // 停止定位
                    mLocationClient?.stopLocation()
                }
                if (aMapLocation != null) {
                    if (aMapLocation.errorCode == 0) {
                        mLocationClient?.stopLocation()
//                        定位成功回调信息，设置相关消息
                        Log.e("当前地址", aMapLocation.address)
                        longitude = aMapLocation.longitude
                        latitude = aMapLocation.latitude
                        initRequestBanner()
                    } else {
                        Toast.makeText(this@StoreAllianceActivity, "定位失败，请打开位置定位", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?): Unit {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_alliance_view)
        initLocationMap()
        this.initView()
        this.initData()
        this.initListener()
    }

    fun initLocationMap():Unit{
        Toast.makeText(this, "正在获取定位，请稍后...", Toast.LENGTH_SHORT).show()

        // The client is built on the application context, and the listener is attached before
        // startLocation so the first fix is not missed.
        mLocationClient = AMapLocationClient(this.applicationContext)
        //设置定位回调监听
        mLocationClient?.setLocationListener(mLocationListener)

        //初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位参数
        mLocationOption?.isNeedAddress = true

        mLocationOption?.isMockEnable = true
        //定位请求超时的时间
        mLocationOption?.httpTimeOut = 60000
        //关闭缓存机制
        mLocationOption?.isLocationCacheEnable = false

        mLocationClient?.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient?.startLocation();
    }
    // Sends buserId as the stored uid string, which defaults to empty. The map is cleared right
    // after sending, so the next request starts empty. The reply decides which list is loaded.
    private fun initRequestBanner(isLoading:Boolean = true):Unit{
        MyParms.maps.put("buserId", "${SPUtils.spUtils.get(this, "uid", "")}")
        HttpRequest.httpRequest.getRequestSlash(2, "v2_1/marketing/league/banner", MyParms.maps, this)
        MyParms.maps.clear()
        if(isLoading)showLoadDialog()
    }
    // uid defaults to "0" and is parsed with toInt, so a stored value that is not numeric throws
    // NumberFormatException. For example, choose 2 with pageIndex 3 requests league/round with
    // pageNum 3 and pageSize 10, using the current coordinates.
    private fun initRequest(type:Int, isLoading:Boolean = true):Unit {
        var uid = SPUtils.spUtils.get(this, "uid", "0") as String
        MyParms.maps.put("buserId", uid.toInt())
        MyParms.maps.put("latitude",latitude?:0.0)
        MyParms.maps.put("longitude",longitude?:0.0)
        MyParms.maps.put("pageNum",pageIndex)
        MyParms.maps.put("pageSize",10)
        if(type==1) HttpRequest.httpRequest.getRequestSlash(2, "v2_1/marketing/league/my", MyParms.maps, this)
        else HttpRequest.httpRequest.getRequestSlash(2, "v2_1/marketing/league/round", MyParms.maps, this)
        MyParms.maps.clear()
        if(isLoading)showLoadDialog()
    }

    override fun initView() {
        bannerView = findViewById(R.id.bannerView)
    }


    /**
     * Banner 图
     */
    inner class BannerViewHolder: MZViewHolder<String> {


        /**
         * Filled by createView and used by onBind on the same holder.
         */
        private var mImageView : ImageView? = null
        override fun createView(context: Context): View {
            val view = LayoutInflater.from(context).inflate(R.layout.banner_aliance_item, null)
            mImageView = view.findViewById<View>(R.id.banner_image) as ImageView
            return view
        }

        /**
         * Loads the image URL with the rounded transform and full disk caching, and shows mipmap
         * lb if the load fails or the URL is null.
         */
        override fun onBind(context: Context, position: Int, data: String) {
           var req = Glide.with(context)
               .load(data).transform(GlideRoundTransform(context)).diskCacheStrategy(		DiskCacheStrategy.ALL).error(R.mipmap.lb).fallback(R.mipmap.lb)
           req.into(mImageView!!)
        }
    }

    override fun initData() {
        // The banner gets four copies of this one URL; the banner endpoint's response never
        // replaces them and only provides the joinLeague flag.
        var url="https://cdn.example/images/banner.jpg";
        (0..3).forEach { _ ->
            bannerList.add(url)
        }
        bannerView?.setPages(bannerList, object : MZHolderCreator<BannerViewHolder> {
            override fun createViewHolder(): BannerViewHolder {
                return BannerViewHolder()
            }
        })
        bannerView?.start()
        val rvConsumer: RecyclerView = findViewById<RecyclerView>(R.id.rvList)
        val layoutManager = LinearLayoutManager(this)
        // The adapter holds the same listAliance instance, so clearing or adding to it and then
        // calling notifyDataSetChanged updates the rows. It starts in nearby mode until the banner
        // reply says otherwise.
        storeCardAdapter = StoreCardAdapter(this, listAliance)
        storeCardAdapter?.showType=StoreCardAdapter.DataType.AROUND
        storeCardAdapter?.setAdapterClickListener(this);

        rvConsumer.layoutManager = layoutManager
        rvConsumer.addItemDecoration(SpaceItemDecoration(0,25))
        rvConsumer.adapter = storeCardAdapter

    }

    // type is cast to Int, and position must be non-null for types 1 to 4. Type 1 posts a join
    // request using the stored SHOP_ID (default 0) and the tapped league's id, and its success is
    // handled in the join branch. Types 2 and 3 pass the tapped bean as a Serializable under
    // "pubic_flag".
    public override fun onAdappterViewClick(
        position: Int?,
        type: Any?,
        position1: Any?,
        v: View?
    ) {
        var typeI = type as Int
        //我的联盟的状态按钮回调
        when(typeI){
            1 -> {
                var uid = SPUtils.spUtils.get(this, "uid", "0") as String
                var sh = SPUtils.spUtils.get(this,MyParms.SHOP_ID, 0) as Int
                MyParms.maps.put("buserId", uid.toInt())
                MyParms.maps.put("storeId", sh)
                MyParms.maps.put("leagueId", listAliance.get(position!!).id )
                HttpRequest.httpRequest.postJsonRequest(2, "v2_1/marketing/league/join", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
            2 -> {
                var intent = Intent(this,SetUpPreferentialDrainageActivity::class.java)
                var bundle = Bundle()
                bundle.putSerializable("pubic_flag", listAliance.get(position!!))
                intent.putExtras(bundle)
                startActivity(intent)
            }
            3 -> {
                var intent = Intent(this,ShareBusinessMoneyActivity::class.java)
                var bundle = Bundle()
                bundle.putSerializable("pubic_flag", listAliance.get(position!!))
                intent.putExtras(bundle)
                startActivity(intent)
            }
            4 -> {
                    val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
                    val resp = WXLaunchMiniProgram.Req()
                    resp.userName = "YOUR_MINI_PROGRAM_ID"
                    // For a league id of 17, the path becomes
                    // pages/storeUnion/storeUnion?leagueId=17&storeId= with storeId left empty.
                    resp.path = String.format("pages/storeUnion/storeUnion?leagueId=%s&storeId=%s",listAliance.get(position!!).id,"")
                    resp.miniprogramType = 0
                    wxApi.sendReq(resp)
            }
        }
    }

    // The radio group is not wired here; requestSuccess attaches its listener only after it has
    // checked the first tab in code.
    override fun initListener() {
        flBack.setOnClickListener(this)
        val onClickListener = this
        applyBtn.setOnClickListener(onClickListener)
        tvExplain.setOnClickListener(onClickListener)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    /**
     * 3. Radion
     */
    public override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any tab change resets to page 1 and clears the list at once, so the old tab's cards are
        // gone before the new request (with loading dialog) returns.
        when (checkedId) {
            R.id.rbChooseOne -> {
                //我的联盟
                storeCardAdapter?.showType=StoreCardAdapter.DataType.ME
                choose = 1
            }
            R.id.rbChooseTwo -> {
                //附近商家
                storeCardAdapter?.showType=StoreCardAdapter.DataType.AROUND
                choose = 2
            }

        }
        pageIndex = 1
        listAliance.clear()
        storeCardAdapter?.notifyDataSetChanged()
        initRequest(choose + 0)
    }

    /**
     * 4. refresh
     */
    public override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        if(choose == 1)initRequestBanner(false)
        else initRequest(choose + 0,false)
    }

    /**
     * 5. loadMore
     */
    public override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number goes up before the request. For example, with page 2 shown it asks for
        // pageNum 3, and an empty or failed reply sets it back to 2.
        pageIndex++
        initRequest(choose + 0,false)
    }

    /**
     * 5.  Click
     */
    public override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack -> {
                finish()
            }
            R.id.tvExplain -> {
                var intent = Intent(this,UnionExplainActivity::class.java)
                startActivity(intent)
            }
            R.id.applyBtn -> {
                var intent = Intent(this, ApplyBecomeUnionActivity::class.java)
                startActivity(intent)
            }
        }
    }

    // Runs on the UI thread because every branch touches views. The dialog and spinner are closed
    // first, and the reply is then dispatched by endpoint path.
    public override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when (action) {
                "v2_1/marketing/league/banner" -> {
                    //爆款轮播轮回调
                    var isAli = body?.getJSONObject("data")?.getBooleanValue("joinLeague") ?: false
                    joinLeague = isAli
                    if (joinLeague) {
                        //改变UI
                        storeCardAdapter?.showType=StoreCardAdapter.DataType.ME
                        tvAddAlianceTip.visibility = View.GONE
                        rgChoose.visibility = View.VISIBLE
                        rgChoose.check(R.id.rbChooseOne)
                        // The listener is detached and attached again after check(), so the
                        // programmatic check above is not handled as a user tab switch.
                        rgChoose.setOnCheckedChangeListener(null)
                        rgChoose.setOnCheckedChangeListener(this)
                        choose = 1
                    }else if(!joinLeague){
                        storeCardAdapter?.showType=StoreCardAdapter.DataType.AROUND
                        tvAddAlianceTip.visibility = View.VISIBLE
                        rgChoose.visibility = View.GONE
                        choose = 2
                    }
                    // Every banner reply is followed by a list request for the chosen tab, without
                    // a loading dialog.
                    initRequest(choose, false)
                }
                "v2_1/marketing/league/my","v2_1/marketing/league/round" -> {
                    //我的联盟 周边商家
                    var array = body?.getJSONObject("data")?.getJSONArray("datas")
                    var list = JSON.parseArray(array.toString(),LeagueMyStroeBean::class.java)
                    // A non-empty page replaces the list on page 1 and appends on later pages. An
                    // empty page 1 clears the list with a "no data" toast; an empty later page
                    // rolls pageIndex back with a "no more data" toast. In both empty cases the
                    // list is hidden and llShowTip is shown.
                    if(list!=null && list.size>0){
                        rvList.visibility = View.VISIBLE
                        llShowTip.visibility = View.GONE
                        if(pageIndex == 1 )listAliance.clear()
                        listAliance.addAll(list)
                    }else{
                        if(pageIndex == 1 ){
                            listAliance.clear()
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        }else{
                            pageIndex--
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                        rvList.visibility = View.GONE
                        llShowTip.visibility = View.VISIBLE
                    }
                    storeCardAdapter?.notifyDataSetChanged()
                }
                "v2_1/marketing/league/join" -> {
                    //联盟加入成功
                    tvAddAlianceTip.visibility = View.GONE
                    rgChoose.visibility = View.VISIBLE
                    listAliance.clear()
                    storeCardAdapter?.showType=StoreCardAdapter.DataType.ME
                    storeCardAdapter?.notifyDataSetChanged()
                    rgChoose.check(R.id.rbChooseOne)
                    rgChoose.setOnCheckedChangeListener(null)
                    rgChoose.setOnCheckedChangeListener(this)
                    choose = 1
                    pageIndex = 1
                    initRequest(choose,true)
                }
            }
        }
    }

    // For the two list endpoints past page 1, the page number is rolled back so the next load-more
    // asks for the same page again. The toast shows error_message from the body.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if((action == "v2_1/marketing/league/my" || action == "v2_1/marketing/league/round") && pageIndex > 1) pageIndex--
            var str = body?.getString("error_message")
            Toast.makeText(this, "$str", Toast.LENGTH_SHORT).show()
        }

    }

    // Handles a failed request the same way as requestFailureData, but the toast shows the failure
    // text.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if((action == "v2_1/marketing/league/my" || action == "v2_1/marketing/league/round") && pageIndex > 1) pageIndex--
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onResume() {
        super.onResume()
        //是否显示申请按钮
        isShowApply()
    }

    // The apply button is shown only when neither is_leader nor is_center is true. Calling this
    // from onResume updates the button after returning from the apply screen.
    private fun isShowApply():Unit{
        val isLeader =  SPUtils.spUtils.get(this, "is_leader", false) as Boolean  //是否是团长
        val isShare = SPUtils.spUtils.get(this, "is_center", false) as Boolean //是否是分享中心
        if(!isLeader && !isShare){
            applyBtn.visibility = View.VISIBLE
        }else{
            applyBtn.visibility = View.GONE
        }
    }

    // Releases the location client together with the activity.
    override fun onDestroy() {
        super.onDestroy()
        //关闭定位
        mLocationClient?.onDestroy()
    }
    // Chooses which spinner to stop from pageIndex. Callers run this before any rollback, so a
    // load-more reply still sees a page above 1 and stops the load-more spinner.
    private fun finishRefresh():Unit{
        if(pageIndex == 1)sRefresh.finishRefresh()
        else sRefresh.finishLoadMore()
    }
}
