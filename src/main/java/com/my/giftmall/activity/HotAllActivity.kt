/*
 * Shows a two-column grid of hot items, fetched from "hotRelationShip/list/" ten per page with
 * hotType 3. Pull-to-refresh resets pageNo to 1, and load-more increments it before requesting.
 * The result callbacks roll pageNo back after an empty later page or a failure, so it stays on the
 * last page that loaded. Callbacks switch to the UI thread and change dataList in place, which the
 * adapter holds by reference. Tapping an item opens ProductDetailsActivity with the item's goodsId
 * under "pubic_flag".
 */
package com.my.giftmall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.my.giftmall.R
import com.my.giftmall.adapter.HotAllAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.HotBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest

class HotAllActivity : BaseActivity(), onAdappterListener, View.OnClickListener, RequestResultListener,
    OnRefreshListener, OnLoadMoreListener {

    @Volatile
    var listAdapter: HotAllAdapter? = null

    @Volatile
    var dataList = arrayListOf<HotBean>()

    @Volatile
    var pageNo = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_all_view)
        initData()
        initListener()
        requestMenuData()
    }

    /**
     * 获取热销商品信息
     */
    private fun requestMenuData(isShow: Boolean = true) {
        // Parameters go into the shared MyParms.maps, and the map is cleared right after the call,
        // so none of these keys carry over into the next request built with it.
        MyParms.maps.put("pageNum", "$pageNo")
        MyParms.maps.put("pageSize", "10")
        MyParms.maps.put("hotType", "3")
        // The path string is also the action that requestSuccess matches on, so the two must stay
        // identical.
        HttpRequest.httpRequest.getRequestSlash(
            2,
            "hotRelationShip/list/",
            MyParms.maps,
            this@HotAllActivity
        )
        MyParms.maps.clear()
        // Refresh and load-more pass false, because the refresh layout shows its own indicator
        // instead of the dialog.
        if (isShow) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = GridLayoutManager(this, 2)
        // The adapter gets this same dataList instance. The list is only cleared and appended to,
        // never reassigned, so notifyDataSetChanged reflects every change.
        listAdapter = HotAllAdapter(this, dataList)
        listAdapter?.setAdapterClickListener(this)
        rvList.adapter = listAdapter
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.backBtn).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        requestMenuData(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo += 1
        requestMenuData(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backBtn -> {
                finish()
            }
        }
    }

    /**
     * postion indexes dataList directly, which is the list the adapter displays.
     */
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        val goodsId = dataList[postion!!].goodsId
        val intent = Intent(this, ProductDetailsActivity::class.java)
        intent.putExtra("pubic_flag", goodsId)
        startActivity(intent)
    }

    /**
     * pageNo 1 means a refresh or the first load is pending, and a higher page means a load-more.
     * Every callback calls this before rolling pageNo back. Otherwise a failed page 2 would drop
     * to 1 and stop the refresh indicator, leaving the load-more footer spinning.
     */
    private fun finishRefresh() {
        if (pageNo == 1) findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        else findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when (action) {
                "hotRelationShip/list/" -> {
                    // This endpoint nests the rows under data.datas. A missing path or a null
                    // parse result is handled by the else branch.
                    val datas = body?.getJSONObject("data")?.getJSONArray("datas")
                    val list = JSON.parseArray(datas.toString(), HotBean::class.java)
                    // Page 1 replaces the list and later pages append. For example, an empty page
                    // 3 makes pageNo 2 again and shows the no-more-data toast, while an empty page
                    // 1 clears the grid.
                    if (list != null && list.size > 0) {
                        if (pageNo == 1) {
                            dataList.clear()
                        }
                        dataList.addAll(list)
                    } else {
                        if (pageNo == 1) {
                            dataList.clear()
                            Toast.makeText(this@HotAllActivity, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            pageNo -= 1
                            Toast.makeText(this@HotAllActivity, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    listAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // The rollback only applies above page 1, so a failed refresh leaves pageNo at 1.
            if (pageNo > 1) pageNo -= 1
            val string = body?.getString("error_message")
            Toast.makeText(this@HotAllActivity, string.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // A transport fault undoes a load-more the same way a server error does, so the next
            // pull up requests the same page again.
            if (pageNo > 1) pageNo -= 1
            Toast.makeText(this@HotAllActivity, mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
