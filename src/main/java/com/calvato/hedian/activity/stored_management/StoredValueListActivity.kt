/*
 * Shows a store's stored-value users in a paged, pull-to-refresh list and sends stored-value
 * requests for a chosen user. List pages are fetched by initRequest, and stored-value requests are
 * sent by requestData. Both build their parameters in the shared MyParms.maps and post them
 * through HttpRequest with this activity as listener. Row clicks, the add button and dialog
 * callbacks pass numeric codes that pick the next dialog or request. Every response arrives in
 * requestSuccess, requestFailureData or requestFault, which switch to the UI thread, stop the
 * refresh indicators and branch on the endpoint path.
 */
package com.calvato.hedian.activity.stored_management

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.StoreValueAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.StoredValueBean
import com.calvato.mylibrary.dialog.StoredValueDialog
import com.calvato.mylibrary.dialog.SureStoredValueDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_stored_value_list_view.*

class StoredValueListActivity : BaseActivity() ,View.OnClickListener ,onAdappterListener,OnDialogListener, RequestResultListener,OnRefreshListener,OnRefreshLoadMoreListener{
    // Zero-based page number sent with each list request. At 0 the next list response replaces the
    // list; above 0 it appends. An empty or failed load-more steps it back.
    @Volatile var pageIndex:Int = 0
    // User that stored-value requests act on. It is set by row clicks and dialog codes 1 to 3, and
    // requestData reads its phone, name and image.
    @Volatile var storedBean: StoredValueBean?=null
    @Volatile var storeValueAdapter: StoreValueAdapter?=null
    // The adapter holds this same list instance, so it is changed in place and then followed by
    // notifyDataSetChanged.
    @Volatile var storedListData= arrayListOf<StoredValueBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stored_value_list_view)

        initListener()
        initData()
        initRequest()
    }

    // Sends the store id read under "store_id", the current pageIndex and a page size of 10. The
    // map is cleared after posting so the next request built in it starts empty. Pull callbacks
    // pass false because the refresh layout shows its own indicator.
    private fun initRequest(isShow:Boolean = true) {
        val o = SPUtils.spUtils.get(this@StoredValueListActivity,"store_id","")
        MyParms.maps["storeId"] = "$o"
        MyParms.maps["pageIndex"] = "$pageIndex"
        MyParms.maps["pageSize"] = "10"
        HttpRequest.httpRequest.postRequestKVP(2,"Api/Platform/findStoredValueUserList",MyParms.maps,this)
        MyParms.maps.clear()
        if (isShow){
            showLoadDialog()
        }
    }
    override fun initListener() {
        flBack.setOnClickListener(this)
        addBtn.setOnClickListener(this)

        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }
    // Binds the adapter over storedListData and registers this activity for row clicks.
    override fun initData() {
        var mLayoutManager: RecyclerView.LayoutManager
        var divider : RecyclerView.ItemDecoration
        mLayoutManager = LinearLayoutManager(this)
        divider = DividerItemDecoration(this,
            DividerItemDecoration.VERTICAL)
        storeValueAdapter = StoreValueAdapter(this,storedListData)
        storeValueAdapter?.setAdapterClickListener(this)
        rvList.layoutManager = mLayoutManager
        rvList.addItemDecoration(divider)
        rvList.adapter = storeValueAdapter

    }

    // Page 0 makes the list response clear the old rows before adding new ones.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 0
        initRequest(false)
    }

    // For example, 1 becomes 2 and asks for rows 21 to 30. An empty or failed response moves it
    // back to 1.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        initRequest(false)
    }

    // data1 is cast to Int and used as the dialog mode, and data2 is cast to the row's bean. Modes
    // 1 and 2 open StoredValueDialog in that mode; other values do nothing.
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        val position = data1 as Int
        storedBean = data2 as StoredValueBean
        when(position){
            1 -> StoredValueDialog(this@StoredValueListActivity,1,this,storedBean).show()
            2 -> StoredValueDialog(this@StoredValueListActivity,2,this,storedBean).show()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Opens the mode-2 dialog with whatever storedBean currently holds.
            R.id.addBtn -> StoredValueDialog(this@StoredValueListActivity,2,this,storedBean).show()
            R.id.flBack -> finish()
        }
    }

    // Routes dialog results. Codes 1 and 2 keep the dialog's bean and open a confirmation dialog
    // with mode 4 or 5, which are the codes handled below. Code 3 sends a type-2 request at once.
    // Code 6 reloads from page 0.
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        val money = "" + data2
        when(position){
            1 -> {
                storedBean = data as StoredValueBean
                SureStoredValueDialog(this@StoredValueListActivity,4,this,storedBean?.svr_phone,money).show()
            }
            2 -> {
                storedBean = data as StoredValueBean
                SureStoredValueDialog(this@StoredValueListActivity,5,this,storedBean?.svr_phone,money).show()
            }
            3 -> {
                storedBean = data as StoredValueBean
                requestData(2,storedBean?.svr_phone ?:null,money)
            }
            // Codes 4 and 5 ignore data and use storedBean kept from the earlier step.
            4 -> {
                requestData(1,storedBean?.svr_phone ?:null,money)
            }
            5 -> {
                requestData(2,storedBean?.svr_phone ?:null,money)
            }
            6 -> {
                pageIndex = 0
                initRequest()
            }
        }
    }

    // Type 1 posts to the Kc endpoint, and any other type posts to addWxUserStoredValue. Name and
    // image come from storedBean, not from the phone argument.
    private fun requestData(type: Int, phone: String?, money: String) {
        val o = SPUtils.spUtils.get(this@StoredValueListActivity,"store_id","")
        MyParms.maps["svrPhone"] = "$phone"
        MyParms.maps["storeId"] = "$o"
        MyParms.maps["svrName"] = "${storedBean?.svr_name}"
        MyParms.maps["svrImg"] = "${storedBean?.svr_img}"
        MyParms.maps["svrAmount"] = "$money"
        if (type == 1){
            HttpRequest.httpRequest.postRequestKVP(2,"Api/Platform/addWxUserStoredValueKc",MyParms.maps,this)
        }else {
            HttpRequest.httpRequest.postRequestKVP(2,"Api/Platform/addWxUserStoredValue",MyParms.maps,this)
        }
        MyParms.maps.clear()
        showLoadDialog()
    }

    // Chooses the header or the footer from pageIndex, so each handler calls it before changing
    // pageIndex.
    private fun finishRefresh() {
        if (pageIndex == 0) sRefresh.finishRefresh() else sRefresh.finishLoadMore()
    }
    // Runs on the UI thread, and the action path selects how the response is handled.
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when(action){
                "Api/Platform/findStoredValueUserList" -> {
                    val errBody:JSONArray? = body?.getJSONArray("data")
                    val listData = JSON.parseArray("$errBody",StoredValueBean::class.java)
                    // A null or empty parsed list falls to the else branch.
                    if (listData != null && listData.size >0){
                        if (pageIndex == 0){
                            storedListData.clear()
                        }
                        storedListData.addAll(listData)
                    }else{
                        // On page 0 this only shows a toast. On later pages pageIndex steps back,
                        // so the next load-more asks for the same page again.
                        if (pageIndex == 0){
                            Toast.makeText(this@StoredValueListActivity, "暂无数据", Toast.LENGTH_SHORT).show()
                        }else{
                            pageIndex --
                            Toast.makeText(this@StoredValueListActivity, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    storeValueAdapter?.notifyDataSetChanged()
                }
                "Api/Platform/addWxUserStoredValueKc","Api/Platform/addWxUserStoredValue" -> {
                    // Shows the server's error_message text, then reloads from page 0 with the
                    // loading dialog.
                    val errBody = body?.getString("error_message")
                    Toast.makeText(this@StoredValueListActivity, "$errBody", Toast.LENGTH_SHORT).show()
                    pageIndex = 0
                    initRequest()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Undoes a load-more increment, so a failed page 3 returns to 2. Failures of the
            // stored-value endpoints leave pageIndex unchanged.
            if (action == "Api/Platform/findStoredValueUserList" && pageIndex > 0) pageIndex--
            val err = body?.getString("error_message")
            Toast.makeText(this@StoredValueListActivity, "$err", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Uses the same page rollback as requestFailureData, but shows the given mistake text.
            if (action == "Api/Platform/findStoredValueUserList" && pageIndex > 0) pageIndex--
            Toast.makeText(this@StoredValueListActivity, mistake, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        storedBean = null
        super.onDestroy()
    }
}
