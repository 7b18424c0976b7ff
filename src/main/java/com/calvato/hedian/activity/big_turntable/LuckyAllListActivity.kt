/*
 * Shows a pull-to-refresh list of GradeBean rows for the id passed in the "pubic_flag" extra.
 * onCreate wires the adapter to gradeList, registers the listeners and fires the first request.
 * The result comes back through the RequestResultListener callbacks, which switch to the UI
 * thread, close the loading dialog and end the refresh animation. gradeList is shared by reference
 * with the adapter, so it is refilled in place and never replaced. Tapping a row opens
 * LuckyGradeActivity with the two values the adapter reports for that row.
 */
package com.calvato.hedian.activity.big_turntable

import android.content.Intent
import android.os.Bundle
import android.view.View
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.WinningAdaptert
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.GradeBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest

class LuckyAllListActivity :BaseActivity() ,View.OnClickListener,OnRefreshListener,
    RequestResultListener ,onAdappterListener{
    @Volatile
    var id: String?=null
    @Volatile
    var winningAdapter: WinningAdaptert?=null
    @Volatile
    var gradeList = ArrayList<GradeBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lucky_all_list_view)
        initData()
        initListener()
        initRequest()
    }
    /**
     * isLoading is false only for pull-to-refresh, which shows its own indicator instead of the
     * dialog. MyParms.maps is shared, so it is filled, posted and cleared right away, keeping
     * these keys out of the next request. Because of "" + id, a missing id is sent as the text
     * "null".
     */
    fun initRequest(isLoading:Boolean=true) {
        MyParms.maps["id"] = "" + id
        HttpRequest.getHttpRequest().postRequestKVP(
            2,
            "Api/Platform/findIntermediateStatisticsList",
            MyParms.maps,
            this
        )
        MyParms.maps.clear()
        if(isLoading) showLoadDialog()
    }

    override fun initData() {
        // The id must be read here, because initRequest runs after initData and sends it.
        id=intent.getStringExtra("pubic_flag")
        val layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        )
        // The adapter keeps this same list, so requestSuccess changes what it shows by mutating
        // gradeList and notifying it.
        winningAdapter=WinningAdaptert(this,gradeList)
        winningAdapter?.setAdapterClickListener(this)
        val rvAllList=findViewById<RecyclerView>(R.id.rvAllList)
        rvAllList.addItemDecoration(dividerItemDecoration)
        rvAllList.layoutManager=layoutManager
        rvAllList.adapter=winningAdapter
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        val intent = Intent(this, LuckyGradeActivity::class.java)
        // Both values are turned into strings, so a null becomes "null" in the extras.
        intent.putExtra("pubic_flag", "" + data1)
        intent.putExtra("pubic_other_flag", "" + data2)
        startActivity(intent)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {
       when(v?.id){
           com.my.giftmall.R.id.flBack-> finish()
       }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when(action){
                "Api/Platform/findIntermediateStatisticsList"->{
                    // The rows come from the "data" array of the response body.
                    val list= JSON.parseArray(body?.getJSONArray("data").toString(), GradeBean::class.java)
                    // A null or empty result leaves the old rows and the adapter untouched, so a
                    // refresh that returns nothing keeps showing the previous list.
                    if (list != null && list.size > 0) {
                        gradeList.clear()
                        gradeList.addAll(list)
                        winningAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**判断是否显示列表*/
    private fun setShowView(isShow: Boolean){
        if(isShow){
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
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            // The server's error_message is shown; if the body is null, the toast text becomes
            // "null".
            val toast = Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            val toast = Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }


}
