/*
 * Shows a paged, searchable list of write-off log records for the store saved in preferences.
 * Every request goes through iniRequest, which posts "findWriteoffLogList" and gets its answer
 * through the RequestResultListener callbacks. Those callbacks run on the UI thread, stop the
 * refresh indicator and merge the results into listRecode, the list the adapter was built with.
 * The pageIndex field links these steps: refresh and search reset it to 0, load-more increments
 * it, a failed later page rolls it back, and finishResh reads it to pick which indicator to stop.
 */
package com.calvato.hedian.activity.index.scan

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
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
import com.calvato.hedian.adapter.WriteOffRecordAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.WriteRecordBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_write_off_record_view.*

class WriteOffRecordActivity : BaseActivity(), View.OnClickListener, onAdappterListener, OnRefreshListener, OnLoadMoreListener, RequestResultListener {

    // Zero-based page of the latest request. For page 0 the result replaces the list, and for any
    // higher page the result is appended.
    @Volatile
    var pageIndex: Int = 0       // 用于添加数据
    var writeOffRecordAdapter: WriteOffRecordAdapter? = null
    // List handed to the adapter in initData. It is cleared and refilled in place, and the adapter
    // is notified after each change.
    @Volatile
    var listRecode: ArrayList<WriteRecordBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_off_record_view)
        // Loads page 0 with the loading dialog shown. This is the only call that passes isLoading
        // as true.
        iniRequest()
        initData()
        initListener()
    }

    // The pageIndex parameter shadows the field, so a caller that omits it requests page 0
    // whatever the field holds. The request map is shared, so it is filled, posted with request
    // code 1 and cleared straight after, which leaves it empty for the next request. userId is
    // only put when a search string is given, so an empty search asks for all records.
    fun iniRequest(isLoading: Boolean = true, searchStr: String = "", pageIndex: Int = 0) {
        if (!TextUtils.isEmpty(searchStr)) {
            MyParms.maps["userId"] = "" + searchStr
        }
        MyParms.maps["pageIndex"] = "" + pageIndex
        MyParms.maps["storeId"] = "" + SPUtils.spUtils[this, "store_id", ""]
        MyParms.maps["pageSize"] = "10"
        HttpRequest.getHttpRequest().postRequestKVP(1, "findWriteoffLogList", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading) showLoadDialog()
    }

    override fun initData() {
        val layoutMan = LinearLayoutManager(this)
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        writeOffRecordAdapter = WriteOffRecordAdapter(listRecode)
        writeOffRecordAdapter?.setAdapterClickListener(this)
        rvHxList.addItemDecoration(decoration)
        rvHxList.layoutManager = layoutMan
        rvHxList.adapter = writeOffRecordAdapter
    }

    override fun initListener() {
        flRecordBack.setOnClickListener(this)
        recordRefresh.setOnRefreshListener(this)
        recordRefresh.setOnLoadMoreListener(this)
        etRecordSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            /**
             * 监听输入，然后实时搜索数据
             */
            override fun afterTextChanged(editable: Editable?) {
                // Each edit restarts at page 0 with the trimmed text, so the reply replaces the
                // list instead of being appended to it.
                val ss = editable.toString().trim()
                pageIndex = 0
                iniRequest(false, ss)
            }
        })
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flRecordBack -> finish()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh reloads page 0 with the current search text, so any filter the user
        // typed is kept.
        pageIndex = 0
        iniRequest(false, etRecordSearch.text.toString().trim())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances the field and passes it explicitly. For example, after two load-mores the
        // request asks for page 2.
        pageIndex++
        iniRequest(false, etRecordSearch.text.toString().trim(), pageIndex)
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // View and list updates are posted to the main thread.
        runOnUiThread {
            disLoadDialog()
            // finishResh runs while pageIndex still equals the page that was requested.
            finishResh()
            when (action) {
                "findWriteoffLogList" -> {
                    // Records sit under data.data in the response body.
                    val jsVal = body?.getJSONObject("data")?.getJSONArray("data")
                    val beanLists = JSON.parseArray(jsVal.toString(), WriteRecordBean::class.java)
                    // A non-empty page shows the list. On page 0 the old rows are cleared first,
                    // so a new search or refresh does not mix with earlier results.
                    if (beanLists != null && beanLists.size > 0) {
                        rvHxList.visibility = View.VISIBLE
                        llShowTip.visibility = View.GONE
                        if (pageIndex == 0) {
                            listRecode.clear()
                        }
                        listRecode.addAll(beanLists)
                    } else {
                        // An empty or missing page 0 means there are no matches at all, so the tip
                        // view replaces the list. An empty later page only reports that there is
                        // no more data and keeps the rows already shown.
                        if (pageIndex == 0) {
                            rvHxList.visibility = View.GONE
                            llShowTip.visibility = View.VISIBLE
                            if (listRecode.size > 0) {
                                listRecode.clear()
                            }
                        } else {
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    writeOffRecordAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishResh()
            // A failed first page shows nothing and keeps pageIndex at 0. A failed later page
            // steps pageIndex back, for example from 2 to 1, so the next load-more asks for page 2
            // again, and the server's error_message is shown.
            if (pageIndex == 0) {
            } else {
                pageIndex--
                val strError = body?.getString("error_message")
                Toast.makeText(this, "" + strError, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishResh()
            // Same rollback as requestFailureData, but it shows the transport error text instead.
            if (pageIndex == 0) {
            } else {
                pageIndex--
                Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /***
     * 刷新或者记载数据完成时隐藏
     */
    fun finishResh() {
        // Page 0 comes from a refresh or search and any higher page from load-more, so the
        // matching indicator is stopped.
        if (pageIndex == 0) {
            recordRefresh.finishRefresh()
        } else {
            recordRefresh.finishLoadMore()
        }
    }

}
