/*
 * Shows a searchable, paged list of banks when showType is 1, or of one bank's branches otherwise.
 * The user picks an entry, and the screen returns it as "name-number" in the result intent.
 * initRequest writes the query into the shared MyParms.maps and posts it. The response callbacks
 * replace or append to listDan depending on pageIndex. Refresh, load-more, search typing and
 * failure handling all move pageIndex, and every request and callback reads that same counter.
 */
package com.calvato.hedian.activity.stored_management

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.calvato.hedian.adapter.BankAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ThreeBankBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_bank_list_view.*

/*
银行选择,或者支行选择
 */
class BankOrBranchActivity : BaseActivity(), View.OnClickListener, OnRefreshListener,
    OnLoadMoreListener, RequestResultListener, onAdappterListener {
    // This same list instance is handed to BankAdapter, so changing it and then calling
    // notifyDataSetChanged updates the screen.
    @Volatile
    var listDan: ArrayList<ThreeBankBean> = ArrayList()
    // Zero-based page number, with 10 rows per page; 0 means the list is being replaced rather
    // than extended.
    @Volatile
    var pageIndex: Int = 0
    // Read from the pubic_flag extra and sent as svrId, only in branch mode.
    @Volatile
    var bankNun: String? = null
    @Volatile
    var bankAdapter: BankAdapter? = null
    // Read from the pubic_other_flag extra, defaulting to 1; it picks the title, the endpoint, the
    // adapter mode and the field used for the result.
    @Volatile
    var showType = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_list_view)
        // initView has to run first because initRequest reads showType and bankNun.
        initView()
        initRequest()
        initData()
        initListener()
    }

    override fun initView() {
        bankNun = intent.getStringExtra("pubic_flag")
        showType = intent.getIntExtra("pubic_other_flag", 1)
        if (showType == 1) {
            tvTitle.text = "银行选择"
        } else {
            tvTitle.text = "支行选择"
        }
    }

    fun initRequest(isLoading: Boolean = true, str: String = "") {
        // Only non-blank search text resets to page 0. Refresh and load-more pass no text, so they
        // take svrName from the search box.
        if (str.isNotBlank()) {
            pageIndex = 0
        }
        // Example: typing "abc" sets pageIndex to 0 and svrName to "abc"; a later load-more sends
        // page 1 with "abc" taken from the box.
        val searchKey = if (str.isNotBlank()) str else tvSearch.text.toString()
        if (searchKey.isNotBlank()) {
            MyParms.maps.put("svrName", "" + searchKey)
        }
        MyParms.maps.put("pageIndex", "" + pageIndex)
        MyParms.maps.put("pageSize", "10")
        if (showType == 1) {
            HttpRequest.getHttpRequest().postRequestKVP(
                2,
                "Api/Platform/findBankSubBranchList",
                MyParms.maps,
                this
            )
        } else {
            // The "" + prefix turns a null bankNun into the text "null".
            MyParms.maps.put("svrId", "" + bankNun)
            HttpRequest.getHttpRequest().postRequestKVP(
                2,
                "Api/Platform/findBankSubBranchByIdList",
                MyParms.maps,
                this
            )
        }
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        var linearLayoutManager = LinearLayoutManager(this)
        var dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        bankAdapter = BankAdapter(showType, listDan)
        bankAdapter?.setAdapterClickListener(this)
        rvAllList.addItemDecoration(dividerItemDecoration)
        rvAllList.layoutManager = linearLayoutManager
        rvAllList.adapter = bankAdapter
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // This reuses the activity's own launch intent, so its original extras go back to the
        // caller along with the choice.
        var intent = intent
        if (showType == 1) {
            // Example: bank_branch_name "A" with bank_branch_no "123" returns "A-123"; branch mode
            // uses bank_branch_full_name instead.
            intent.putExtra(
                "pubic_other_flag",
                listDan.get(postion!!).bank_branch_name + "-" + listDan.get(postion).bank_branch_no
            )
        } else {
            intent.putExtra(
                "pubic_other_flag",
                listDan.get(postion!!).bank_branch_full_name + "-" + listDan.get(postion).bank_branch_no
            )
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        tvSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the box sends no request, so the list keeps its last results.
                if (s != null && s.isNotBlank()) {
                    initRequest(false, s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 0
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The increment happens before the request, and the failure callbacks undo it.
        pageIndex += 1
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread() {
            disLoadDialog()
            finishRefrsh()
            when (action) {
                "Api/Platform/findBankSubBranchByIdList", "Api/Platform/findBankSubBranchList" -> {
                    // finishRefrsh has already closed whichever indicator matches pageIndex; this
                    // also closes the refresh header on every successful list response.
                    sRefresh.finishRefresh()
                    var listData: List<ThreeBankBean>? = JSON.parseArray(
                        body?.getJSONArray("data").toString(),
                        ThreeBankBean::class.java
                    )
                    // Page 0 clears the list before adding, so a refresh or new search replaces
                    // the rows, while later pages append.
                    if (listData != null && listData.size > 0) {
                        setShowView(true)
                        if (pageIndex == 0) {
                            listDan.clear()
                        }
                        listDan.addAll(listData)
                    } else {
                        // An empty first page hides the list and shows the tip view; an empty
                        // later page only shows a toast and keeps the rows.
                        if (pageIndex == 0) {
                            setShowView(false)
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                            listDan.clear()
                        } else {
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    bankAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun setShowView(isShow: Boolean) {
        if (isShow) {
            rvAllList.visibility = View.VISIBLE
            llShowTip.visibility = View.GONE
        } else {
            rvAllList.visibility = View.GONE
            llShowTip.visibility = View.VISIBLE
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread() {
            disLoadDialog()
            finishRefrsh()
            var string = body?.getString("error_message")
            Toast.makeText(this, "" + string, Toast.LENGTH_SHORT).show()
            // Example: a failed load of page 2 sets pageIndex back to 1, so the next load-more
            // asks for page 2 again.
            if (pageIndex != 0) {
                pageIndex -= 1
            }
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread() {
            disLoadDialog()
            finishRefrsh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
            if (pageIndex != 0) {
                pageIndex -= 1
            }
        }
    }

    // Called before any rollback, so it goes by the page that was requested: 0 closes the refresh
    // header, any other page closes the load-more footer.
    fun finishRefrsh() {
        if (pageIndex == 0) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }

}
