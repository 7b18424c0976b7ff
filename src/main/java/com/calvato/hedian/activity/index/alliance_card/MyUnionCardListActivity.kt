/*
 * Lists the cards of one alliance with pull-to-refresh and opens a card's detail page when an item
 * is tapped. onCreate takes the alliance id from the launching intent, requests
 * findAllianceCardInfoList, then wraps unionList in the adapter and registers the back, refresh
 * and load-more listeners. Results come back through the RequestResultListener callbacks, which
 * move to the UI thread and close the loading dialog and refresh indicator. They then refill
 * unionList in place before notifying the adapter.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.MyUnionCardAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.UnionBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SpaceItemDecoration

import kotlinx.android.synthetic.main.activity_my_union_card_list_view.*

/**
 * 联盟卡 列表视图
 */
class MyUnionCardListActivity : BaseActivity(), onAdappterListener, View.OnClickListener,
    OnRefreshListener, OnLoadMoreListener, RequestResultListener {

    /**
     * 联盟Id
     */
    @Volatile
    var allianceId: String? = null

    /**
     * 联盟列表数据
     */
    @Volatile
    var unionList = ArrayList<UnionBean>()

    // Created in initData over unionList itself, so the activity changes rows by editing that list
    // and calling notifyDataSetChanged.
    @Volatile
    var myUnionCardAdapter: MyUnionCardAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_union_card_list_view)
        initView()
        initRequest()
        initData()
        initListener()
    }

    override fun initView() {
        allianceId = intent.getStringExtra("pubic_flag")
    }

    // Only the alliance id is sent. The shared MyParms.maps is cleared right afterwards so its key
    // does not carry into the next request. Pull-to-refresh passes false to skip the loading
    // dialog.
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps.put("allianceId", "$allianceId")
        HttpRequest.httpRequest.postRequestKVP(1, "findAllianceCardInfoList", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val liveManager = LinearLayoutManager(this)
        myUnionCardAdapter = MyUnionCardAdapter(unionList)
        myUnionCardAdapter?.setAdapterClickListener(this)
        rcListView.layoutManager = liveManager
        rcListView.addItemDecoration(
            SpaceItemDecoration(
                0,
                1
            )
        )
        rcListView.adapter = myUnionCardAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    // No further page is fetched; the load-more indicator is simply closed after a 2000 ms delay.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        sRefresh.finishLoadMore(2000)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flBack -> {
                finish()
            }
        }
    }

    // Opens AlianceCardInfoActivity with the tapped card's cardId under the pubic_flag extra;
    // data1, data2 and view are not used. A null position becomes -1 and fails the check.
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        if ((postion ?: -1) >= 0 && unionList.size >= (postion ?: -1)) {
            val intent = Intent(this, AlianceCardInfoActivity::class.java)
            intent.putExtra("pubic_flag", unionList[postion!!].cardId)
            startActivity(intent)
        }
    }

    // A non-empty data array replaces unionList and shows the list. An empty one clears it and
    // shows llShowTip instead, with no toast.
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "findAllianceCardInfoList" -> {
                    val underwayList = JSON.parseArray(
                        body?.getJSONArray("data").toString(),
                        UnionBean::class.java
                    )
                    if (underwayList != null && underwayList.size > 0) {
                        unionList.clear()
                        rcListView.visibility = View.VISIBLE
                        llShowTip.visibility =View.GONE
                        unionList.addAll(underwayList)
                    }else{
                        rcListView.visibility = View.GONE
                        llShowTip.visibility =View.VISIBLE
                        unionList.clear()
                    }
                    // Called after either branch, so the adapter picks up the new or emptied list.
                    myUnionCardAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    // The failure text comes from error_message; when that key is absent, the concatenation shows
    // "null".
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            val s = body?.getString("error_message")
            Toast.makeText(this, "" + s, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
