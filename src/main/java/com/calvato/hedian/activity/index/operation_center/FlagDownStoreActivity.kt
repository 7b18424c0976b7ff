/*
 * Shows a paged list of store records loaded from "findAllianceStoreListInfo" and lets the user
 * send a renewal reminder to a store or open one directly. Each request is built by filling the
 * shared MyParms.maps, posting it through HttpRequest with this activity as the listener, and then
 * clearing the map. Results come back through requestSuccess, requestFailureData or requestFault,
 * and each one switches to the UI thread. pageIndex is shared state: a refresh sets it to 0, a
 * load-more raises it by one, and a failed or empty later page lowers it again.
 */
package com.calvato.hedian.activity.index.operation_center

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.FlagDwonStoreAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ItsStoreBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration

class FlagDownStoreActivity : BaseActivity(), onAdappterListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnRefreshListener, OnLoadMoreListener, RequestResultListener {

    /**
     * Built in initData over listItsStoreBean, so the adapter draws the same list instance that
     * requestSuccess changes.
     */
    @Volatile
    var flagDwonStoreAdapter: FlagDwonStoreAdapter?=null
    /**
     * Zero-based page number sent to the server. finishRefresh also reads it to decide which
     * indicator to close.
     */
    @Volatile
    var pageIndex=0
    /**
     * Backing list shared with the adapter. Page 0 replaces its contents and later pages append to
     * it.
     */
    @Volatile
    var listItsStoreBean:ArrayList<ItsStoreBean> = ArrayList()
    /**
     * Row index of the last item action, or -1 when there was none or the adapter passed a null
     * position.
     */
    @Volatile
    var choosePosition:Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flag_down_store_view)

        initRequest()

        initData()
        initListener()

    }

    /**
     * Refresh and load-more pass false because the refresh layout shows its own indicator.
     * Clearing the shared map after the post keeps these keys out of the next request built on it.
     */
    fun initRequest(isLoading:Boolean=true) {
        MyParms.maps.put("phone", "" + SPUtils.spUtils.get(this, "phone", ""))
        MyParms.maps.put("pageIndex", "" + pageIndex)
        MyParms.maps.put("pageSize", "10")
        HttpRequest.httpRequest.postRequestKVP(1, "findAllianceStoreListInfo", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        // The time-sort button is checked before initListener registers the change listener, so
        // this first selection shows no toast.
        findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbTimeSort)
        val layoutManager = LinearLayoutManager(this)
        flagDwonStoreAdapter = FlagDwonStoreAdapter(this,listItsStoreBean)
        flagDwonStoreAdapter?.setAdapterClickListener(this)
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = layoutManager
        rvList.addItemDecoration(SpaceItemDecoration(0,20))
        rvList.adapter = flagDwonStoreAdapter
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rgChoose).setOnCheckedChangeListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Going back to page 0 makes requestSuccess replace the list instead of appending to it.
        pageIndex = 0
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request is sent. For example, at page 2 a load-more asks
        // for page 3, and an empty or failed reply sets pageIndex back to 2, so the next load-more
        // asks for page 3 again.
        pageIndex++
        initRequest(false)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        // Only shows a toast for the chosen order. The list and the request stay unchanged.
        when(checkedId){
            /*时间排序*/
            R.id.rbTimeSort -> {
                Toast.makeText(this@FlagDownStoreActivity, "按到期时间", Toast.LENGTH_SHORT).show()
            }
            /*收益金额排序*/
            R.id.rbMoneySort -> {
                Toast.makeText(this@FlagDownStoreActivity, "按收益金额", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.my.giftmall.R.id.flBack -> {
                finish()
            }
        }
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // A null position becomes -1, which the range check below rejects.
        choosePosition = postion?:-1
        if(choosePosition>=0 && listItsStoreBean.size>0 && listItsStoreBean.size>choosePosition){
            // data1 carries the action code: 1 sends a reminder using the row's storePhone, and 2
            // opens the store using its storeId. Any other code sends nothing but still clears the
            // map and shows the dialog.
            when(data1 as Int){
                1 -> {
                    val storePhone = listItsStoreBean[choosePosition].storePhone
                    MyParms.maps.put("phone", "" + storePhone)
                    HttpRequest.httpRequest.postRequestKVP(1, "renewalReminderStore", MyParms.maps, this)
                }
                2 -> {
                    val storeId = listItsStoreBean[choosePosition].storeId
                    MyParms.maps.put("storeId", "" + storeId)
                    HttpRequest.httpRequest.postRequestKVP(1, "openDirectlyStore", MyParms.maps, this)
                }
            }
            MyParms.maps.clear()
            showLoadDialog()
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Every outcome first closes the loading dialog and the active refresh or load-more
        // indicator.
        runOnUiThread{
            disLoadDialog()
            finishRefresh()
            when(action) {

                "renewalReminderStore" -> {
                    Toast.makeText(this@FlagDownStoreActivity, "提醒续费成功", Toast.LENGTH_SHORT).show()
                }
                "openDirectlyStore" -> {
                    // Sets the clicked row's status to "0" and redraws, but only while
                    // choosePosition still points inside the list.
                    if(choosePosition>=0 && listItsStoreBean.size>0 && listItsStoreBean.size>choosePosition) {
                        if (choosePosition >= 0 && listItsStoreBean.size > 0 && listItsStoreBean.size >= choosePosition) {
                            listItsStoreBean[choosePosition].status = "0"
                            flagDwonStoreAdapter?.notifyDataSetChanged()
                        }
                    }
                }
                "findAllianceStoreListInfo" -> {

                        val data = body?.getJSONArray("data")
                        val parseArray = JSON.parseArray(data.toString(), ItsStoreBean::class.java)
                        if (parseArray != null && parseArray.size > 0) {
                            // Example: page 0 with 10 items clears the list and then holds 10
                            // rows, and page 1 with 10 more items brings it to 20.
                            if (pageIndex == 0) {
                                listItsStoreBean.clear()
                            }
                            listItsStoreBean.addAll(parseArray)
                            flagDwonStoreAdapter?.notifyDataSetChanged()
                        } else {
                            // An empty page 0 clears the list so old rows disappear. An empty
                            // later page undoes the increment made by onLoadMore.
                            if (pageIndex == 0) {
                                listItsStoreBean.clear()
                                flagDwonStoreAdapter?.notifyDataSetChanged()
                                Toast.makeText(this@FlagDownStoreActivity, "暂无数据", Toast.LENGTH_SHORT).show()
                            } else {
                                pageIndex--
                                Toast.makeText(this@FlagDownStoreActivity, "没有更多数据了", Toast.LENGTH_SHORT).show()
                            }
                        }

                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread{
            disLoadDialog()
            finishRefresh()
            // Only list requests change pageIndex, so only they roll it back. The > 0 check keeps
            // it from going below zero.
            if (action == "findAllianceStoreListInfo" && pageIndex > 0) pageIndex--
            val message = body?.getString("error_message")
            Toast.makeText(this@FlagDownStoreActivity, ""+message, Toast.LENGTH_SHORT).show()
        }
    }
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread{
            disLoadDialog()
            finishRefresh()
            if (action == "findAllianceStoreListInfo" && pageIndex > 0) pageIndex--
            Toast.makeText(this@FlagDownStoreActivity, ""+mistake, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * It is called before any rollback, so it sees the page that was requested: page 0 closes the
     * refresh indicator, and any higher page closes the load-more indicator.
     */
    fun finishRefresh() {
        if (pageIndex==0){
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }

}
