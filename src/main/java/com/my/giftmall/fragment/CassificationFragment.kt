/*
 * Shows gift categories in a two-column grid with pull-to-refresh, and opens a category when an
 * item is tapped. Once the host activity exists, the adapter and refresh listener are attached and
 * the category list is requested; each pull repeats the request without the loading dialog.
 * Network callbacks arrive off the UI thread, so each one switches to it to dismiss the dialog,
 * stop the spinner and update listMenus, which the adapter reads.
 */
package com.my.giftmall.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.my.giftmall.R
import com.my.giftmall.activity.CassificationActivity
import com.my.giftmall.adapter.ClassificationAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.bean.MenuBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest

import kotlinx.android.synthetic.main.fragment_classification_view.view.*

import org.jetbrains.anko.runOnUiThread

class CassificationFragment(): BaseFragment(), onAdappterListener, RequestResultListener, OnRefreshListener{
    /**
     * The adapter is given this same list, so it is changed in place and never replaced.
     */
    var listMenus = ArrayList<MenuBean>()
    var classificationAdapter: ClassificationAdapter?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_classification_view, container,false)!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initListener()
        // Called with no argument, so the base declaration's default decides whether the first
        // load shows the loading dialog.
        reqeustData()
    }

    override fun initData() {
        var layoutManager =  GridLayoutManager(activity,2)
        classificationAdapter= ClassificationAdapter(activity!!,listMenus)
        classificationAdapter?.setAdapterClickListener(this)
        requireView().rvList.layoutManager=layoutManager
        requireView().rvList.adapter=classificationAdapter
    }

    override fun initListener() {
        requireView().sRefresh.setOnRefreshListener(this)
    }

    override fun reqeustData(isShow: Boolean) {
        // MyParms.maps is a shared parameter map: parentId "0" is added only for this call, and
        // the map is emptied right after so later requests through it do not carry this key.
        MyParms.maps.put("parentId","0")
        HttpRequest.getHttpRequest().getRequestSlash(2,"mobile/giftCategory/list", MyParms.maps,this)
        MyParms.maps.clear()
        // Pull-to-refresh passes false because the refresh header already shows progress.
        if(isShow){showLoadDialog()}
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reqeustData(false)
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // Only the adapter's second value is used, passed on as text; the position and the first
        // value are ignored.
        var intent: Intent =Intent(context, CassificationActivity::class.java)
        intent.putExtra("pubic_flag",2)
        intent.putExtra("pubic_other_flag","$data2")
        startActivity(intent)
    }

    override fun requestSuccess(action: String,body: JSONObject?) {
        context?.runOnUiThread {
            disLoadDialog()
            view?.sRefresh?.finishRefresh()
            val msg=body?.getString("msg")
            when(action){
                "mobile/giftCategory/list"->{
                    val list=JSON.parseArray(body?.getJSONArray("data").toString(), MenuBean::class.java)
                    // A null or empty result keeps the categories already on screen; only a
                    // non-empty list replaces the whole list.
                    if(list!=null&&list.size>0){
                        listMenus.clear()
                        listMenus.addAll(list)
                        classificationAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        context?.runOnUiThread {
            // Both failure paths repeat the success path's cleanup, so neither the dialog nor the
            // refresh spinner is left running.
            disLoadDialog()
            view?.sRefresh?.finishRefresh()
            val toast = Toast.makeText(this,body?.getString("msg").toString(), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        context?.runOnUiThread {
            disLoadDialog()
            view?.sRefresh?.finishRefresh()
            val toast = Toast.makeText(this,mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
