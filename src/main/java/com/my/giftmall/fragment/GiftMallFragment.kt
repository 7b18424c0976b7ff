/*
 * Shows a gift-mall home screen with a banner carousel, a category grid, a category tab strip, a
 * horizontal hot list and a paged two-column product grid, and routes taps to detail, category,
 * search and call screens. Data loads as a chain: the banner request's success starts the category
 * request, whose success starts the hot-list request, whose success starts the product-list
 * request, all sharing the MyParms.maps parameter map. Every response and failure lands in
 * requestSuccess, requestFailureData or requestFault, which switch on the endpoint string and run
 * on the UI thread. Product-list paging lives in pageNo, which refresh resets, load-more raises
 * and empty or failed pages roll back.
 */
package com.my.giftmall.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayout
import com.my.giftmall.R
import com.my.giftmall.activity.CassificationActivity
import com.my.giftmall.activity.HotAllActivity
import com.my.giftmall.activity.ProductDetailsActivity
import com.my.giftmall.activity.SearchActivity
import com.my.giftmall.adapter.HotAdapter
import com.my.giftmall.adapter.ListAdapter
import com.my.giftmall.adapter.MenusAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.banner.GlideRoundTransform
import com.calvato.mylibrary.banner.MZBannerView
import com.calvato.mylibrary.banner.MZHolderCreator
import com.calvato.mylibrary.banner.MZViewHolder
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.bean.BannerBean
import com.calvato.mylibrary.bean.CommodityBean
import com.calvato.mylibrary.bean.HotBean
import com.calvato.mylibrary.bean.MenuBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest

import org.jetbrains.anko.runOnUiThread

/**
 * 礼品商城
 */
class GiftMallFragment : BaseFragment() , onAdappterListener, View.OnClickListener,
    RequestResultListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Carousel of image URLs; its click listener only toasts the page index.
     */
    var bannerView: MZBannerView<String>? = null
    var menusAdapter : MenusAdapter?= null
    var hotAdapter :HotAdapter?= null
    var listAdapter :ListAdapter?= null
    /**
     * Index of the last selected tab, kept so showTabMenu can reselect the same tab after the tabs
     * are rebuilt.
     */
    var tabPostion =0
    /**
     * Image URLs in the same order as bannerBeanListData; only the URLs are handed to the
     * carousel.
     */
    var bannerList = ArrayList<String>()
    var bannerBeanListData = ArrayList<BannerBean>()
    /**
     * 1-based page of the product list; page 1 replaces dataList, higher pages append to it.
     */
    var pageNo = 1
    /**
     * Categories from the server. Tab n (n ≥ 1) stands for listMenus[n - 1], because tab 0 is the
     * fixed "全部" tab.
     */
    var listMenus = ArrayList<MenuBean>()
    var hostList = ArrayList<HotBean>()
    /**
     * The list objects above are passed to the adapters in initData, and each response changes
     * them and then calls notifyDataSetChanged.
     */
    var dataList = ArrayList<CommodityBean>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewRoot = inflater.inflate(R.layout.fragment_gift_mall_view, container, false)
        initView(viewRoot)
        return viewRoot
    }

    override fun initView(viewRoot: View) {
        bannerView = viewRoot.findViewById(R.id.bannerView)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first request of the load chain goes out here, before the adapters are built in
        // initData and the listeners are bound in initListener.
        reqeustData()
        initData()
        initListener()
    }

    override fun reqeustData(isShow: Boolean) {
        // Step 1 of the chain. The shared map is sent and then cleared, so no key is left over for
        // the next request. A true isShow also shows the loading dialog; onRefresh passes false.
        HttpRequest.httpRequest.getRequestSlash(2,"mobile/giftBanner/list",MyParms.maps,this)
        MyParms.maps.clear()
        if(isShow) showLoadDialog()
    }

    fun requestGiftCategory(){
        // Step 2: parentId "0" asks for the categories at the top level.
        MyParms.maps["parentId"] = "0"
        HttpRequest.httpRequest.getRequestSlash(2,"mobile/giftCategory/list",MyParms.maps,this)
        MyParms.maps.clear()
    }

    fun requestHotData() {
        // Step 3: always the first 10 items of hot type "3"; the hot list is not paged.
        MyParms.maps.put("pageNum", "1")
        MyParms.maps.put("pageSize", "10")
        MyParms.maps.put("hotType", "3")
        HttpRequest.httpRequest
            .getRequestSlash(2, "hotRelationShip/list/", MyParms.maps, this)
        MyParms.maps.clear()
    }

    fun requestCategoryList() {
        // Sends a categoryId that follows the selected tab. Position 0 sends "0"; position 3 sends
        // listMenus[2].id. When no tab is selected (position -1) or no categories have loaded yet,
        // no categoryId is sent at all.
        var postion = requireView().findViewById<TabLayout>(R.id.tabMenus).selectedTabPosition
        if (postion >= 0 && listMenus != null && listMenus!!.size > 0) {
            if (postion == 0) {
                MyParms.maps["categoryId"] = "0"
            } else {
                postion--
                if (postion >= 0 && postion < listMenus!!.size) {
                    MyParms.maps["categoryId"] = "" + listMenus!!.get(postion).id
                }
            }

        }
        // pageNo and pageSize are sent on every call, so load-more with pageNo 3 asks for items
        // 21–30.
        MyParms.maps["pageNum"] = "" + pageNo
        MyParms.maps["pageSize"] = "10"
        HttpRequest.httpRequest
            .getRequestSlash(2, "mobile/goodsGift/getByOneCategory", MyParms.maps, this)
        MyParms.maps.clear()
    }

    override fun initData() {
        // Each adapter reports taps back through onAdappterViewClick, with a type code in data1
        // that tells the three lists apart.
        menusAdapter = MenusAdapter(requireContext(),listMenus)
        menusAdapter?.setAdapterClickListener(this)
        // The menu grid shows 5 columns, the hot list scrolls sideways, and the product grid shows
        // 2 columns.
        val manager = GridLayoutManager(activity, 5)
        requireView().findViewById<RecyclerView>(R.id.rvMenus).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rvMenus).adapter = menusAdapter

        val managerLL = LinearLayoutManager(context)
        managerLL.orientation = LinearLayoutManager.HORIZONTAL
        hotAdapter = HotAdapter(requireContext(),hostList)
        hotAdapter?.setAdapterClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.rvHotList).layoutManager = managerLL
        requireView().findViewById<RecyclerView>(R.id.rvHotList).adapter = hotAdapter

        val manager2 = GridLayoutManager(activity, 2)
        listAdapter = ListAdapter(requireContext(),dataList)
        listAdapter?.setAdapterClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = manager2
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = listAdapter

    }

    override fun initListener() {
        // Banner taps only show the page index as a toast.
        bannerView?.setBannerPageClickListener(object : MZBannerView.BannerPageClickListener{
            override fun onPageClick(view: View?, position: Int) {
                Toast.makeText(getContext(), "" + position, Toast.LENGTH_SHORT).show()
            }

        })
        requireView().findViewById<RelativeLayout>(R.id.rlHotLay).setOnClickListener(this)
        requireView().findViewById<TabLayout>(R.id.tabMenus).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Switching tabs restarts paging at 1 and remembers the tab for showTabMenu, then
                // reloads the product list for that category.
                pageNo = 1
                tabPostion = tab?.position ?: 0
                requestCategoryList()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        requireView().findViewById<TextView>(R.id.tvKeFu).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener(this)
        // Pull-to-refresh reruns the whole chain from the banner; load-more fetches only the next
        // product page.
        requireView().findViewById<SmartRefreshLayout>(R.id.mYLRefresh).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.mYLRefresh).setOnLoadMoreListener(this)

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 first makes finishRefresh close the refresh indicator and makes the
        // product response replace the list.
        pageNo = 1
        reqeustData(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request; the response handlers lower it again if the page comes back
        // empty or fails.
        pageNo++
        requestCategoryList()
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // data1 is the list type: 1 is a menu tap with the category id in data2, 2 is a hot item,
        // 3 is a product. Types 2 and 3 look up the item by postion in hostList or dataList and
        // open its detail page with its id.
        when (data1 as Int) {
            1 -> {
                var tabId = data2.toString()
                val intent = Intent(getContext(), CassificationActivity::class.java)
                intent.putExtra("pubic_flag", 2)
                intent.putExtra("pubic_other_flag", tabId)
                startActivity(intent)
            }
            2->{
                var id = hostList.get(postion!!).goodsId
                val intent = Intent(getContext(), ProductDetailsActivity::class.java)
                intent.putExtra("pubic_flag", id)
                startActivity(intent)
            }
            3->{
                var id = dataList.get(postion!!).id
                val intent = Intent(getContext(), ProductDetailsActivity::class.java)
                intent.putExtra("pubic_flag", id)
                startActivity(intent)
            }
        }
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.rlHotLay ->{
                val intent = Intent(getContext(), HotAllActivity::class.java)
                intent.putExtra("pubic_flag", 1)
                startActivity(intent)
            }
            R.id.tvKeFu    ->{
                // The call only starts when CALL_PHONE is already granted. Otherwise a toast asks
                // the user to grant it in settings, and the method returns without asking for the
                // permission.
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:0000--00000000"))
                if (ActivityCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "请在设置中设置该应用电话权限", Toast.LENGTH_SHORT).show()
                    return
                }
                startActivity(intent)
            }
            R.id.tvSearch ->{
                startActivity(Intent(getContext(),SearchActivity::class.java))
            }
        }
    }


    fun showTabMenu(dataList: List<MenuBean>) {
        // Rebuilds all tabs: "全部" at index 0, then one tab per category at index + 1. Each tab is
        // marked selected only when its index equals tabPostion, so after a refresh the same tab
        // is selected again.
        requireView().findViewById<TabLayout>(R.id.tabMenus).removeAllTabs()
        var tab = requireView().findViewById<TabLayout>(R.id.tabMenus).newTab()
        tab.text = "全部"
        requireView().findViewById<TabLayout>(R.id.tabMenus).addTab(tab, 0, tabPostion == 0)
        for ((selPostion, data) in dataList.withIndex()) {
            tab = requireView().findViewById<TabLayout>(R.id.tabMenus).newTab()
            tab.text = data.name
            requireView().findViewById<TabLayout>(R.id.tabMenus).addTab(tab, selPostion + 1, tabPostion == selPostion + 1)
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // The handler runs only while the fragment has a context. Each branch starts the next
        // request in the chain, so a failed step ends the chain there.
        context?.runOnUiThread {
            disLoadDialog()
            // Runs before pageNo is rolled back below, so a load-more that returns nothing still
            // closes the load-more indicator rather than the refresh one.
            finishRefresh()
            var msg = ""
            if (body != null) {
                msg = body.getString("msg")
            }
            when (action) {
                "mobile/giftBanner/list" -> {
                    var dataList = body?.getJSONArray("data")
                    var list = JSON.parseArray(dataList.toString(), BannerBean::class.java)
                    // An empty or missing list keeps the earlier banners, but setPages and start
                    // still run on the lists as they stand.
                    if (list != null && list.size > 0) {
                        bannerList.clear()
                        bannerBeanListData.clear()
                        bannerBeanListData.addAll(list)
                        for (banner in list) {
                            bannerList.add("" + banner!!.imgUrl)
                        }
                    }

                    bannerView?.setPages(bannerList, object: MZHolderCreator<BannerViewHolder> {
                        override fun createViewHolder(): BannerViewHolder {
                            return BannerViewHolder()
                        }


                    })
                    bannerView?.start()
                    requestGiftCategory()
                }
                "mobile/giftCategory/list" ->{
                    var dataList = body?.getJSONArray("data")
                    var list = JSON.parseArray(dataList.toString(), MenuBean::class.java)
                    // showTabMenu only runs when categories arrive, so an empty response leaves
                    // the old tabs and menu grid in place.
                    if (list != null && list.size > 0) {
                        listMenus.clear()
                        listMenus.addAll(list)
                        menusAdapter?.notifyDataSetChanged()
                        showTabMenu(list)
                    }
                    requestHotData()
                }
                "hotRelationShip/list/" ->{
                    var dataList : JSONArray?= null
                    // The product data comes from data.datas; if any level is missing, dataList is
                    // null.
                    dataList = body?.getJSONObject("data")?.getJSONArray("datas")
                    val list = JSON.parseArray(dataList.toString(), HotBean::class.java)
                    if (list != null && list.size > 0) {
                        hostList.clear()
                        hostList.addAll(list)
                        hotAdapter?.notifyDataSetChanged()
                    }
                    requestCategoryList()
                }
                "mobile/goodsGift/getByOneCategory" ->{
                    var dataList : JSONArray?= null
                    dataList = body?.getJSONObject("data")?.getJSONArray("datas")

                    // Empty on page 1 clears the grid and shows "暂无数据". Empty on a later page
                    // undoes the increment, so pageNo 3 goes back to 2 and the next load-more asks
                    // for 3 again.
                    if (dataList.isNullOrEmpty()) {
                        if (pageNo == 1) {
                            this@GiftMallFragment.dataList.clear()
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            pageNo--
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Only page 1 replaces the items; later pages append, so the grid grows 10
                        // items per load-more.
                        if (pageNo == 1) this@GiftMallFragment.dataList.clear()

                        val list = JSON.parseArray(dataList.toString(), CommodityBean::class.java)
                        if (list != null && list.size > 0) {
                            this@GiftMallFragment.dataList.addAll(list)
                        }
                    }
                    listAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The server returned an error body. Its error_message is shown, and a failed product page is
     * rolled back like an empty one, so the next load-more tries the same page again.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        context?.runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, body?.getString("error_message").toString(), Toast.LENGTH_SHORT)
                .show()

            when (action) {
                "mobile/goodsGift/getByOneCategory" ->{
                    // The guard keeps pageNo from going below 1, since page 1 was never raised.
                    if (pageNo > 1) pageNo--
                }
            }
        }
    }

    /**
     * Transport-level failure. The handling matches requestFailureData, except that the toast
     * shows the mistake text.
     */
    override fun requestFault(action: String, mistake: String) {

        context?.runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT).show()
            when (action) {
                "mobile/goodsGift/getByOneCategory" ->{
                    if (pageNo > 1) pageNo--
                }

            }
        }

    }

    /**
     * pageNo decides which indicator to close: 1 means a refresh or a new tab, higher means a
     * load-more.
     */
    fun finishRefresh() {
        if (pageNo == 1) {
            view?.findViewById<SmartRefreshLayout>(R.id.mYLRefresh)?.finishRefresh()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.mYLRefresh)?.finishLoadMore()
        }
    }

    /**
     * Inner so it can reach the fragment's resources. The carousel calls createView first, which
     * stores the image view that onBind later fills.
     */
    inner class  BannerViewHolder: MZViewHolder<String> {
        private var mImageView: ImageView? = null

        override fun createView(context: Context): View {
            // 返回页面布局文件
            val view = LayoutInflater.from(context).inflate(R.layout.banner_gift_item, null)
            mImageView = view.findViewById<View>(R.id.banner_image) as ImageView
            return view
        }

        /**
         * Loads the URL with rounded corners and caches it on disk; the same drawable shows while
         * loading and on failure.
         */
        override fun onBind(context: Context, position: Int, data: String) {
            // 数据绑定
            Glide.with(context)
                .load(data)
                .transform(GlideRoundTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.lb)
                .placeholder(R.mipmap.lb)
                .into(mImageView!!)
        }
    }
}
