/*
 * Runs a keyword search for case articles and shows the results in a list; tapping a row opens the
 * detail screen for that article. The search button posts a "findCaseList" request with the
 * trimmed title, page index 0 and page size 10, then shows a loading dialog. Each of the three
 * RequestResultListener callbacks switches to the UI thread and dismisses that dialog first. A
 * successful callback replaces the contents of the one list shared with CaseAdapter and notifies
 * the adapter.
 */
package com.calvato.hedian.activity.example

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calvato.dianfengshan.CaseAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CaseArticleBean
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_case_search_view.*

class CaseSearchActivity:BaseActivity(),OnRecycleViewListener,View.OnClickListener, RequestResultListener {
    //案例
    @Volatile
    var anLiAdapter: CaseAdapter? = null
    // CaseAdapter is given this same instance in initData, so results must be changed in place
    // (clear/addAll) and then notified; assigning a new list would leave the adapter holding the
    // old one.
    @Volatile
    var caseArticleBeanList = ArrayList<CaseArticleBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_case_search_view)
        // initData reaches rvCaseSearchList through the synthetic layout lookup, so it must run
        // after setContentView.
        initData()
        initListener()
    }
    override fun initData() {
        val manager= LinearLayoutManager(this)
        val decoration= DividerItemDecoration(this,DividerItemDecoration.VERTICAL)
        anLiAdapter = CaseAdapter(this, caseArticleBeanList)
        anLiAdapter?.setOnRecycleViewListener(this)
        rvCaseSearchList.addItemDecoration(decoration)
        rvCaseSearchList.layoutManager=manager
        rvCaseSearchList.adapter=anLiAdapter
    }

    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
        // A null position becomes -1, which the guard below rejects.
        var postion=postion?:-1
        if (postion < 0 || caseArticleBeanList.size < postion) {
            return
        }
        val id1 = caseArticleBeanList[postion].id
        val pub_id = id1
        // A null or empty article id shows a toast instead of opening the detail screen.
        if (TextUtils.isEmpty(pub_id)) {
            Toast.makeText(this@CaseSearchActivity, "查看详情失败", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this@CaseSearchActivity, CaseDetailsActivity::class.java)
        // The article id goes under the "pubic_flag" key, together with the fixed value 2 under
        // "add_flag".
        intent.putExtra("pubic_flag", pub_id)
        intent.putExtra("add_flag", 2)
        startActivity(intent)
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        tvCaseSearch.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack ->finish()
            R.id.tvCaseSearch ->{
                val s = etCaseSearch.editableText.toString()
                // Trimming makes a whitespace-only entry count as empty, so it is rejected before
                // any request is sent.
                val trim = s.trim()
                if (TextUtils.isEmpty(trim)) {
                    val makeText = Toast.makeText(this@CaseSearchActivity, "请输入搜索内容", Toast.LENGTH_SHORT)
                    makeText.show()
                    return
                }
                // The parameters go into the shared MyParms.maps and always ask for the first page
                // of 10; the map is cleared right after the call, so the next request starts
                // empty.
                MyParms.maps["materialTitle"]=""+trim
                MyParms.maps["pageIndex"]="0"
                MyParms.maps["pageSize"]="10"
                HttpRequest.httpRequest.postRequestKVP(1,"findCaseList",MyParms.maps,this)
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Wrapping the work in runOnUiThread keeps list, adapter and dialog changes on the main
        // thread, whatever thread delivers the callback.
        runOnUiThread(Runnable {
            disLoadDialog()
            when(action){
                "findCaseList" ->{
                    val data = JSON.parseArray(body?.getJSONArray("data").toString(), CaseArticleBean::class.java)
                    // A non-empty result replaces the list rather than appending to it, so each
                    // search shows only its first page.
                    if (data != null && data.size > 0) {
                        caseArticleBeanList.clear()
                        caseArticleBeanList.addAll(data)
                        anLiAdapter?.notifyDataSetChanged()
                    } else {
                        // An empty or missing result still clears the rows from an earlier search
                        // before the "no data" toast is shown.
                        if (caseArticleBeanList.size > 0) {
                            caseArticleBeanList.clear()
                            anLiAdapter?.notifyDataSetChanged()
                        }
                        val makeText = Toast.makeText(this@CaseSearchActivity, "暂无数据", Toast.LENGTH_SHORT)
                        makeText.show()
                    }
                }
            }
        })
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread(Runnable {
            disLoadDialog()
            // If the body or the key is missing, errorMessage is null and the concatenation below
            // shows the text "null".
            val errorMessage = body?.getString("error_message")
            val makeText = Toast.makeText(this@CaseSearchActivity, "" + errorMessage, Toast.LENGTH_SHORT)
            makeText.show()
        })
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread(Runnable {
            disLoadDialog()
            val makeText = Toast.makeText(this@CaseSearchActivity, "" + mistake, Toast.LENGTH_SHORT)
            makeText.show()
        })
    }

}
