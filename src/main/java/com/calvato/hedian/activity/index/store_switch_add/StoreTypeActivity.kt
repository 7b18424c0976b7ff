/*
 * Lets the user pick a store category from a list loaded from the server and hands the choice back
 * to the screen that launched it. onCreate sends the request first, then binds the RecyclerView to
 * categoryList and registers the refresh, load-more and back listeners. The adapter is built on
 * the same categoryList instance, so requestSuccess refills that list in place and only has to
 * call notifyDataSetChanged. Pull-to-refresh repeats the request without the loading dialog.
 * Tapping a row returns "name=id" under the extra "aliance_id" with RESULT_OK and closes the
 * screen.
 */
package com.calvato.hedian.activity.index.store_switch_add

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.StoreTypeAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ShopCategoryBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_store_type_view.*

class StoreTypeActivity : BaseActivity(), onAdappterListener, OnRefreshListener, OnLoadMoreListener,
    RequestResultListener, View.OnClickListener {
    // Id of the last tapped category, kept as a string because it is joined into the result extra.
    @Volatile
    var categoryId: String = ""

    // Shared with the adapter by reference, so it must be changed in place (clear/addAll) rather
    // than replaced.
    @Volatile
    var categoryList = ArrayList<ShopCategoryBean>()

    var storeTypeAdapter: StoreTypeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_type_view)
        initRequest()
        initData()
        initListener()
    }


    // isLoading is false on pull-to-refresh, because the refresh header already shows progress
    // there.
    fun initRequest(isLoading: Boolean = true) {
        // MyParms.maps is a shared map: it is filled, passed to the request, then cleared so its
        // entries do not carry over into the next request.
        MyParms.maps.put("","")
        HttpRequest.getHttpRequest()
                .getRequest(2,"store/storeCategory/1/100",MyParms.maps,this)
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        storeTypeAdapter = StoreTypeAdapter(categoryList)
        storeTypeAdapter?.setAdapterClickListener(this)
        rvList.addItemDecoration(dividerItemDecoration) //颜色采用默认
        rvList.layoutManager = layoutManager
        rvList.adapter = storeTypeAdapter

    }

    override fun initListener() {
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        flBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
        }
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // A null position becomes -1 so the guard below rejects it.
        var index = postion ?: -1
        if (index < 0 || categoryList.size < index) {
            return
        }
        categoryId = categoryList[index].categoryId.toString()
        // Marks the tapped row as checked and redraws the list before the screen closes.
        storeTypeAdapter?.setCheckItem(index)
        storeTypeAdapter?.notifyDataSetChanged()

        val contryName = categoryList[index].categoryName
        // The launching intent is reused as the result intent; a category named "Food" with id 7
        // is returned as "Food=7".
        var intent = getIntent()
        intent.putExtra("aliance_id", contryName + "=" + categoryId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Ends the load-more animation after 2000 ms; no further page is requested.
        sRefresh.finishLoadMore(2000)
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            var message = body?.getString("error_message")
            when (action) {
                "store/storeCategory/1/100" -> {
                    sRefresh.finishRefresh()
                    // The category array is nested two levels deep, under data.data.
                    var data = body?.getJSONObject("data")
                    var jsonArray = data?.getJSONArray("data")
                    var category =
                        JSON.parseArray(jsonArray.toString(), ShopCategoryBean::class.java)

                    // An empty or missing array leaves the current list on screen.
                    if (category != null && category.size > 0) {
                        categoryList.clear()
                        categoryList.addAll(category)
                        storeTypeAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    // The server answered with an error; the server's error_message is shown, or "null" if the
    // body has none.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            val mes = body?.getString("error_message")
            Toast.makeText(this, "$mes", Toast.LENGTH_SHORT).show()
        }
    }

    // Both failure paths must also stop the loading dialog and the refresh header, or they keep
    // spinning.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }
}
