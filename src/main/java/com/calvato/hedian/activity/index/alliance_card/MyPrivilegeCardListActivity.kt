/*
 * Shows the cards of one alliance for the current store as a pull-to-refresh list, and sends item
 * taps either to joining the alliance or to a card's detail page. onCreate reads the alliance id
 * from the launching intent, sends the list request, then builds the adapter over privilegeList
 * and hooks up the back button and refresh. Each response arrives through the
 * RequestResultListener callbacks, which switch to the UI thread and close the loading dialog and
 * refresh indicator. On success they replace the contents of privilegeList in place, so the
 * adapter, which holds that same list, only needs notifyDataSetChanged.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.MyPrivilegeCardAdapter
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.privilege_card.PrivilegeCardInfoActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.UnionBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration

import kotlinx.android.synthetic.main.activity_my_privilege_card_list_view.*

/**
 * 特权卡 列表视图
 */
class MyPrivilegeCardListActivity : BaseActivity(), View.OnClickListener, onAdappterListener,
    RequestResultListener, OnRefreshListener {

    /**
     * 联盟Id
     */
    @Volatile
    var allianceId: String? = null

    /**
     * 列表数据
     */
    @Volatile
    var privilegeList = ArrayList<UnionBean>()

    /**
     * 列表适配器
     */
    @Volatile
    var myPrivilegeCardAdapter: MyPrivilegeCardAdapter? = null

    // initView has to run before initRequest, because the request reads the allianceId that
    // initView sets.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_privilege_card_list_view)
        initView()
        initRequest()
        initData()
        initListener()
    }

    override fun initView() {
        allianceId = intent.getStringExtra("pubic_flag")
    }

    // Posts findBackToCardListInfo with the alliance and store ids. Pull-to-refresh passes false,
    // so no loading dialog is added over the refresh header.
    fun initRequest(isLoading: Boolean = true) {
        // The string template turns a null allianceId into the text "null", so a missing extra
        // still sends a value.
        MyParms.maps.put("allianceId", "$allianceId")
        MyParms.maps.put("storeId", "${SPUtils.spUtils.get(this, "store_id", "")}")
        HttpRequest.httpRequest.postRequestKVP(1, "findBackToCardListInfo", MyParms.maps, this)
        // MyParms.maps is a shared map, so it is emptied right after use to keep these keys out of
        // the next request that fills it.
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val liveManager = LinearLayoutManager(this)
        // The adapter gets privilegeList itself, so later clear and addAll calls on that list are
        // what it displays.
        myPrivilegeCardAdapter = MyPrivilegeCardAdapter(privilegeList)
        myPrivilegeCardAdapter?.setAdapterClickListener(this)
        rcListView.layoutManager = liveManager
        rcListView.addItemDecoration(
            SpaceItemDecoration(
                0,
                30
            )
        )
        rcListView.adapter = myPrivilegeCardAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    // data1 carries the action code set by the adapter: 1 joins the alliance with the tapped card,
    // 2 opens that card's detail page by cardId, and 3 only shows a confirmation toast. A null
    // position falls back to -1 and fails the first check, so nothing happens.
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        if ((postion ?: -1) >= 0 && privilegeList.size > 0 && (postion
                ?: -1) <= privilegeList.size
        ) {
            when (data1 as Int) {
                // Joining needs an alliance id. Without one only an error toast appears; otherwise
                // the whole UnionBean and the id go to JoinUnionActivity.
                1 -> {
                    //加入联盟
                    if (TextUtils.isEmpty(allianceId)) {
                        Toast.makeText(this, "加入联盟失败", Toast.LENGTH_SHORT).show()
                    } else {
                        val bean = privilegeList[postion?:-1]
                        val intent = Intent(this, JoinUnionActivity::class.java)
                        intent.putExtra("pubic_flag", bean)
                        intent.putExtra("aliance_id", "$allianceId")
                        startActivity(intent)
                    }
                }
                2 -> {
                    //查看卡详情
                    val cardId = privilegeList[postion?:-1].cardId
                    val intent =
                        Intent(this, PrivilegeCardInfoActivity::class.java)
                    intent.putExtra("pubic_flag", cardId)
                    startActivity(intent)
                }
                3 -> {
                    //下架提示
                    Toast.makeText(this, "下架成功", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Re-requests the list without the loading dialog; the response handlers end the refresh
    // animation.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flBack -> {
                finish()
            }
        }
    }

    // Only findBackToCardListInfo is handled. A non-empty data array replaces the list contents
    // and shows the list. An empty one clears the list, hides it behind llShowTip and shows a
    // no-data toast.
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "findBackToCardListInfo" -> {
                    val underwayList = JSON.parseArray(
                        body?.getJSONArray("data").toString(),
                        UnionBean::class.java
                    )
                    if (underwayList != null && underwayList.size > 0) {
                        privilegeList.clear()
                        rcListView.visibility = View.VISIBLE
                        llShowTip.visibility = View.GONE
                        privilegeList.addAll(underwayList)
                    } else {
                        privilegeList.clear()
                        rcListView.visibility = View.GONE
                        llShowTip.visibility = View.VISIBLE
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                    }
                    // Runs after both branches, so the adapter shows either the new items or the
                    // cleared list.
                    myPrivilegeCardAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    // Both failure callbacks close the dialog and the refresh indicator the same way. A missing
    // error_message shows as the text "null" because of the string concatenation.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            val s = body?.getString("error_message")
            Toast.makeText(this, "" + s, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
