/*
 * Shows a refreshable list of music entries fetched from the server and hands the one the user
 * taps back to the calling screen as an activity result. onCreate sends the list request, then
 * builds the RecyclerView around musicList, then wires the refresh, load-more and back listeners.
 * Each of the three request callbacks switches to the UI thread, closes the loading dialog and the
 * refresh indicator, and then either fills the list or shows a toast. Pull-to-refresh repeats the
 * same request without the dialog, and load-more fetches nothing.
 */
package com.calvato.hedian.activity.coupon

import android.app.Activity
import android.os.Bundle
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
import com.calvato.hedian.adapter.MusicAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.MusicBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_music_view.*

class MusicActivity:BaseActivity(),onAdappterListener,OnRefreshListener,OnLoadMoreListener,RequestResultListener,View.OnClickListener {

    @Volatile
    var musicList = ArrayList<MusicBean>()
    @Volatile
    var musicAdapter: MusicAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_view)
        initRequest()
        initData()
        initListener()
    }

    // The loading dialog is shown only on the first load (default true); pull-to-refresh passes
    // false because the refresh header already shows progress.
    fun initRequest(isLoading:Boolean = true) {
        HttpRequest.httpRequest.getRequest(2,"mobile/couponsmusic/list",MyParms.maps,this)
        // MyParms.maps is the same parameter map the other screens fill, so clearing it right
        // after the call keeps leftover keys out of the next request.
        MyParms.maps.clear()
        if (isLoading){
            showLoadDialog()
        }
    }

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        musicAdapter = MusicAdapter(musicList)
        musicAdapter?.setAdapterClickListener(this)

        rvList.addItemDecoration(dividerItemDecoration)
        rvList.layoutManager = linearLayoutManager
        rvList.adapter = musicAdapter
    }

    override fun initListener() {
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        flBack.setOnClickListener(this)
    }

    // Reuses the intent that started this screen and puts the two tapped values into it joined by
    // a dash, e.g. "a" and "b" give "a-b", and nulls give "null-null".
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        val intent = intent
        intent.putExtra("pubic_flag","${data1}-${data2}")
        setResult(Activity.RESULT_OK,intent)
        finish()
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    // No next page is requested here; the footer is simply closed after a 2000 ms delay.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        sRefresh.finishLoadMore(2000)
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when(action){
                "mobile/couponsmusic/list"->{
                    // A null body or a missing "data" array makes the text "null" before parsing.
                    var dataList = JSON.parseArray(body?.getJSONArray("data").toString(),MusicBean::class.java)
                    // Existing rows are replaced only when the server returns at least one item;
                    // an empty or null result leaves the old rows on screen and only shows a
                    // toast.
                    if (dataList!= null && dataList.size>0){
                        musicList.clear()
                        musicList.addAll(dataList)
                    }else{
                        Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show()
                    }
                    musicAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            // If the body is null, the toast reads "null".
            Toast.makeText(this,"${body?.getString("error_message")}",Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this,"${mistake}",Toast.LENGTH_SHORT).show()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->{
                finish()
            }
        }
    }
}
