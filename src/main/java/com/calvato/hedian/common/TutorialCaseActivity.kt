/*
 * Shows a paged list of tutorial cases of the type named in the launching intent, fetched ten rows
 * at a time. Pull-to-refresh resets pageIndex to 1 and load-more raises it before requesting. Each
 * callback returns to the main thread, stops the indicator that pageIndex points to, and then
 * either merges rows into tutorialList or rolls pageIndex back.
 */
package com.calvato.hedian.common

import android.content.Intent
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.TutorialCaseAdapter
import com.calvato.hedian.R
import com.calvato.hedian.activity.example.CaseDetailsActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.TutorialCaseBean
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

// 案例教程
class TutorialCaseActivity : BaseActivity(), View.OnClickListener, OnRecycleViewListener,
    OnRefreshListener, OnLoadMoreListener, RequestResultListener {


    @Volatile
    var anLiAdapter: TutorialCaseAdapter? = null
    @Volatile
    var pageIndex = 1
    /**
     * The adapter holds this same list instance, so rows are changed in place and then
     * notifyDataSetChanged is called; assigning a new list here would leave the adapter showing
     * the old one.
     */
    @Volatile
    var tutorialList = arrayListOf<TutorialCaseBean>()
    @Volatile
    var caseType = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_case_list_view)
        // initData must run before initRequest, because it sets caseType from the intent and the
        // request sends caseType.
        initData()
        initListener()
        initRequest()
    }

    /**
     * 网络请求
     */
    fun initRequest(isLoading: Boolean = true) {
        // The parameters go into MyParms.getMaps(), which is passed to getRequest and cleared once
        // that call returns; requestSuccess only handles an action equal to the path given here.
        MyParms.getMaps().put("caseType", "$caseType")
        MyParms.getMaps().put("page", "$pageIndex")
        MyParms.getMaps().put("rows", "10")
        HttpRequest.getHttpRequest().getRequest(
            2,
            "mobile/distribution/getcaselist",
            MyParms.getMaps(),
            this
        )
        MyParms.getMaps().clear()
        // onRefresh and onLoadMore pass false, so only the first load from onCreate shows the
        // dialog.
        if (isLoading) showLoadDialog()
    }

    override fun initData() {
        // The launching intent must carry MyParms.PUBIC_FLAG; without it the !! throws and the
        // screen fails to start.
        caseType = intent.getStringExtra(MyParms.PUBIC_FLAG)!!
        val linearLayoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        anLiAdapter = TutorialCaseAdapter(this, tutorialList)
        anLiAdapter?.setOnRecycleViewListener(this)
        findViewById<RecyclerView>(R.id.rvAllList).apply {
            layoutManager = linearLayoutManager
            addItemDecoration(itemDecoration)
            adapter = anLiAdapter
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, with three pages shown pageIndex goes from 3 to 4 before the request, and
        // an empty or failed response brings it back to 3.
        pageIndex++
        initRequest(false)
    }

    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
        val intent = Intent(this, CaseDetailsActivity::class.java)
        intent.putExtra(MyParms.PUBIC_FLAG,"${data}")
        intent.putExtra("add_flag",2)
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // finishRefresh runs before any pageIndex rollback below, so a load-more of page 2
            // stops the footer rather than the header.
            finishRefresh()
            when (action) {
                "mobile/distribution/getcaselist" -> {
                    val jsonArray = body?.getJSONObject("data")
                        ?.getJSONArray("datas")
                    // A missing data or datas node and an empty array both fall to the else
                    // branch.
                    val lists =
                        JSON.parseArray("$jsonArray", TutorialCaseBean::class.java)
                    if (lists != null && lists.size > 0) {
                        when (pageIndex) {
                            // Only page 1 clears the list, so a refresh replaces the rows while
                            // later pages append; an empty page 1 keeps the old rows and only
                            // shows a toast.
                            1 -> tutorialList.clear()
                        }
                        tutorialList.addAll(lists);
                    } else {
                        when (pageIndex) {
                            1 -> {
                                Toast.makeText(
                                    this,
                                    "暂无数据",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                            else -> {
                                // An empty later page steps pageIndex back, so the next load-more
                                // asks for the same page again.
                                --pageIndex
                                Toast.makeText(
                                    this,
                                    "没有更多数据了",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                    }
                    anLiAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Page 1 is never rolled back, which keeps pageIndex at least 1.
            if (pageIndex > 1) --pageIndex
            val msg = body?.getString("error_message")
            Toast.makeText(this, "${msg}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (pageIndex > 1) --pageIndex
            Toast.makeText(this, "${mistake}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * pageIndex 1 ends the pull-to-refresh header, and any larger value ends the load-more footer.
     */
    private fun finishRefresh() {
        when (pageIndex) {
            1 -> findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            else -> findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }
}
