/*
 * Fetches one league's store sort categories from the server, shows them in a list, and returns
 * the one the user taps to the caller. onCreate reads the league id from the launching intent,
 * sends the request, and only then builds the list and wires the listeners. The list and its
 * adapter share the same cardList object, so each response callback switches to the UI thread,
 * replaces cardList's contents in place and notifies the adapter. Pull-to-refresh sends the same
 * request again without the loading dialog.
 */
package com.calvato.hedian.activity.index.operation_center

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.ChooseStoreClassAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueSortBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest

class StoreClassActivity : BaseActivity(), onAdappterListener, OnRefreshListener, RequestResultListener, View.OnClickListener {

    @Volatile
    var cardTypeAdapter: ChooseStoreClassAdapter? = null
    /**
     * League id taken from the "pubic_flag" extra; it defaults to 0 when the caller sends none.
     */
    @Volatile
    var id: Int = 0

    @Volatile
    var cardList = ArrayList<LeagueSortBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_class_view)
        initView()
        initRequest()
        initData()
        initListener()
    }

    override fun initView() {
        id = intent.getIntExtra("pubic_flag", 0)
    }

    fun initRequest(isLoading: Boolean = true) {
        // MyParms.maps is a shared parameter map, so it is cleared after the call; otherwise
        // leagueId would stay in it for the next request that uses the map.
        MyParms.maps["leagueId"] = id
        HttpRequest.getHttpRequest()
            .getRequestSlash(2, "v2_1/marketing/league/sort", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The adapter is given cardList itself rather than a copy, so later clear/addAll calls
        // change what it shows.
        cardTypeAdapter = ChooseStoreClassAdapter(cardList)
        cardTypeAdapter?.setAdapterClickListener(this)
        //总列表
        val rv = findViewById<RecyclerView>(R.id.rvList)
        rv.addItemDecoration(itemDecoration)
        rv.layoutManager = linearLayoutManager
        rv.adapter = cardTypeAdapter
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> this
                    .finish()


        }

    }


    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // This local id is the tapped category's id and shadows the league id field.
        val id = cardList[postion!!].id
        val sortName = cardList[postion!!].sortName
        cardTypeAdapter?.run {
            setCheckItem(postion!!)
            notifyDataSetChanged()
        }

        // The launching intent is reused as the result, carrying "id=sortName"; for example, id 5
        // and sortName Food give "5=Food".
        intent.putExtra("aliance_id", id.toString() + "=" + sortName)
        setResult(RESULT_OK, intent)
        finish()


    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Passing false skips the loading dialog because the refresh header already shows
        // progress.
        initRequest(false)
    }


    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {
                "v2_1/marketing/league/sort" -> {
                    val parseArray = JSON.parseArray(
                        body?.getJSONArray("data").toString(),
                        LeagueSortBean::class.java
                    )
                    // A null or empty array still clears the list, so stale categories are not
                    // left on screen, and a toast is shown.
                    if (parseArray != null && parseArray.size > 0) {
                        cardList.clear()
                        cardList.addAll(parseArray)
                    } else {
                        cardList.clear()
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                    }

                    cardTypeAdapter?.notifyDataSetChanged()
                }

            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            // When body is null or has no error_message, msg is null and the string concatenation
            // shows the text "null".
            val msg = body?.getString("error_message")
            Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show()
        }
    }


    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            // Each outcome stops the refresh header, so a pull-to-refresh never stays spinning
            // after a failure.
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }


}
