/*
 * Shows a paged list of league share records for one league, filtered by year-month, search text
 * and purchase status. The date picker, search box, status dialog, pull-to-refresh and load-more
 * each update pageIndex and any filter, then call initRequest, which posts the parameters with
 * this activity as the result listener. requestSuccess merges each returned page into listData,
 * and the failure callbacks step pageIndex back. tvTime and etRecordSearch hold the current date
 * and search filter, which every later request reads again. onCreate runs initData before the
 * first initRequest so the adapter is attached before results arrive.
 */
package com.calvato.hedian.activity.index.alliance_card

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
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.ShareCollectRecordAapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueLShareBean
import com.calvato.mylibrary.dialog.ShareTypeDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import kotlinx.android.synthetic.main.activity_share_collection_record_view.*

import java.util.Date

//分享记录
class ShareCollectionRecordActivity : BaseActivity(), View.OnClickListener, RequestResultListener, OnDialogListener, OnRefreshListener, OnLoadMoreListener {
    @Volatile
    var timeDialog: TimePickerDialog? = null

    /**
     * Page number sent as pageNum, starting at 1. Filter changes and refresh reset it to 1,
     * load-more increments it, and an empty or failed later page steps it back.
     */
    @Volatile
    var pageIndex: Int = 1

    @Volatile
    var leagueId: Int = 0

    /**
     * While this is 0, initRequest sends no status key. Only the dialog callback changes it.
     */
    @Volatile
    var status: Int = 0//0 全部 1是未购买,2是已购买

    @Volatile
    var shareCollectRecordAapter: ShareCollectRecordAapter? = null

    /**
     * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged is
     * called.
     */
    @Volatile
    var listData = java.util.ArrayList<LeagueLShareBean>()

    /**
     * 时间选择器
     */
    val timeListener = OnDateSetListener { timePickerView, millseconds ->
        val date = Date(millseconds)
        // If formatting returns null, the current system year-month is shown and used instead.
        var time = PublicTools.getTools().getTimes(date, 2)
        if (time == null) {
            time = PublicTools.getTools().getSysTimeYm()
        }
        tvTime.text = time

        // A new month restarts at the first page and keeps the current search text.
        pageIndex = 1
        initRequest(etRecordSearch.getEditableText().toString().trim(), time)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_collection_record_view)
        initView()
        initCalendar()
        initData()
        initListener()
        initRequest("", PublicTools.getTools().getSysTimeYm())
    }

    override fun initView() {
        tvTime.text = PublicTools.getTools().getSysTimeYm()
        // Taken from the "pubic_flag" extra, or 0 when the extra is absent.
        leagueId = intent.getIntExtra("pubic_flag", 0)
    }


    /**
     * 初始化请求
     */
    private fun initRequest(search: String, data: String, isLoading: Boolean = true) {
        // The map from MyParms.getMaps() is filled here and cleared right after postJsonRequest
        // returns, so keys from one request do not carry into the next.
        MyParms.getMaps().put("date", data)
        MyParms.getMaps().put("leagueId", leagueId)
        MyParms.getMaps().put("pageNum", pageIndex)
        MyParms.getMaps().put("pageSize", 10)
        MyParms.getMaps().put("search", search)
        if (status != 0) MyParms.getMaps().put("status", status)
        // The action string must match the branch in requestSuccess, or the response is ignored.
        HttpRequest.getHttpRequest().postJsonRequest(2, "v2_1/marketing/league/share/list", MyParms.getMaps(), this)
        MyParms.getMaps().clear()
        // Only the first load, a date change and a status change show the blocking dialog.
        // Refresh, load-more and search pass false.
        if (isLoading) showLoadDialog()
    }

    /**
     * 初始化日历控件
     */
    private fun initCalendar() {
        // Built once, then reused on each tvTime click. The picker shows only year and month, and
        // it reports the choice through timeListener.
        timeDialog = TimePickerDialog.Builder()
                .setCallBack(timeListener)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("时间")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(resources.getColor(R.color.dan_jin))
                .setType(Type.YEAR_MONTH)
                .setWheelItemTextNormalColor(resources.getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.black))
                .setWheelItemTextSize(12)
                .build()
    }


    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        shareCollectRecordAapter = ShareCollectRecordAapter(this, listData)
        rvList.addItemDecoration(dividerItemDecoration)
        rvList.layoutManager = linearLayoutManager
        rvList.adapter = shareCollectRecordAapter

    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        tvStatus.setOnClickListener(this)
        tvTime.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        etRecordSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(str: Editable?) {
                pageIndex = 1
                // The list is cleared on every edit. When the box becomes empty no request is
                // sent, so the list stays empty until a refresh, date or status change reloads it.
                listData.clear()
                shareCollectRecordAapter?.notifyDataSetChanged()
                if (!TextUtils.isEmpty(str)) initRequest(etRecordSearch.getEditableText().toString().trim(), tvTime.text.toString().trim(), isLoading = false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        initRequest(etRecordSearch.getEditableText().toString().trim(), tvTime.text.toString().trim(), isLoading = false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: with pages 1 and 2 loaded, this asks for page 3. If page 3 is empty or fails,
        // pageIndex drops back to 2, so the next load-more asks for 3 again.
        pageIndex++
        initRequest(etRecordSearch.getEditableText().toString().trim(), tvTime.text.toString().trim(), isLoading = false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.tvTime -> {
                timeDialog?.show(supportFragmentManager, "")
            }
            R.id.tvStatus -> {
                ShareTypeDialog(this, this).show()
            }
        }
    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when (position) {
            // Position 8 carries the chosen status in data. A value that is not an Int throws on
            // the cast and is caught below, which leaves status and the list unchanged.
            8 -> {
                try {
                    status = data as Int
                    if (status == 1) tvStatus.text = "未购买" else tvStatus.text = "已购买"
                    pageIndex = 1
                    initRequest(etRecordSearch.getEditableText().toString().trim(), tvTime.text.toString().trim())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // The UI work is posted to the main thread, whichever thread delivers the callback.
        runOnUiThread {
            disLoadDialog()
            // This runs before any pageIndex rollback, so a response to page 2 or later stops the
            // load-more indicator, not the refresh one.
            finishRefresh()

            when (action) {
                "v2_1/marketing/league/share/list" -> {
                    // The list is read from data.datas. The check below treats a null or empty
                    // parse result as a page with no rows.
                    val jsonArray = body?.getJSONObject("data")?.getJSONArray("datas")
                    val parseList = JSON.parseArray("$jsonArray", LeagueLShareBean::class.java)
                    if (parseList != null && parseList.size > 0) {
                        // Page 1 replaces the list, and later pages are appended.
                        if (pageIndex == 1) listData.clear()
                        listData.addAll(parseList)
                    } else {
                        // An empty first page clears the list and shows a no-data toast. An empty
                        // later page steps pageIndex back and shows a no-more-data toast.
                        if (pageIndex == 1) {
                            listData.clear()
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            pageIndex--
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    shareCollectRecordAapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Page 1 is the lowest page, so only later pages are stepped back after a failure.
            if (pageIndex > 1) pageIndex--
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // This rolls back the same way as requestFailureData, so the failed page is asked for
            // again on the next load-more.
            if (pageIndex > 1) pageIndex--
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The current page decides which indicator ends: page 1 came from a refresh or a filter
     * change, and higher pages came from load-more.
     */
    private fun finishRefresh() {
        if (pageIndex == 1) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }

}
