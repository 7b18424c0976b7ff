/*
 * Shows a two-column grid of gift products for one category, with a strip of sub-category tabs
 * that must be loaded first. onCreate reads the parent category id from the intent, sets up the
 * grid and listeners, then requests the tab list. When that list arrives, the tabs are added, and
 * the tab at tabPostion is added as selected, which fires onTabSelected and requests that tab's
 * products. pageNo is shared by the refresh, load-more and response handlers: it is raised before
 * a load-more request and stepped back when that page comes back empty or fails. Every result
 * arrives through the RequestResultListener callbacks, keyed by request path, and is applied on
 * the UI thread.
 */
package com.my.giftmall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.my.giftmall.R
import com.my.giftmall.adapter.ListAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CommodityBean
import com.calvato.mylibrary.bean.MenuBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_cassification_view.*

/**
 * 礼品分类页面
 */
class CassificationActivity : BaseActivity(),onAdappterListener, View.OnClickListener,
    RequestResultListener, OnRefreshListener, OnLoadMoreListener {

    // 礼品分类条的id
    @Volatile
    var id: String? = null

    // 礼品列表
    @Volatile
    var dataList: ArrayList<CommodityBean> = ArrayList()

    // 礼品分类条
    @Volatile
    var listMenus: ArrayList<MenuBean> = ArrayList()

    // 当前分类条位置
    @Volatile
    var tabPostion = 0

    // 页数
    @Volatile
    var pageNo: Int = 1

    // 适配器
    @Volatile
    var listAdapter: ListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cassification_view)
        // 初始化控件
        initView()
        // 初始化数据
        initData()
        // 初始化监听器
        initListener()
        // 请求分类条数据
        requestMenuData()
    }

    override fun initView() {
        id = intent.getStringExtra("pubic_other_flag")
    }

    // Builds the parentId parameter from id in the shared MyParms.maps and asks for the
    // sub-category list; the map is emptied right after the call so these keys don't leak into the
    // next request. isShow is false for pull-to-refresh, whose own header already shows progress.
    private fun requestMenuData(isShow: Boolean = true) {
        MyParms.maps["parentId"] = "" + id
        HttpRequest.getHttpRequest().getRequestSlash(
            2,
            "mobile/giftCategory/list",
            MyParms.maps,
            this
        )
        MyParms.maps.clear()
        if (isShow) {
            showLoadDialog()
        }
    }

    // dataList is only changed in place, never reassigned, and every change in the response
    // handlers is followed by notifyDataSetChanged.
    override fun initData() {
        val manager = GridLayoutManager(this, 2)
        listAdapter = ListAdapter(this, dataList)
        listAdapter?.setAdapterClickListener(this)
        rvList.layoutManager = manager
        rvList.adapter = listAdapter
    }

    override fun initListener() {
        backBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        tabLay.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Any tab switch starts again at page 1; the position is kept so showTabMenu can
            // re-select the same tab if the tabs are rebuilt.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                pageNo = 1
                tabPostion = tab?.position ?: 0
                requestCategoryList()
            }
        })
    }

    // With tabs loaded, pull-to-refresh reloads page 1 of the current tab; without them, it
    // retries the tab list, so a failed first load can be recovered.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        if (listMenus.size > 0) {
            requestCategoryList(false)
        } else {
            requestMenuData(false)
        }
    }

    // With no tabs there is nothing to page, so the spinner is closed at once. Otherwise pageNo
    // goes up before the request, e.g. 1 to 2, and the response handlers undo this if page 2 is
    // empty or fails.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (listMenus.isEmpty()) {
            refreshLayout.finishLoadMore()
            return
        }
        pageNo++
        requestCategoryList(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backBtn -> {
                finish()
            }
        }
    }

    // The adapter must pass a position; the product id goes to the detail screen under
    // "pubic_flag".
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        val mId = dataList[postion!!].id
        val intent = Intent(this, ProductDetailsActivity::class.java)
        intent.putExtra("pubic_flag", mId)
        startActivity(intent)
    }

    // Does nothing until tabs exist. The category comes from the tab the TabLayout reports as
    // selected, falling back to index 0 when it reports -1. Example: second tab selected and
    // pageNo 3 sends categoryId listMenus[1].id, pageNum "3", pageSize "10".
    private fun requestCategoryList(isShow: Boolean = true) {
        if (listMenus.size > 0) {
            MyParms.maps["categoryId"] = "" + listMenus[if (tabLay.selectedTabPosition == -1) {
                0
            } else {
                tabLay.selectedTabPosition
            }].id
            MyParms.maps["pageNum"] = "" + pageNo
            MyParms.maps["pageSize"] = "10"
            HttpRequest.getHttpRequest().getRequestSlash(
                2,
                "mobile/goodsGift/getByCategory",
                MyParms.maps,
                this
            )
            MyParms.maps.clear()
            if (isShow) {
                showLoadDialog()
            }
        }
    }

    /**
     * 设置选项卡
     */
    private fun showTabMenu(dataList: List<MenuBean>) {
        // Rebuilds the tabs from scratch each time, marking only the one at tabPostion as
        // selected.
        tabLay.removeAllTabs()
        dataList.forEachIndexed { index, bean ->
            val tab = tabLay.newTab()
            tab.text = bean.name
            tabLay.addTab(tab, index, tabPostion == index)
        }
    }

    // pageNo tells which spinner to stop: page 1 comes from a refresh or tab switch, higher pages
    // from load-more. It runs before pageNo is stepped back, so it sees the page that was
    // requested.
    private fun finishRefresh() {
        if (pageNo == 1) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when (action) {
                "mobile/giftCategory/list" -> {
                    // The tab list is only requested while listMenus is empty (on create and on
                    // refresh), so addAll fills an empty list here.
                    val list = JSON.parseArray(
                        body?.getJSONArray(
                            "data"
                        ).toString(), MenuBean::class.java
                    )
                    if (!list.isNullOrEmpty()) {
                        listMenus.addAll(list)
                        showTabMenu(list)
                    }
                }
                "mobile/goodsGift/getByCategory" -> {
                    // Products sit under data.datas. An empty first page clears the grid; an empty
                    // later page steps pageNo back, e.g. 4 to 3, so the next load-more asks for
                    // page 4 again.
                    val data = body?.getJSONObject("data")?.getJSONArray("datas")
                    if (data.isNullOrEmpty()) {
                        if (pageNo == 1) {
                            dataList.clear()
                            listAdapter?.notifyDataSetChanged()
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            pageNo--
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Page 1 replaces the list; later pages are appended.
                        if (pageNo == 1) {
                            dataList.clear()
                        }
                        val dataBeans = JSON.parseArray(
                            data.toString(), CommodityBean::class.java
                        )
                        if (!dataBeans.isNullOrEmpty()) {
                            dataList.addAll(dataBeans)
                        }
                        listAdapter?.notifyDataSetChanged()
                    }
                }
                else -> {
                }
            }
        }
    }

    // Shows the server's msg text; for product requests a failed load-more page is given back, but
    // pageNo never drops below 1.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, body?.getString("msg").toString(), Toast.LENGTH_SHORT).show()
            when (action) {
                "mobile/goodsGift/getByCategory" -> {
                    if (pageNo > 1) {
                        pageNo--
                    }
                }
                else -> {
                }
            }
        }
    }

    // Same rollback as a server failure, for a request that never got a usable answer.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT).show()
            when (action) {
                "mobile/goodsGift/getByCategory" -> {
                    if (pageNo > 1) {
                        pageNo--
                    }
                }
                else -> {
                }
            }
        }
    }
}
