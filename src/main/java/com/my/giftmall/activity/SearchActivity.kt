/*
 * Runs a search screen with a horizontal hot-search row, a horizontal history row and a two-column
 * result grid, each backed by one of the lists below. onCreate builds the adapters and then asks
 * for the hot list, and a successful hot-list reply triggers the history request, so the two load
 * in that order. Typing non-empty text hides the hot and history block and sends a search. Every
 * request fills the shared MyParms.maps, hands it to HttpRequest with this activity as listener,
 * and then clears it. Replies arrive in requestSuccess keyed by the request path and are applied
 * on the UI thread.
 */
package com.my.giftmall.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.my.giftmall.R
import com.my.giftmall.adapter.HistoryAdapter
import com.my.giftmall.adapter.ListAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CommodityBean
import com.calvato.mylibrary.bean.SearchBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_search_view.*

class SearchActivity : BaseActivity(),onAdappterListener,View.OnClickListener,RequestResultListener,
    OnRefreshListener{

    // The adapters are null until initData assigns them, which is why every later use goes through
    // ?.
    @Volatile var historyAdapter:HistoryAdapter ?= null
    @Volatile var historyAdapterTwo:HistoryAdapter ?= null
    @Volatile var listAdapter:ListAdapter ?= null
    // requestSuccess only clears and refills this list before notifying listAdapter, and
    // onAdappterViewClick indexes it by the clicked position.
    @Volatile var dataList  = ArrayList<CommodityBean>()
    @Volatile var hotList = ArrayList<SearchBean>()
    @Volatile var historyList = ArrayList<SearchBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_view)
        initData()
        initListener()
        requestHotList()
    }

    // isShow defaults to true, so the call from onCreate shows the loading dialog; each of the
    // three listener callbacks dismisses it.
    private fun requestHotList(isShow:Boolean = true) {
        MyParms.maps["moudleType"]="2"
        MyParms.maps["pageNum"]="1"
        MyParms.maps["pageSize"]="10"
        HttpRequest.getHttpRequest().getRequestSlash(2,"mobile/history/hotList",MyParms.maps,this)
        // Clearing the shared map right after the call keeps these keys out of the next request,
        // which fills the same map.
        MyParms.maps.clear()
        if(isShow) showLoadDialog()
    }

    private fun requestHistoryList() {
        // The phone value is read from SPUtils with "" as the default and cast to String.
        val phoneNet: String = SPUtils.getSpUtils().get(this@SearchActivity,"phone","") as String
        MyParms.maps["phone"] = "$phoneNet"
        MyParms.maps["moudleType"]="2"
        MyParms.maps["pageNum"]="1"
        MyParms.maps["pageSize"]="10"
        // No loading dialog is shown here, because this request runs from the hot-list success
        // handler after that dialog has been dismissed.
        HttpRequest.getHttpRequest().getRequestSlash(2,"history/list",MyParms.maps,this)
        MyParms.maps.clear()
    }

    override fun initData() {
        historyAdapter = HistoryAdapter(1,hotList)
        historyAdapter?.setAdapterClickListener(this@SearchActivity)
        //单列布局
        val linearLayoutManager = LinearLayoutManager(this)
        //设置方向
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvHotList.layoutManager = linearLayoutManager
        rvHotList.adapter = historyAdapter

        historyAdapterTwo = HistoryAdapter(2,historyList)
        historyAdapterTwo?.setAdapterClickListener(this@SearchActivity)
        //单列布局
        val linearLayoutManagerTwo = LinearLayoutManager(this)
        //设置方向
        linearLayoutManagerTwo.orientation = LinearLayoutManager.HORIZONTAL
        rvHistoryList.layoutManager = linearLayoutManagerTwo
        rvHistoryList.adapter = historyAdapterTwo

        //多列布局
        val gridLayoutManager = GridLayoutManager(this@SearchActivity,2)
        listAdapter = ListAdapter(this@SearchActivity,dataList)
        listAdapter?.setAdapterClickListener(this@SearchActivity)
        rvSearchList.layoutManager = gridLayoutManager
        rvSearchList.adapter = listAdapter
    }

    override fun initListener() {
        backBtn.setOnClickListener(this@SearchActivity)
        sRefresh.setOnRefreshListener(this@SearchActivity)
        etSearch.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val searchContent = s.toString()
                // Empty text brings the hot and history block back without sending a request.
                // Non-empty text sends one request per change, so typing three characters sends
                // three searches, and the reply handled last fills the grid.
                if(TextUtils.isEmpty(searchContent)){
                    llOneLay.visibility = View.VISIBLE
                    rvSearchList.visibility = View.GONE
                }else{
                    llOneLay.visibility = View.GONE
                    rvSearchList.visibility = View.VISIBLE
                    requestSearchList(searchContent)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    // Searches show no loading dialog, but their replies still call disLoadDialog.
    private fun requestSearchList(searchContent: String) {
        MyParms.maps["text"]="$searchContent"
        MyParms.maps["pageNum"]="1"
        MyParms.maps["pageSize"]="10"
        HttpRequest.getHttpRequest().getRequestSlash(2,"mobile/goodsGift/search",MyParms.maps,this)
        MyParms.maps.clear()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.backBtn->{
                finish()
            }
        }
    }

    // A pull to refresh only ends the refresh animation and reloads nothing.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        sRefresh.finishRefresh()
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // data1 is cast to Int. The values 1 and 2 are handled as hot and history clicks, which
        // only show a toast, and 3 is handled as a result click; postion must be non-null for the
        // 3 branch.
        when(data1 as Int){
            1->{
                val toast = Toast.makeText(this@SearchActivity, "热门搜索点击$postion", Toast.LENGTH_SHORT)
                toast.show()
            }
            2->{
                val toast = Toast.makeText(this@SearchActivity, "历史记录点击$postion", Toast.LENGTH_SHORT)
                toast.show()
            }
            3->{
                val publicId = dataList[postion!!].id
                val intent = Intent(this@SearchActivity,ProductDetailsActivity::class.java)
                // The product id from the clicked dataList entry is passed under this exact key.
                intent.putExtra("pubic_flag",publicId)
                startActivity(intent)
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Posting to the UI thread lets the dialog and adapters be touched from whichever thread
        // HttpRequest calls back on.
        runOnUiThread(object:Runnable{
            override fun run() {
                disLoadDialog()
                val bodyData  = body?.getString("msg")
                when(action){
                    "mobile/goodsGift/search"->{
                        val retrunData = JSON.parseArray(body?.getJSONObject("data")?.getJSONArray("datas").toString(),CommodityBean::class.java)
                        // An empty or missing result clears the previous query's items.
                        dataList.clear()
                        if(retrunData!=null && retrunData.size>0){
                            dataList.addAll(retrunData)
                        }
                        listAdapter?.notifyDataSetChanged()
                    }
                    "mobile/history/hotList"->{
                        val retrunDataTwo = JSON.parseArray(body?.getJSONObject("data")?.getJSONArray("datas").toString(),SearchBean::class.java)
                        // Unlike search results, an empty hot or history reply leaves the rows
                        // already shown.
                        if(retrunDataTwo!=null && retrunDataTwo.size>0){
                            hotList.clear()
                            hotList.addAll(retrunDataTwo)
                            historyAdapter?.notifyDataSetChanged()
                        }
                        // The history request runs only after a successful hot-list reply, even an
                        // empty one; a failed hot-list request leaves history unrequested.
                        requestHistoryList()
                    }
                    "history/list"->{
                        val retrunDataTwo = JSON.parseArray(body?.getJSONObject("data")?.getJSONArray("datas").toString(),SearchBean::class.java)
                        if(retrunDataTwo!=null && retrunDataTwo.size>0){
                            historyList.clear()
                            historyList.addAll(retrunDataTwo)
                            historyAdapterTwo?.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread(object:Runnable{
            override fun run() {
                disLoadDialog()
                val bodyData = body?.getString("msg")
                // With a null body or no msg, bodyData is null and the toast shows the text
                // "null".
                val toast = Toast.makeText(this@SearchActivity, bodyData.toString(), Toast.LENGTH_SHORT)
                toast.show()
            }
        })
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread(object:Runnable{
            override fun run() {
                disLoadDialog()
                // The failure text from HttpRequest is shown as it is, after the dialog is
                // dismissed.
                val toast = Toast.makeText(this@SearchActivity, mistake, Toast.LENGTH_SHORT)
                toast.show()
            }
        })
    }


}
