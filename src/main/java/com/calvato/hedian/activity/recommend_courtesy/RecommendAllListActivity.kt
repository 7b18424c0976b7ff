/*
 * Shows a paged list of recommendation records that switches between two server endpoints through
 * a two-button RadioGroup. onCreate wires up the adapter and listeners, checks the first button,
 * then sends the first request. Tab changes, pull-to-refresh and load-more each set pageIndex and
 * chooseType before calling initRequest. Results come back through the RequestResultListener
 * callbacks, which switch to the UI thread, stop the refresh spinners, and then replace or extend
 * listLucky, the list the adapter draws from.
 */
package com.calvato.hedian.activity.recommend_courtesy

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.RecommendListAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.RecommendRecordBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_recommend_all_list_view.*

class RecommendAllListActivity : BaseActivity(),View.OnClickListener,OnRefreshListener,RequestResultListener,
    RadioGroup.OnCheckedChangeListener, OnLoadMoreListener {


    var id: String? = null
    var recommendAdapter: RecommendListAdapter? = null
    // The adapter holds this same list instance, so it is only changed in place with clear and
    // addAll, followed by notifyDataSetChanged, and is never reassigned.
    var listLucky: java.util.ArrayList<RecommendRecordBean> = arrayListOf()
    // One-based page sent as pageNum. Load-more raises it before the request, and it is lowered
    // again when that page comes back empty or fails.
    var pageIndex = 1
    // The value 1 requests getrecommender and 2 requests getrecord. The same value is passed to
    // the adapter's setShowType.
    var chooseType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_all_list_view)
        id = intent.getStringExtra("pubic_flag")
        initData()
        initListener()
        // This runs after initListener, so checking the first button can fire onCheckedChanged and
        // send a request of its own before initRequest sends another.
        initView()
        initRequest()
    }

    override fun initView() {
        this.rgChoose.check(R.id.rbOne)
    }
    override fun initData() {
        id = intent.getStringExtra("pubic_flag")
        val linearLayoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        recommendAdapter = RecommendListAdapter(this, listLucky)
        recommendAdapter?.setShowType(1)
        rvAllList.addItemDecoration(itemDecoration)
        rvAllList.layoutManager = linearLayoutManager
        rvAllList.adapter = recommendAdapter
    }
    override fun initListener() {
        flBack.setOnClickListener(this)
        rgChoose.setOnCheckedChangeListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // The old tab's rows are cleared first so they do not stay on screen while the other
        // endpoint's first page is loading.
        listLucky.clear()
        when (checkedId) {
            R.id.rbOne -> {
                chooseType = 1
                pageIndex = 1
                lineOne.visibility = View.VISIBLE
                lineTwo.visibility = View.GONE
                recommendAdapter?.setShowType(1)
                recommendAdapter?.notifyDataSetChanged()
            }
            R.id.rbTwo -> {
                chooseType = 2
                pageIndex = 1
                lineOne.visibility = View.GONE
                lineTwo.visibility = View.VISIBLE
                recommendAdapter?.setShowType(2)
                recommendAdapter?.notifyDataSetChanged()
            }
        }
        // Switching tabs sends the request without the loading dialog.
        initRequest(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, on page 2 this becomes 3 before the request; if page 3 is empty,
        // requestSuccess sets it back to 2.
        pageIndex++
        initRequest(false)
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flBack -> finish()
        }
    }
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            sRefresh.finishLoadMore()
            when (action) {
                "v2_1/marketing/couponsrecord/getrecommender",
                "v2_1/marketing/couponsrecord/getrecord" -> {
                    // Drops a reply that belongs to the other tab, such as a getrecord reply
                    // arriving after the user switched back to the first tab. The spinners above
                    // have already been stopped by then.
                    if ((chooseType == 1) != (action == "v2_1/marketing/couponsrecord/getrecommender")) return@runOnUiThread

                    val data = body?.getJSONObject("data")
                    val array = data?.getJSONArray("datas")
                    // The array is turned into text and parsed again into beans. A missing or
                    // empty result goes to the else branch.
                    val jsonArray = JSON.parseArray("" + array, RecommendRecordBean::class.java)
                    if (jsonArray != null && jsonArray.size > 0) {
                        setShowView(true)
                        // Page 1 replaces the list and later pages are appended to it.
                        if (pageIndex == 1) listLucky.clear()
                        listLucky.addAll(jsonArray)
                    } else {
                        //没有吧页码加回去
                        if (pageIndex == 1) {
                            listLucky.clear()
                            setShowView(false)
                            Toast.makeText(this@RecommendAllListActivity, "暂无数据", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            // Lowering the counter makes the next load-more ask for the same page
                            // again instead of skipping past it.
                            pageIndex--
                            Toast.makeText(
                                this@RecommendAllListActivity,
                                "没有更多数据了",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    recommendAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    // Switches between the list and the empty-state tip. It is called with false only when page 1
    // comes back empty.
    private fun setShowView(isShow:Boolean){
        if (isShow){
            rvAllList.visibility = View.VISIBLE
            llShowTip.visibility = View.GONE
        }else{
            rvAllList.visibility = View.GONE
            llShowTip.visibility = View.VISIBLE
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread { disLoadDialog()
            sRefresh.finishRefresh()
            sRefresh.finishLoadMore()
            // Same rollback as an empty page, guarded so that page 1 is never lowered to 0.
            if (pageIndex > 1) pageIndex--
            val message = body?.getString("error_message")
            Toast.makeText(this@RecommendAllListActivity, "" + message, Toast.LENGTH_SHORT).show()
        }
    }
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread { disLoadDialog() 
            sRefresh.finishRefresh()
            sRefresh.finishLoadMore()
            if (pageIndex > 1) pageIndex--
            Toast.makeText(this@RecommendAllListActivity, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
    fun initRequest(isLoading: Boolean = true) {
        // Parameters go into the shared map from MyParms, which is cleared after the call so these
        // keys do not carry over into the next request.
        MyParms.getMaps()["pageNum"] = "" + pageIndex
        MyParms.getMaps()["pageSize"] = "10"
        // When id is null, string concatenation sends the literal text "null".
        MyParms.getMaps()["recommendId"] = "" + id
        if (chooseType == 1) HttpRequest.getHttpRequest().postJsonRequest(2, "v2_1/marketing/couponsrecord/getrecommender", MyParms.getMaps(), this)
        else HttpRequest.getHttpRequest().postJsonRequest(2, "v2_1/marketing/couponsrecord/getrecord", MyParms.getMaps(), this)
        MyParms.getMaps().clear()
        if (isLoading) showLoadDialog()
    }
}
