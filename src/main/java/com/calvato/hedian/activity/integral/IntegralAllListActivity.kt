/*
 * Shows a searchable, paged list of integral marketing records for the store id saved in SPUtils,
 * fetched ten at a time from the getrecord endpoint. Typing in the search box, pull-to-refresh and
 * load-more each set pageIndex and then call initRequest, which fills the shared MyParms.maps and
 * registers this activity as the listener. Results come back through requestSuccess,
 * requestFailureData or requestFault. Each of these runs on the UI thread, closes the loading
 * dialog and the active indicator, and reads pageIndex to decide whether page 1 replaces listDan
 * or a later page extends it.
 */
package com.calvato.hedian.activity.integral

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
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
import com.calvato.dianfengshan.IntegralMarketingAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.IntegralBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

class IntegralAllListActivity : BaseActivity(),View.OnClickListener,OnRefreshListener, OnLoadMoreListener,
    RequestResultListener {
     @Volatile
     var integralMarketingAdapter: IntegralMarketingAdapter? = null
     @Volatile
     var listDan=ArrayList<IntegralBean>()
     /**
      * The page of the last request sent. It starts at 1, goes back to 1 on a search or refresh,
      * and rises by one on each load-more. The failure handlers lower it again only when it is
      * above 1.
      */
     @Volatile
      var pageIndex=1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_list_view)
        initRequest()
        initData()
        initListener()
    }
    /**
     * Builds the query from the current pageIndex and the optional search text. An empty str
     * leaves the search key out, so all records are returned. The loading dialog is shown only
     * when isLoading is true, which happens only on the first call from onCreate.
     */
    fun initRequest(isLoading:Boolean=true,str: String="") {
        MyParms.maps.put("storeId","${SPUtils.spUtils.get(this@IntegralAllListActivity,"store_id","")}")
        MyParms.maps.put("pageNum", "$pageIndex")
        MyParms.maps.put("pageSize", "10")
        if (str.isNotEmpty()) MyParms.maps.put("search", str)
        HttpRequest.httpRequest.getRequestSlash(
            2,
            "v2_1/marketing/integralmarketing/getrecord",
            MyParms.maps,
            this
        )
        // MyParms.maps is shared, and search is put only when str is non-empty. Clearing it after
        // each request stops an old search term from carrying over into a later unfiltered
        // request.
        MyParms.maps.clear()
        if (isLoading){
            showLoadDialog()
        }
    }
    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The adapter is built over listDan, the same list that requestSuccess clears or extends
        // before it calls notifyDataSetChanged.
        integralMarketingAdapter= IntegralMarketingAdapter(this,listDan)
        val rvAllList=findViewById<RecyclerView>(R.id.rvAllList)
        rvAllList.addItemDecoration(itemDecoration)
        rvAllList.layoutManager=linearLayoutManager
        rvAllList.adapter=integralMarketingAdapter
    }
    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
        findViewById<EditText>(R.id.tvSearch).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Typing never shows the load dialog. A search starts again from page 1, which
                // replaces the list; blank or empty text asks for every record again.
                pageIndex=1
                if (s!=null&&!s.isNullOrEmpty()&&!s.isNullOrBlank()){
                    initRequest(false,s.toString().trim())
                } else {
                    initRequest(false)
                }
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh always restarts from the first page; it and load-more keep the typed search.
        pageIndex=1
        initRequest(false, findViewById<EditText>(R.id.tvSearch).text.toString().trim())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, from page 1 this asks for page 2, which is records 11 to 20 with pageSize
        // 10. If that request fails, pageIndex is stepped back to 1.
        pageIndex++
        initRequest(false, findViewById<EditText>(R.id.tvSearch).text.toString().trim())
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.my.giftmall.R.id.flBack->{
                finish()
            }
        }
    }
   /**
    * Reads data.datas from the body. A non-empty page 1 replaces listDan and a non-empty later
    * page is appended. An empty or missing page 1 clears the list and switches to the tip view. An
    * empty later page only shows a toast and leaves the list as it is.
    */
   override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            when (action) {
                "v2_1/marketing/integralmarketing/getrecord" -> {
                    findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
                    val jsonArray = body?.getJSONObject("data")?.getJSONArray("datas")
                    val list =
                        JSON.parseArray("$jsonArray", IntegralBean::class.java)
                    if (list!=null&&list.size>0){
                        setShowView(true)
                        if (1==pageIndex){
                            listDan.clear()
                        }
                        listDan.addAll(list)
                    }else{
                        if (1==pageIndex){
                            setShowView(false)
                            val toast= Toast.makeText(this@IntegralAllListActivity,"暂无数据",Toast.LENGTH_SHORT)
                            toast.show()
                            listDan.clear()
                        }else{
                            val toast= Toast.makeText(this@IntegralAllListActivity,"没有更多数据了",Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    integralMarketingAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Keeps exactly one of the list and the llShowTip layout visible.
     */
    private fun setShowView(isShow:Boolean) {
        if (isShow){
            findViewById<RecyclerView>(R.id.rvAllList).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.llShowTip).visibility=View.GONE
        }else{
            findViewById<RecyclerView>(R.id.rvAllList).visibility=View.GONE
            findViewById<LinearLayout>(R.id.llShowTip).visibility=View.VISIBLE
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
      runOnUiThread {
          disLoadDialog()
          finishRefrsh()
          val toast= Toast.makeText(this@IntegralAllListActivity,"${body?.getString("error_message")}",Toast.LENGTH_SHORT)
          toast.show()
          // finishRefrsh has already run with the raised pageIndex, so for a failed page 2 it
          // stops the load-more indicator before the index drops to 1. Page 1 is left as it is.
          if (1==pageIndex){

          }else{
              pageIndex--
          }
      }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            val toast= Toast.makeText(this@IntegralAllListActivity,"$mistake",Toast.LENGTH_SHORT)
            toast.show()
            if (1==pageIndex){

            }else{
                // The same rollback as in requestFailureData, so the next load-more asks for the
                // failed page again.
                pageIndex--
            }
        }
    }
    /**
     * Chooses the indicator to stop by pageIndex: page 1 means a refresh or search, and any higher
     * page means load-more. It must be called before pageIndex is lowered.
     */
    fun finishRefrsh() {
        if (1==pageIndex){
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }

}
