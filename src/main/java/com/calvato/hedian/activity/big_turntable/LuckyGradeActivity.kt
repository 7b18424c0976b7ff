/*
 * Shows a user's LuckyRecordBean records, fetched ten at a time from
 * findIntermediateStatisticsUserList and shown in a RecyclerView through LuckyGradeAdapter.
 * onCreate wires the listeners, reads the title and uid from the launching intent, then fires the
 * first request. Pull-to-refresh resets pageIndex to 0 and load-more increments it before calling
 * initRequest again. The RequestResultListener callbacks move to the UI thread, close the dialog
 * and the refresh indicator, and then either merge the page into listData or roll pageIndex back.
 */
package com.calvato.hedian.activity.big_turntable

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.LuckyGradeAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LuckyRecordBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

class LuckyGradeActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener,
    RequestResultListener {
    @Volatile
    var luckyGradeAdapter: LuckyGradeAdapter? = null

    /**
     * Zero-based page number sent with each request; page 0 replaces the list instead of extending
     * it.
     */
    @Volatile
    var pageIndex = 0

    @Volatile
    var uid: String? = null

    @Volatile
    var title: String? = "奖"

    /**
     * The adapter is given this same list instance, so results are added to it in place and
     * announced with notifyDataSetChanged rather than by swapping in a new list.
     */
    @Volatile
    var listData = ArrayList<LuckyRecordBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lucky_grade_list_view)

        initListener()
        initData()

        initRequest()
    }

    /**
     * The page size is fixed at 10, and the loading dialog appears only for the first load,
     * because refresh and load-more pass false and rely on the pull indicator.
     */
    fun initRequest(isLoading:Boolean=true){
        MyParms.maps.put("uid", "" + uid)
        MyParms.maps.put("pageSize", "" + "10")
        MyParms.maps.put("pageIndex", "" + pageIndex)
        HttpRequest.httpRequest
            .postRequestKVP(
                2,
                "Api/Platform/findIntermediateStatisticsUserList",
                MyParms.maps,
                this
            )
        // MyParms.maps is shared static state, so it is emptied right after posting to keep these
        // keys out of the next request.
        MyParms.maps.clear()
        if (isLoading)showLoadDialog()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 0
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request so the server returns the next page; if that page comes back
        // empty or fails, the callbacks step it back.
        pageIndex++
        initRequest(false)
    }

    override fun initData() {
        title = intent.getStringExtra("pubic_flag")
        findViewById<TextView>(R.id.tvTitle).text = title
        uid = intent.getStringExtra("pubic_other_flag")

        val linearLayoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        luckyGradeAdapter = LuckyGradeAdapter(this, listData)

        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = linearLayoutManager
            addItemDecoration(dividerItemDecoration)
            adapter = luckyGradeAdapter
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
        }
    }


    override fun requestSuccess(action: String, body: JSONObject?) {
        this.runOnUiThread {
            disLoadDialog()
            // Called before any rollback of pageIndex, so it still sees the page that was
            // requested and closes the matching indicator.
            finishRefresh()
            when (action) {
                "Api/Platform/findIntermediateStatisticsUserList" -> {
                    // With a null body the safe call yields null, which toString turns into the
                    // text "null", so the parsed list is null-checked below.
                    val findLuckyOpenList = JSON.parseArray(
                        body?.getJSONArray("data")
                            .toString(),
                        LuckyRecordBean::class.java
                    )
                    if (findLuckyOpenList != null && findLuckyOpenList.size > 0) {
                        // Page 0 comes from the first load or a refresh, so old rows are dropped
                        // first; later pages are appended.
                        if (pageIndex == 0) {
                            listData.clear()
                        }
                        listData.addAll(findLuckyOpenList.toMutableList())
                    } else {
                        if (pageIndex == 0) {
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            // Undoes the increment from onLoadMore: after pages 0 and 1 have
                            // loaded, an empty page 2 sets pageIndex back to 1, so the next
                            // load-more asks for page 2 again.
                            pageIndex -= 1
                            Toast.makeText(
                                this,
                                "没有更多数据了",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                    luckyGradeAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        this.runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // A failed load-more is undone the same way; at page 0 there is nothing to undo.
            if (pageIndex > 0) pageIndex -= 1
            val message = body?.getString("error_message")

            Toast.makeText(this, message.toString(), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        this.runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (pageIndex > 0) pageIndex -= 1
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Stops the indicator that matches pageIndex: 0 ends the pull-to-refresh, and any higher value
     * ends load-more.
     */
    private fun finishRefresh(){
        if (pageIndex == 0)findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        else findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
    }


}
