/*
 * Shows a paged, searchable list of a league's stores, lets the user tick stores and pick a
 * classification in StoreClassActivity, then posts the ticked store ids with that classification.
 * Every request is built in the shared MyParms.maps, posted through HttpRequest with this activity
 * as the listener, and the map is cleared straight after. Responses come back through
 * requestSuccess, requestFailureData or requestFault, which switch to the UI thread, close the
 * dialog and the refresh indicator, and then merge into or replace listStore. pageIndex is the
 * shared cursor: refresh sets it to 1, load-more raises it, and an empty or failed later page
 * lowers it again.
 */
package com.calvato.hedian.activity.index.operation_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.SetStoreClassAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ClassStoreBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_set_store_class_view.*

class SetStoreClassificationActivity : BaseActivity(), onAdappterListener, View.OnClickListener,
    OnRefreshListener, OnLoadMoreListener, RequestResultListener {
    // Read from the "pubic_flag" extra in initView, defaulting to 0 when absent; sent with both
    // list and save requests and passed on to StoreClassActivity.
    @Volatile
    var leagueld = 0

    // Stays null until initData runs, which is why every use goes through ?.
    @Volatile
    var setStoreClassAdapter: SetStoreClassAdapter? = null

    // The adapter holds this same instance, so the shown code only changes it in place
    // (clear/addAll/isChecked) and then notifies the adapter.
    @Volatile
    var listStore: ArrayList<ClassStoreBean> = arrayListOf<ClassStoreBean>()

    // One-based page sent as pageNum; finishRefresh also reads it to decide which indicator to
    // close.
    @Volatile
    var pageIndex: Int = 1
    // initView must run before initRequest so leagueld is set, and initData before any response so
    // the adapter exists to notify.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_store_class_view)
        initView()
        initData()
        initListener()
        initRequest("")
    }

    override fun initView() {
        intent.apply {
            leagueld = getIntExtra("pubic_flag", 0)
        }
    }

    // Builds the list query from leagueld, pageIndex and a fixed page size of 10, adding "search"
    // only when it is non-empty; for example, page 3 with "abc" sends leagueId, pageNum 3,
    // pageSize 10 and search "abc". isLoading = false skips the dialog when the refresh layout or
    // typing already gives feedback.
    fun initRequest(search: String, isLoading: Boolean = true) {
        MyParms.maps.put("leagueId", leagueld)
        MyParms.maps.put("pageNum", pageIndex)
        MyParms.maps.put("pageSize", 10)
        if (!TextUtils.isEmpty(search)) {
            MyParms.maps.put("search", search)
        }
        HttpRequest.httpRequest.postJsonRequest(
            2,
            "v2_1/marketing/league/store/list",
            MyParms.maps,
            this
        )
        // Clearing keeps these keys out of the next request, which also builds in MyParms.maps.
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val layoutManager = LinearLayoutManager(this)
        setStoreClassAdapter = SetStoreClassAdapter(this, listStore)
        setStoreClassAdapter?.setAdapterClickListener(this)
        rvListCard.layoutManager = layoutManager
        rvListCard.addItemDecoration(SpaceItemDecoration(0, 30))
        rvListCard.adapter = setStoreClassAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        saveBtn.setOnClickListener(this)
        tvClass.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        etRecordSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit empties the list and goes back to page 1. Cleared text sends no request,
            // so the list stays empty until a pull-to-refresh. Here the text is sent untrimmed,
            // unlike in onRefresh and onLoadMore.
            override fun afterTextChanged(str: Editable?) {
                listStore.clear()
                setStoreClassAdapter?.notifyDataSetChanged()
                pageIndex = 1
                if (!TextUtils.isEmpty(str)) {
                    initRequest(str.toString(), false)
                }
            }

        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        var search = etRecordSearch.editableText.toString()
        initRequest(search.trim(), false)
    }

    // Raised before the request; if the page comes back empty or fails, the handlers lower it so
    // the next load-more asks for the same page again.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex += 1
        var search = etRecordSearch.editableText.toString()
        initRequest(search.trim(), false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flBack -> {
                finish()
            }
            R.id.tvClass -> {
                var intent = Intent(this, StoreClassActivity::class.java)
                intent.putExtra("pubic_flag", leagueld)
                // Request code 666 is matched in onActivityResult.
                startActivityForResult(intent, 666)
            }

            // Checks run in this order: a classification is chosen, the list is not empty, and at
            // least one store is ticked. Each failed check shows a toast and sends nothing.
            R.id.saveBtn -> {
                var sort_name = tvClass.text.toString()
                if (TextUtils.isEmpty(sort_name.trim())) {
                    Toast.makeText(this, "请选择一个店铺分类", Toast.LENGTH_SHORT).show()
                    return
                }
                if (listStore.size == 0) {
                    Toast.makeText(this, "当前暂无数据", Toast.LENGTH_SHORT).show()
                    return
                }
                var filter = listStore.filter {
                    it.isChecked
                }
                if (filter.size == 0) {
                    Toast.makeText(this, "请选择一个店铺", Toast.LENGTH_SHORT).show()
                    return
                }
                var ids = arrayListOf<Int>()
                for (bean in filter) {
                    ids.add(bean.storeId)
                }

                MyParms.maps.put("leagueId", leagueld)
                // The tag is the id string stored by onActivityResult; the text shows only the
                // name.
                MyParms.maps.put("sortId", tvClass.tag)
                MyParms.maps.put("storeId", ids)
                HttpRequest.httpRequest.postJsonRequest(
                    2,
                    "v2_1/marketing/league/store/sort",
                    MyParms.maps,
                    this
                )
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    // data1 is read as the new checked state for the row. A null position or a non-Boolean value
    // throws, and the exception is caught and only printed.
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        try {
            var b = data1 as Boolean
            listStore[postion!!].isChecked = b
            setStoreClassAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                666 -> {
                    // Expects "id=name": "7=Food" sets text "Food" and tag "7". With "7=A=B" the
                    // text is "A" and the rest is ignored.
                    var str = data?.getStringExtra("aliance_id")
                    if (!TextUtils.isEmpty(str) && str!!.contains("=")) {
                        var split = str.split("=")
                        tvClass.text = "" + split[1]
                        tvClass.tag = "" + split[0]
                    }
                }
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Runs before pageIndex changes below, so a later page closes load-more and not
            // refresh.
            finishRefresh()
            when (action) {
                "v2_1/marketing/league/store/list" -> {
                    var jsonArray = body?.getJSONObject("data")?.getJSONArray("datas")
                    var list = JSON.parseArray(jsonArray.toString(), ClassStoreBean::class.java)
                    // Page 1 replaces the list and later pages append. An empty later page lowers
                    // pageIndex, so the data already shown stays.
                    if (list != null && list.size > 0) {
                        if (pageIndex == 1) {
                            listStore.clear()
                        }
                        listStore.addAll(list)
                    } else {
                        if (pageIndex == 1) {
                            listStore.clear()

                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            pageIndex -= 1
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    setStoreClassAdapter?.notifyDataSetChanged()

                }
                "v2_1/marketing/league/store/sort" -> {
                    Toast.makeText(this, "保存分类成功", Toast.LENGTH_SHORT).show()
                    // After saving, the list reloads from page 1 with the current search, so the
                    // checked states come from the new response.
                    pageIndex = 1
                    var search = etRecordSearch.editableText.toString()
                    initRequest(search.trim())
                }
            }
        }

    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            var toString = body?.getString("error_message")
            Toast.makeText(this, "" + toString, Toast.LENGTH_SHORT).show()
            // A failed first list page empties the list; a failed later page keeps it and steps back.
            if (action == "v2_1/marketing/league/store/list") {
                if (pageIndex == 1) listStore.clear() else pageIndex -= 1
            }
            setStoreClassAdapter?.notifyDataSetChanged()
        }
    }

    // Unlike requestFailureData, this keeps the list and does not notify the adapter; it only
    // lowers a later list page.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (action == "v2_1/marketing/league/store/list" && pageIndex > 1) pageIndex -= 1
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

    // Whether refresh or load-more is closed depends only on pageIndex, so a pull-to-refresh while
    // pageIndex > 1 would close load-more. Callers reset pageIndex to 1 before refreshing so the
    // two agree.
    fun finishRefresh() {
        if (pageIndex == 1) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }


}
