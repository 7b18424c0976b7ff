/*
 * Shows a store owner's home dashboard. On creation it asks the server for the store's summary and
 * fills the header views and category tabs from the reply, then requests the store's ongoing
 * activities; picking a tab requests a page of marketing templates for that category. Every
 * request fills the shared MyParms.maps, posts it through HttpRequest and clears it, and every
 * reply returns to requestSuccess, requestFailureData or requestFault, which dispatch on the
 * action name. pageIndex is shared state: refresh and tab changes reset it, load-more advances it,
 * template failures roll it back, and finishRefresh reads it to pick which spinner to stop.
 */
package com.calvato.dianfengshan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.activity.big_turntable.LuckyDrawDeatilsActivity
import com.calvato.hedian.activity.circle.OneKeyCircleActivity
import com.calvato.hedian.activity.coupon.CouponDeatilsActivity
import com.calvato.hedian.activity.distribution.DistributionSystemActivity
import com.calvato.hedian.activity.index.alliance_card.StoreAllianceActivity
import com.calvato.hedian.activity.index.operation_center.ApplyBecomeUnionActivity
import com.calvato.hedian.activity.index.personal.PersonalCenterActivity
import com.calvato.hedian.activity.index.scan.CaptureActivity
import com.calvato.hedian.activity.index.store_management.BindingCodeActivity
import com.calvato.hedian.activity.index.store_management.StoreManagementActivity
import com.calvato.hedian.activity.index.store_switch_add.NewShopChooseTypeActivity
import com.calvato.hedian.activity.index.store_switch_add.SwitchShopActivity
import com.calvato.hedian.activity.integral.IntegralMarketingActivity
import com.calvato.hedian.activity.leader.LeaderMainActivity
import com.calvato.hedian.activity.privilege_card.PrivilegeCardAInfoctivity
import com.calvato.hedian.activity.recommend_courtesy.RecommendCourtesyDeatilsActivity
import com.calvato.hedian.activity.stored_management.StoredValueManagementActivity
import com.calvato.hedian.common.ActivityTemplateActivity
import com.calvato.hedian.common.InputMoneyActivity
import com.calvato.hedian.common.YaoQingStoreActivity
import com.calvato.hedian.tools.CodeMarketingActivity
import com.calvato.hedian.tools.MemberFissionActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.bean.HuoDongBean
import com.calvato.mylibrary.bean.OnGoingBean
import com.calvato.mylibrary.bean.ShopCategoryBean
import com.calvato.mylibrary.dialog.TipDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.RecyclerViewItemDecoration
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_home_test_view.*

import org.jetbrains.anko.runOnUiThread

/**
 * The fragment implements every callback it needs itself, so `this` is the listener handed to the
 * refresh layout, views, adapters, HttpRequest and TipDialog.
 */
class HomeFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, View.OnClickListener, onAdappterListener, RequestResultListener, OnDialogListener {

    val TAG: String = "AFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_test_view, container, false)
    }

    /**
     * Both adapters are created in initData, and reply handlers reach them through ?. so a notify
     * before creation does nothing.
     */
    var moBanAdapter: MoBanAdapter? = null
    var onGoingActAdapter: OnGoingActAdapter? = null


    /**
     * initRequest starts the network call before initData builds the adapters, so the reply
     * handlers depend on the adapters existing by the time the reply is dispatched.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRequest()
        initData()
        initListener()
    }
    /**
     * Backs the category tabs one-to-one: tab position N reads entry N, because initRadioButton
     * adds one tab per entry in list order.
     */
    val listRaidoButtonStr: ArrayList<ShopCategoryBean> = ArrayList()
    /**
     * Backing list of moBanAdapter; it is mutated in place so notifyDataSetChanged sees the
     * changes.
     */
    val listHuoDong: ArrayList<HuoDongBean> = ArrayList()
    /**
     * The categoryId of the selected tab, reused by load-more so the next page stays in the same
     * category.
     */
    var caregoryIndex: String? = null
    /**
     * Backing list of onGoingActAdapter; the findBstoreHdInfo handler caps it at three entries.
     */
    var dataList: ArrayList<OnGoingBean> = ArrayList()
    /**
     * Zero-based page of findMarketingToolsList; also decides in finishRefresh whether the header
     * or the footer is stopped.
     */
    var pageIndex: Int = 0
    /**
     * Position of the selected tab, kept across tab rebuilds while it is still within the new
     * category count.
     */
    var tabIndex: Int = 0
    /**
     * The "" + prefix turns whatever SPUtils returns into a String; pull-to-refresh passes false
     * so only the refresh header shows progress. The map is shared by every request builder, so it
     * is cleared straight after posting and the next request starts empty.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps.put("token", "" + SPUtils.getSpUtils().get(context!!, "my_token", ""))
        MyParms.maps.put("phone", "" + SPUtils.getSpUtils().get(context!!, "phone", ""))
        MyParms.maps.put("storeId", "" + SPUtils.getSpUtils().get(context!!, "store_id", ""))

        HttpRequest.getHttpRequest().postRequestKVP(1, "findAppIndexInfo", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading) showLoadDialog()
    }

    /**
     * Page size is fixed at 10 and no loading dialog is shown; completion is reported by
     * finishRefresh in the reply handlers.
     */
    fun initRequestAct(categoryId: String, pageIndex: String = "0") {
        MyParms.maps.put("token", "" + SPUtils.getSpUtils().get(context!!, "my_token", ""))
        MyParms.maps.put("pageSize", "10")
        MyParms.maps.put("categoryId", "" + categoryId)
        MyParms.maps.put("pageIndex", pageIndex)
        HttpRequest.getHttpRequest().postRequestKVP(1, "findMarketingToolsList", MyParms.maps, this)
        MyParms.maps.clear()
    }

    /**
     * Needs the inflated layout, because it reaches the synthetic view properties; the ongoing
     * list is a spaced vertical list and the templates use a two-column grid.
     */
    override fun initData() {

        Glide.with(context!!).asGif().load(R.mipmap.yqzc_d).into(ivYZZQ)
        Glide.with(context!!).asGif().load(R.mipmap.hlsc_d).into(ivLPSC)
        Glide.with(context!!).asGif().load(R.mipmap.tqk_d).into(ivTQK)
        Glide.with(context!!).asGif().load(R.mipmap.mdlm_d).into(ivMDLM)

        val manager = LinearLayoutManager(context)
        onGoingActAdapter = OnGoingActAdapter(context!!, dataList, 2)
        onGoingActAdapter?.setAdapterClickListener(this)
        rcHuoDongIng.layoutManager = manager
        rcHuoDongIng.addItemDecoration(SpaceItemDecoration(0, 20))
        rcHuoDongIng.adapter = onGoingActAdapter


        val manager2 = GridLayoutManager(activity, 2)
        manager2.orientation = GridLayoutManager.VERTICAL
        moBanAdapter = MoBanAdapter(context!!, listHuoDong)
        moBanAdapter?.setAdapterClickListener(this)
        rcHuoMoBan.layoutManager = manager2
        rcHuoMoBan.addItemDecoration(RecyclerViewItemDecoration(10))
        rcHuoMoBan.adapter = moBanAdapter
    }

    /**
     * data1 tells which list was clicked: 1 indexes listHuoDong with data2 an Int id, and 2
     * indexes dataList with data2 a type-code String. A null position becomes -1 and is ignored,
     * and nothing opens without a saved store.
     */
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {

        if (!isAddStore()) return
        val pos = postion ?: -1
        if (pos < 0) return

        val id = data1 as Int

        if (id == 1) {
            if (listHuoDong.size >= pos) {
                val aid = data2 as Int

                // The template screen receives the clicked template's anliId plus the id the
                // adapter passed in data2.
                val intent = Intent(activity, ActivityTemplateActivity::class.java)
                intent.putExtra("other_data", listHuoDong[pos].anliId)
                intent.putExtra("aliance_id", aid)
                startActivity(intent)
            }
        } else if (id == 2) {
            val actId = data2 as String

            // Type codes "1" to "11" each open one screen; any other code does nothing. Codes "5",
            // "6" and "9" also pass the clicked row's activityId, as "pubic_flag" for "5" and
            // "pubic_other_flag" for the other two.
            when (actId) {
                "1" -> {
                    startActivity(Intent(context, PrivilegeCardAInfoctivity::class.java))
                }
                "2" -> {
                    startActivity(Intent(context, StoreAllianceActivity::class.java))
                }
                "3" -> {
                    startActivity(Intent(context, CodeMarketingActivity::class.java))
                }
                "4" -> {
                    startActivity(Intent(context, MemberFissionActivity::class.java))
                }
                "5" -> {
                    val intent = Intent(context, LuckyDrawDeatilsActivity::class.java)
                    // postion is non-null here because a null position already returned above.
                    intent.putExtra("pubic_flag", "" + dataList[postion!!].activityId)
                    startActivity(intent)
                }
                "6" -> {
                    val intent = Intent(context, CouponDeatilsActivity::class.java)
                    intent.putExtra("pubic_other_flag", "" + dataList[postion!!].activityId)
                    startActivity(intent)
                }
                "7" -> {
                    startActivity(Intent(context, DistributionSystemActivity::class.java))
                }
                "8" -> {
                    startActivity(Intent(context, StoredValueManagementActivity::class.java))
                }
                "9" -> {
                    val intent = Intent(context, RecommendCourtesyDeatilsActivity::class.java)
                    intent.putExtra("pubic_other_flag", "" + dataList[postion!!].activityId)
                    startActivity(intent)
                }
                "10" -> {
                    startActivity(Intent(context, OneKeyCircleActivity::class.java))
                }
                "11" -> {
                    startActivity(Intent(context, IntegralMarketingActivity::class.java))
                }
            }
        }
    }

    /**
     * The refresh header reloads the whole dashboard, while the footer only fetches the next
     * template page.
     */
    override fun initListener() {

        llDian.setOnClickListener(this)
        homeRefresh.setOnRefreshListener(this)
        homeRefresh.setOnLoadMoreListener(this)
        llHomeScanHeXiao.setOnClickListener(this)
        llHomeMenManage.setOnClickListener(this)
        llHomeDistrManage.setOnClickListener(this)
        llHomeShopManage.setOnClickListener(this)
        ivHomeSetting.setOnClickListener(this)
        flHomeGiftMall.setOnClickListener(this)
        cvPriCard.setOnClickListener(this)
        cvStoreAlli.setOnClickListener(this)
        flCenterLay.setOnClickListener(this)
        ivHomeImg.setOnClickListener(this)

        tabLay.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Selecting a category restarts paging. Example: on page 2 of tab 0, tapping tab 1
            // sets pageIndex to 0 and requests page "0" of that tab's categoryId.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                pageIndex = 0
                tabIndex = tab?.position ?: 0
                // Assumes the tab position is a valid index into listRaidoButtonStr, which holds
                // while tabs come only from initRadioButton.
                caregoryIndex = listRaidoButtonStr[tabIndex].categoryId
                initRequestAct("" + caregoryIndex, "" + pageIndex)
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

        })
    }

    /**
     * Request code 1 is used by both the shop switcher and the personal center, so either one
     * returning RESULT_OK with "aliance_id" changes the store in onActivityResult; code 0 is the
     * scanner.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llDian, R.id.ivHomeImg -> {
                startActivityForResult(Intent(activity, SwitchShopActivity::class.java), 1)
            }
            R.id.ivHomeSetting, R.id.flCenterLay -> {
                startActivityForResult(Intent(activity, PersonalCenterActivity::class.java), 1)
            }
            R.id.llHomeScanHeXiao -> if (isAddStore()) {
                startActivityForResult(Intent(activity, CaptureActivity::class.java), 0)
            }
            R.id.llHomeMenManage -> if (isAddStore()) {
                // A saved user_type of "2" or "3" opens the leader screen and anything else the
                // apply screen; with no store, the shop-creation chooser opens with pubic_flag 1.
                val userStatus = SPUtils.getSpUtils().get(context!!, "user_type", "")
                if (userStatus == "2" || userStatus == "3") {
                    startActivity(Intent(context, LeaderMainActivity::class.java))
                } else {
                    startActivity(Intent(context, ApplyBecomeUnionActivity::class.java))
                }
            } else {
                val intent = Intent(context, NewShopChooseTypeActivity::class.java)
                intent.putExtra("pubic_flag", 1)
                startActivity(intent)
            }
            R.id.llHomeDistrManage -> if (isAddStore()) {
                startActivity(Intent(activity, YaoQingStoreActivity::class.java))
            }
            R.id.llHomeShopManage -> if (isAddStore()) {
                startActivity(Intent(activity, StoreManagementActivity::class.java))
            } else {
                val intent = Intent(context, NewShopChooseTypeActivity::class.java)
                intent.putExtra("pubic_flag", 1)
                startActivity(intent)
            }
            // Launches the released WeChat mini program through the Tencent open SDK, with the
            // saved store id and phone appended as query parameters without URL encoding.
            R.id.flHomeGiftMall -> if (isAddStore()) {
                val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                val storeId = SPUtils.getSpUtils().get(context!!, "store_id", "")
                val phone = SPUtils.getSpUtils().get(context!!, "phone", "")
                req.path = "pages/homePage/homePage?storeId=" + storeId + "&userPhone=" + phone // 拉起的小程序页面的可带参路径
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 打开正式版
                api.sendReq(req)
            }
            R.id.cvPriCard -> if (isAddStore()) {
                startActivity(Intent(activity, PrivilegeCardAInfoctivity::class.java))
            }
            R.id.cvStoreAlli -> if (isAddStore()) {
                startActivity(Intent(activity, StoreAllianceActivity::class.java))
            }
        }
    }


    /**
     * The store id is read from preferences each time. With an empty id it shows TipDialog type 1,
     * whose callback comes back to onDialogListener, and returns false so the caller skips its
     * action.
     */
    fun isAddStore(): Boolean {
        val mid = SPUtils.getSpUtils().get(activity!!, "store_id", "")
        if (TextUtils.isEmpty("" + mid)) {
            TipDialog(activity!!, 1, this).show()
            return false
        }
        return true
    }

    /**
     * Only dialog position 6 is handled, and it opens the shop switcher under request code 1 so a
     * chosen shop is applied in onActivityResult.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        if (position == 6) {
            startActivityForResult(Intent(activity, SwitchShopActivity::class.java), 1)
        }
    }

    /**
     * Reloading the index rebuilds the tabs when the reply has categories, and re-selecting a tab
     * then fetches template page 0 again.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 0
        initRequest(false)
    }

    /**
     * The page is advanced before the request; if the request fails, requestFailureData or
     * requestFault step it back. Example: loading page 2 fails, so pageIndex returns from 2 to 1.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        initRequestAct("" + caregoryIndex, "" + pageIndex)
    }


    /**
     * Scan results are told apart by suffix, checked in order: ",CP" opens money input with the
     * full text; the three gift suffixes are stripped and the code is posted as JSON to the
     * matching write-off endpoint; anything else goes to scanCodeWriteoffLog with the saved status
     * and store id. Example: "A12_leagueGift" posts code "A12" to the league endpoint.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // 处理扫描结果
            if (null != data) {
                val content: String? = data.getStringExtra("codedContent")
                if (!TextUtils.isEmpty(content)) {
                    // content is non-null here, because TextUtils.isEmpty returned false for it.
                    if (content!!.endsWith(",CP")) {
                        val intent = Intent(activity, InputMoneyActivity::class.java)
                        intent.putExtra("pubic_flag", content)
                        startActivity(intent)
                    } else if (content.endsWith("_recommendGift")) {
                        // 推荐礼
                        MyParms.maps.put("code", "" + content.replace("_recommendGift", ""))
                        // replace removes every occurrence of the marker in the text, not only a
                        // trailing one.
                        HttpRequest.getHttpRequest().postJsonRequest(2, "v2_1/marketing/recommend/writeoff", MyParms.maps, this)
                        MyParms.maps.clear()
                        showLoadDialog()
                    } else if (content.endsWith("_privilegeGift")) {
                        // 特权卡
                        MyParms.maps.put("code", "" + content.replace("_privilegeGift", ""))
                        HttpRequest.getHttpRequest().postJsonRequest(2, "v2_1/marketing/privilegeCard/writeoff", MyParms.maps, this)
                        MyParms.maps.clear()
                        showLoadDialog()
                    } else if (content.endsWith("_leagueGift")) {
                        //  盟约
                        MyParms.maps.put("code", "" + content.replace("_leagueGift", ""))
                        HttpRequest.getHttpRequest().postJsonRequest(2, "v2_1/marketing/league/writeoff", MyParms.maps, this)
                        MyParms.maps.clear()
                        showLoadDialog()
                    } else {
                        MyParms.maps.put("code", "" + content)
                        MyParms.maps.put("statue", "" + SPUtils.getSpUtils().get(context!!, "status", ""))
                        MyParms.maps.put("storeId", "" + SPUtils.getSpUtils().get(context!!, "store_id", ""))
                        HttpRequest.getHttpRequest().postRequestKVP(1, "scanCodeWriteoffLog", MyParms.maps, this)
                        MyParms.maps.clear()
                        showLoadDialog()
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // A returned "aliance_id" becomes the saved store id, and the whole dashboard reloads
            // with a loading dialog; a result without that extra changes nothing.
            if (null != data) {
                val idStr = data.getStringExtra("aliance_id")
                if (!TextUtils.isEmpty(idStr)) {
                    SPUtils.getSpUtils().put(activity!!, "store_id", idStr)
                    initRequest()
                }
            }
        }
    }

    /**
     * The header is refreshed from cached preferences on every resume, using the "stroe_nmae" key
     * that the index reply writes. The shop label reads "create store" when no store id is saved
     * and "store management" otherwise.
     */
    override fun onResume() {
        super.onResume()
        tvHomeName.text = "" + SPUtils.getSpUtils().get(context!!, "stroe_nmae", "暂无")
        val imgUrl = SPUtils.getSpUtils().get(context!!, "headimgurl", "")
        Glide.with(this)
                .load("" + imgUrl)
                .apply(bitmapTransform(CircleCrop()))
                .error(R.mipmap.default_head)
                .into(ivHomeImg)
        Log.e(TAG, "A onResume")
        val id = SPUtils.getSpUtils().get(context!!, "store_id", "")
        if (TextUtils.isEmpty("" + id)) {
            tvDPGL.text = "创建店铺"
        } else {
            tvDPGL.text = "店铺管理"
        }

    }

    /**
     * Called only after a successful findAppIndexInfo reply, so the ongoing-activity list always
     * follows the index load.
     */
    fun initOnGoingRequest() {
        MyParms.maps.put("storeId", "" + SPUtils.getSpUtils().get(context!!, "store_id", ""))
        HttpRequest.getHttpRequest().postRequestKVP(1, "findBstoreHdInfo", MyParms.maps, this)
        MyParms.maps.clear()
    }

    /**
     * Inside runOnUiThread `this` is the Context receiver, not the fragment, so Glide, SPUtils and
     * Toast get the context; a detached fragment with a null context skips the whole block. The
     * dialog and spinner are stopped for every action before dispatching.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        context?.runOnUiThread {
            disLoadDialog()
            val hint = body?.getString("error_message")
            finishRefresh()
            when (action) {

                "findAppIndexInfo" -> {
                    // hanterUrl is shown as a circular avatar, and a failed or missing image falls
                    // back to default_head.
                    val imgUrl = body?.getJSONObject("data")?.getString("hanterUrl")
                    Glide.with(this)
                            .load(imgUrl)
                            .apply(bitmapTransform(CircleCrop()))
                            .error(R.mipmap.default_head)
                            .into(ivHomeImg)
                    val stroeName = body?.getJSONObject("data")?.getString("storeName")
                    // Caching the name lets onResume show it before the next index reply arrives;
                    // "暂无" ("none yet") stands in for a missing name.
                    SPUtils.getSpUtils().put(this, "stroe_nmae", stroeName ?: "暂无")
                    tvHomeName.text = stroeName ?: "暂无"
                    // A missing storeType falls back to "待申请"; user_type "2" or "3" gets a
                    // prefixed label with dian_lan_style_shape and white text, and any other value
                    // gets the plain type with dian_white_style_shape.
                    val typeStroe = body?.getJSONObject("data")?.getString("storeType") ?: "待申请"
                    val userStatus = SPUtils.getSpUtils().get(this, "user_type", "")
                    if ("2" == userStatus) {
                        tvDianStyle.text = "盟主-" + typeStroe
                        tvDianStyle.background = tvDianStyle.context.resources.getDrawable(R.drawable.dian_lan_style_shape)
                        tvDianStyle.setTextColor(tvDianStyle.context.resources.getColor(R.color.white))
                    } else if ("3" == userStatus) {
                        tvDianStyle.text = "运营中心-" + typeStroe
                        tvDianStyle.background = tvDianStyle.context.resources.getDrawable(R.drawable.dian_lan_style_shape)
                        tvDianStyle.setTextColor(tvDianStyle.context.resources.getColor(R.color.white))
                    } else {
                        tvDianStyle.text = "" + typeStroe
                        tvDianStyle.background = tvDianStyle.context.resources.getDrawable(R.drawable.dian_white_style_shape)
                        tvDianStyle.setTextColor(tvDianStyle.context.resources.getColor(R.color.deep_zs))
                    }


                    val fans = body?.getJSONObject("data")?.getString("fan")
                    tvHomeStartCount.text = fans ?: "0"


                    // getDoubleValue yields 0 for a missing key, and the amount is formatted with
                    // the MyParms.POINT_COUNT pattern after a "¥" sign.
                    val manyPay = body?.getJSONObject("data")?.getDoubleValue("sales") ?: 0.0
                    tvHomeMoneyCount.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(manyPay)

                    val balance = body?.getJSONObject("data")?.getDoubleValue("balance") ?: 0.0
                    tvSaleCount.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(balance)

                    // The array is converted to JSON text and parsed into beans; a null or empty
                    // result leaves the existing tabs and tabIndex untouched.
                    val recommendArr = body?.getJSONObject("data")?.getJSONArray("storeCaregory")
                    val jsonArr = JSON.parseArray("" + recommendArr, ShopCategoryBean::class.java)
                    if (null != jsonArr && jsonArr.size > 0) {
                        listRaidoButtonStr.clear()
                        listRaidoButtonStr.addAll(jsonArr)
                        initRadioButton()
                    }
                    initOnGoingRequest()
                }
                "findMarketingToolsList" -> {
                    // Templates come from data.data. Page 0 replaces the list and later pages
                    // append; an empty page 0 clears the grid and toasts "暂无数据" ("no data"), while
                    // an empty later page only toasts "没有更多数据了" ("no more data").
                    val actJsonArr = JSON.parseArray("" + body?.getJSONObject("data")?.getJSONArray("data"), HuoDongBean::class.java)
                    if (null != actJsonArr && actJsonArr.size > 0) {
                        if (pageIndex == 0) listHuoDong.clear()
                        listHuoDong.addAll(actJsonArr)
                        moBanAdapter?.notifyDataSetChanged()
                    } else {
                        if (pageIndex == 0) {
                            if (listHuoDong.size > 0) {
                                listHuoDong.clear()
                                moBanAdapter?.notifyDataSetChanged()
                            }
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                "scanCodeWriteoffLog" -> {
                    // A returned value starting with "HZ" opens the binding screen with that
                    // value; the server's message, or "请求完成" ("request done"), is toasted either
                    // way.
                    val data = body?.getString("data")
                    if (data != null && data.isNotEmpty() && data.isNotBlank() && data.startsWith("HZ")) {
                        val intent = Intent(context, BindingCodeActivity::class.java)
                        intent.putExtra("pubic_flag", data)
                        startActivity(intent)
                    }
                    Toast.makeText(this, hint ?: "请求完成", Toast.LENGTH_SHORT).show()
                }
                "v2_1/marketing/privilegeCard/writeoff", "v2_1/marketing/league/writeoff", "v2_1/marketing/recommend/writeoff" -> {

                    // The three write-off endpoints share one handler that only toasts the
                    // server's error_message, which shows "null" when it is absent.
                    Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
                }
                "findBstoreHdInfo" -> {
                    // Ongoing activities come from the top-level data array; only the first three
                    // are kept, and the section is hidden when none come back.
                    val actJsonArr = JSON.parseArray("" + body?.getJSONArray("data"), OnGoingBean::class.java)
                    if (null != actJsonArr && actJsonArr.size > 0) {
                        dataList.clear()
                        if (actJsonArr.size > 3) {
                            dataList.addAll(actJsonArr.take(3))
                        } else {
                            dataList.addAll(actJsonArr)
                        }
                        onGoingActAdapter?.notifyDataSetChanged()
                        llHuoDongLay.visibility = View.VISIBLE
                    } else {
                        llHuoDongLay.visibility = View.GONE
                    }
                }
            }
        }

    }

    /**
     * finishRefresh runs before the rollback, so it stops the footer for the page that failed.
     * Example: a load-more from page 0 to 1 fails, finishLoadMore runs, then pageIndex returns to
     * 0. A page-0 failure keeps 0 and returns early.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        context?.runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
            finishRefresh()
            if (action == "findBstoreHdInfo") {
                llHuoDongLay.visibility = View.GONE
            } else if (action == "findMarketingToolsList") {
                if (pageIndex == 0) return@runOnUiThread
                pageIndex--
            }
        }
    }

    /**
     * Network faults take the same path as server failures but toast the fault text and leave the
     * ongoing section as it is.
     */
    override fun requestFault(action: String, mistake: String) {
        context?.runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
            finishRefresh()
            if (action == "findMarketingToolsList") {
                if (pageIndex == 0) return@runOnUiThread
                pageIndex--
            }
        }
    }

    /**
     * Page 0 means a refresh or tab change is in progress, so the header stops; any later page
     * means a load-more, so the footer stops.
     */
    fun finishRefresh() {
        if (pageIndex == 0) {
            homeRefresh.finishRefresh()
        } else {
            homeRefresh.finishLoadMore()
        }
    }

    /**
     * Rebuilding clears the old tabs and clamps a stale selection. Example: tab 3 was selected and
     * four categories shrink to two, so tabIndex becomes 0.
     */
    fun initRadioButton() {
        tabLay.removeAllTabs()
        if (tabIndex >= listRaidoButtonStr.size) tabIndex = 0

        listRaidoButtonStr.forEachIndexed { index, bean ->
            val tabAt = tabLay.newTab()
            tabAt.text = bean.categoryName
            // Adding the tab whose index equals tabIndex with setSelected true fires
            // onTabSelected, which requests page 0 of that category.
            tabLay.addTab(tabAt, index, tabIndex == index)
        }
    }
}
