/*
 * Lets the user pick a card type from a list loaded from "cardAdmin/findCardTypeList" and returns
 * the choice to the caller. The request callbacks switch to the UI thread, rebuild cardList in
 * place and notify the adapter. The adapter wraps that same list instance. A tap sends the picked
 * id and name back as the result and closes the screen.
 */
package com.calvato.hedian.activity.index.privilege_card

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.CardTypeAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CardBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest

import kotlinx.android.synthetic.main.activity_store_type_view.*

/**
 * 说明：卡的类型选择、用于新增或编辑的时候用
 *      公用页面（编辑，新增）
 */
class CardTypeActivity:BaseActivity(),onAdappterListener,OnRefreshListener,OnLoadMoreListener,RequestResultListener,View.OnClickListener {

    // Created in initData around cardList, so the list must be changed in place (clear/add), never
    // replaced, for the adapter to see updates.
    @Volatile
    var cardTypeAdapter:CardTypeAdapter? = null

    @Volatile
    var cardList:ArrayList<CardBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_type_view)
        initRequest()
        initData()
        initListener()
    }

    // Only the first load shows the loading dialog; pull-to-refresh passes false because the
    // refresh header already shows progress.
    fun initRequest(isLoading:Boolean = true){
        HttpRequest.getHttpRequest().getRequest(2,"cardAdmin/findCardTypeList",MyParms.getMaps(),this as RequestResultListener)
        // The shared parameter map is cleared after the call so the next request starts empty.
        MyParms.getMaps().clear()
        if(isLoading)showLoadDialog()
    }
    override fun initData() {
        val layoutmanager = LinearLayoutManager(this)
        var decoration = DividerItemDecoration(this,DividerItemDecoration.VERTICAL)
        cardTypeAdapter = CardTypeAdapter(cardList)
        cardTypeAdapter?.setAdapterClickListener(this)
        rvList.addItemDecoration(decoration)
        rvList.layoutManager = layoutmanager
        rvList.adapter = cardTypeAdapter

    }

    override fun initListener() {
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        flBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->{//返回
                finish()
            }
        }
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // A null position becomes -1 and fails the bounds check; with 3 items, positions 0 to 2
        // pass and 3 is ignored.
        val posStr: Int = postion ?: -1
        if(posStr >= 0 && cardList.size > posStr){
            val id:String = cardList[postion!!].cid.toString() //id值
            val name:String = cardList[postion].name.toString() //name值
            cardTypeAdapter?.setCheckItem(postion)
            cardTypeAdapter?.notifyDataSetChanged()
            val intent  =  intent
            // Both values travel in one string, e.g. cid "5" and name "Gold" give "5=Gold", put
            // back into the incoming intent.
            intent.putExtra("aliance_id", "$id=$name")
            setResult(Activity.RESULT_OK,intent)
            finish()
        }



    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    // There is no paging: load-more only ends its animation after 2000 ms.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        sRefresh.finishLoadMore(2000)
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val msg = body?.getString("error_message")
            when(action){
                "cardAdmin/findCardTypeList"->{
                    sRefresh.finishRefresh()
                    val data = body?.getJSONArray("data")
                    // An empty or missing array shows a toast and returns before clearing, so the
                    // previously shown types stay.
                    if(data == null || data.isEmpty()){ Toast.makeText(this,"没有卡的类型数据",Toast.LENGTH_SHORT).show(); return@runOnUiThread }
                    cardList.clear()
                    // Each entry keeps only its cid and name.
                    for(i in 0 until data.size){
                        val typeMap = data.getJSONObject(i)
                        val car_id = typeMap.getString("cid")
                        val car_name = typeMap.getString("name")
                        var car = CardBean()
                        car?.cid = car_id
                        car?.name = car_name
                        cardList.add(car)
                    }
                    cardTypeAdapter?.notifyDataSetChanged()
                }
            }
        }
    }


    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            val msg = body?.getString("error_message")
            Toast.makeText(this,"$msg",Toast.LENGTH_SHORT).show()
        }
    }

    // Transport failures show the given text and stop both the dialog and the refresh animation.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this,"$mistake",Toast.LENGTH_SHORT).show()
        }
    }

}
