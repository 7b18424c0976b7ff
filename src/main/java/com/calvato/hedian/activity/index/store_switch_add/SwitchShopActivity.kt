/*
 * Lists the stores found for the phone and status saved in SharedPreferences and lets the user
 * choose one to switch to. onCreate sends the request, then binds the RecyclerView to storeList
 * and registers the back, add-shop and refresh listeners. The adapter shares the storeList
 * instance, so the response handler rewrites that list in place, toggles between the list and the
 * empty-state tip, and notifies the adapter. Picking a store returns its storeId under
 * "aliance_id", and the back button returns a fixed string under "switch_dian_id". Both use
 * RESULT_OK, so the caller tells the two cases apart by the extra key.
 */
package com.calvato.hedian.activity.index.store_switch_add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.SwitchShopAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.StoreItemBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_switch_shop_view.*

class SwitchShopActivity : BaseActivity(), View.OnClickListener, onAdappterListener, OnRefreshListener, RequestResultListener {
    // Filled only by requestSuccess and read by the click handler to look up the chosen store.
    @Volatile
    var storeList = ArrayList<StoreItemBean>()

    // Built in initData with a reference to storeList.
    @Volatile
    var switchShopAdapter: SwitchShopAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_shop_view)
        initRequest()
        initData()
        initListener()

    }

    // isLoaind is false on pull-to-refresh, so no loading dialog covers the refresh header.
    fun initRequest(isLoaind: Boolean = true) {
        // Each preference value is turned into a string by prefixing "", and an unsaved key is
        // sent as "".
        MyParms.maps.put("phone", "" + SPUtils.getSpUtils().get(this, "phone", ""))
        MyParms.maps.put("status", "" + SPUtils.getSpUtils().get(this, "status", ""))
        HttpRequest.getHttpRequest()
                .postRequestKVP(1, "findAppStoreList", MyParms.maps, this)
        // Clears the shared parameter map so phone and status do not leak into the next request
        // that uses it.
        MyParms.maps.clear()
        if (isLoaind) {
            showLoadDialog()
        }
    }

    override fun initData() {
        var layoutManager = LinearLayoutManager(this)
        rvShopList.layoutManager = layoutManager
        switchShopAdapter = SwitchShopAdapter(this, storeList)
        switchShopAdapter?.setAdapterClickListener(this)
        val spaceItemDecoration = SpaceItemDecoration(0, 20)
        rvShopList.addItemDecoration(spaceItemDecoration)
        rvShopList.adapter = switchShopAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        shopAddBtn.setOnClickListener(this)
        onGoingRefresh.setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        var index = postion ?: -1
        // A null position becomes -1 and is rejected here.
        if (index < 0 || storeList.size < index) {
            return
        }
        val storeId = storeList[index].storeId
        var intent = getIntent()
        // The numeric id is sent as text, so storeId 15 is returned as "15".
        intent.putExtra("aliance_id", "" + storeId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                // Back also reports RESULT_OK, but with the "switch_dian_id" extra instead of
                // "aliance_id".
                var intent = getIntent()
                intent.putExtra("switch_dian_id", "携带值")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            R.id.shopAddBtn -> {
                // Opened with startActivity, so no result comes back from the add-shop flow, and
                // this screen stays underneath it.
                var intent = Intent(this, NewShopChooseTypeActivity::class.java)
                intent.putExtra("pubic_flag", 1)
                startActivity(intent)
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            // Every response handler ends the refresh and dismisses the dialog before doing
            // anything else.
            onGoingRefresh.finishRefresh()
            disLoadDialog()
            var message = body?.getString("error_message")
            when (action) {
                "findAppStoreList" -> {
                    // Here the store array sits directly under data, with no extra nesting.
                    var jsonArray = body?.getJSONArray("data")
                    var list = JSON.parseArray(jsonArray.toString(), StoreItemBean::class.java)
                    if (list != null && list.size > 0) {
                        rvShopList.visibility = View.VISIBLE
                        llShowTip.visibility = View.GONE
                        storeList.clear()
                        storeList.addAll(list)
                    } else {
                        rvShopList.visibility = View.GONE
                        llShowTip.visibility = View.VISIBLE
                        if (storeList.size > 0){
                            storeList.clear()
                        }
                        Toast.makeText(this, "没有数据" + "", Toast.LENGTH_SHORT).show()
                    }
                    // Called in both branches so the adapter matches the list contents.
                    switchShopAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            onGoingRefresh.finishRefresh()
            disLoadDialog()
            // Shows the server's error_message, or "null" when the body has none.
            val mes = body?.getString("error_message")
            Toast.makeText(this, "$mes", Toast.LENGTH_SHORT).show()
        }
    }

    // Network or parsing fault: the message passed in is shown as it is.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            onGoingRefresh.finishRefresh()
            disLoadDialog()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }
}
