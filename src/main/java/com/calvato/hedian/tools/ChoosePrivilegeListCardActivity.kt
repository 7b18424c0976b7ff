/*
 * Lists the current shop's marketing cards and lets the user tick, sort and open them, then posts
 * the chosen set back to the server. onCreate sends the list request before it wires up the
 * RecyclerView and the listeners. Server replies come back through the RequestResultListener
 * callbacks, which switch to the UI thread, close the loading and refresh indicators, and branch
 * on the request path. Row clicks edit listCard in place: they set the selection flag, or they set
 * a sort value through SortDialog. choosePostion carries the clicked row index from the adapter
 * callback to the dialog callback.
 */
package com.calvato.hedian.tools

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.ChoosePrivilegeCardAdapter
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.alliance_card.AlianceCardInfoActivity
import com.calvato.hedian.activity.index.privilege_card.PrivilegeCardInfoActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ChooseBlendCardBean
import com.calvato.mylibrary.bean.ChooseCartBean
import com.calvato.mylibrary.dialog.SortDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration

/**
 * 功能: 选择特权卡
 */
class ChoosePrivilegeListCardActivity : BaseActivity(), onAdappterListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener, RequestResultListener, OnDialogListener {

    //适配器
    @Volatile
    var choosePrivilegeCardAdapter: ChoosePrivilegeCardAdapter? = null

    //列表数据
    @Volatile
    var listCard = ArrayList<ChooseBlendCardBean>()

    //点击获得排序数据的位置
    @Volatile
    var choosePostion = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_privilege_list_card_view)
        //发送网络请求
        initRequest()
        //初始化数据
        initData()
        //添加监听
        initListener()
    }

    /**
     * 发送网络请求
     */
    fun initRequest(isLoading: Boolean = true) {
        val shopId = SPUtils.spUtils.get(this, MyParms.SHOP_ID, 0) as Int
        // MyParms.maps is a shared map. It is cleared right after the call so the shop id does not
        // stay in it for later requests that use the same map.
        MyParms.maps["id"] = shopId
        HttpRequest.httpRequest.getRequestSlash(2, "v2_1/buser/marketingCard/getCardList", MyParms.maps, this)
        MyParms.maps.clear()
        // Pull-to-refresh passes false, so the refresh header is the only progress shown in that
        // case.
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        //创建LinearLayout管理器
        val layoutManager = LinearLayoutManager(this)
        //创建适配器
        choosePrivilegeCardAdapter = ChoosePrivilegeCardAdapter(this, listCard)
        // Row clicks come back to this activity through onAdappterViewClick.
        choosePrivilegeCardAdapter?.setAdapterClickListener(this)
        val rvListCard = findViewById<RecyclerView>(R.id.rvListCard)
        rvListCard.layoutManager = layoutManager
        rvListCard.addItemDecoration(SpaceItemDecoration(0, 30))
        // The adapter holds this same listCard instance, so later code changes the list's contents
        // and calls notifyDataSetChanged instead of replacing the field.
        rvListCard.adapter = choosePrivilegeCardAdapter
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.chooseGoodBtn).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // No further data is requested here. The load-more footer just closes after 2000 ms.
        findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore(2000)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.chooseGoodBtn -> {
                // With an empty list the button does nothing, not even show a toast.
                if (listCard.size > 0) {
                    // Rows count as chosen when selected is 1, the value set through adapter
                    // action 3.
                    val listData = listCard.filter { it.selected == 1 }
                    if (listData.size > 0) {
                        val postData = ChooseCartBean()
                        postData.storeId = SPUtils.spUtils.get(this, MyParms.SHOP_ID, 0) as Int

                        val listCards = java.util.ArrayList<ChooseCartBean.CardsBean>()
                        for (bean in listData) {
                            val cardsBean = ChooseCartBean.CardsBean()
                            cardsBean.cardId = bean.cardId
                            cardsBean.cardType = bean.cardType
                            // sort holds whatever value SortDialog last wrote for this row.
                            cardsBean.sort = bean.sort
                            listCards.add(cardsBean)
                        }
                        postData.cards = listCards
                        // A successful save reaches the "save" branch of requestSuccess, which
                        // closes this screen.
                        HttpRequest.httpRequest.postJsonRequest(2, "v2_1/buser/marketingCard/save", postData, this)
                        MyParms.maps.clear()
                        showLoadDialog()
                    } else {
                        Toast.makeText(this, "至少选择一个卡", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * data1 picks the action. 1 opens the privilege card editor, 2 opens the alliance card editor,
     * 3 stores data2 as the selection flag, and 4 opens the sort dialog. A null or out-of-range
     * position is ignored.
     */
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        val pos = postion ?: -1
        if (pos >= 0) {
            if (listCard.size > pos) {
                if (data1 as Int == 1) {
                    val cardId = listCard[pos].cardId
                    //特权卡编辑
                    val intent = Intent(this, PrivilegeCardInfoActivity::class.java)
                    // The card id is passed as a string under the key "pubic_flag".
                    intent.putExtra("pubic_flag", "" + cardId)
                    startActivity(intent)

                } else if (data1 == 2) {
                    val cardId = listCard[pos].cardId
                    //联盟卡编辑
                    val intent = Intent(this, AlianceCardInfoActivity::class.java)
                    intent.putExtra("pubic_flag", "" + cardId)
                    startActivity(intent)

                } else if (data1 == 3) {
                    listCard[pos].selected = data2 as Int
                    // The whole list is redrawn, not just the changed row.
                    choosePrivilegeCardAdapter?.notifyDataSetChanged()

                } else if (data1 == 4) {
                    // The row is stored here because the dialog callback does not use its own
                    // position argument to find the row.
                    choosePostion = pos
                    //添加排序
                    val dialog = SortDialog(this, this)
                    dialog.show()
                }
            }
        }
    }


    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // data2 is turned into a string and then parsed, so a dialog value of 5 becomes "5" and
        // then 5. The row comes from choosePostion, set in action 4.
        listCard[choosePostion].sort = ("" + data2).toInt()
        choosePrivilegeCardAdapter?.notifyDataSetChanged()
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // These callbacks may run off the main thread, so all view and list work is posted to the
        // UI thread.
        runOnUiThread {
            disLoadDialog()
            // The refresh is finished for every action, because this reply may be the answer to a
            // pull-to-refresh.
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {
                "v2_1/buser/marketingCard/getCardList" -> {
                    val array = JSON.parseArray(body?.getJSONArray("data").toString(), ChooseBlendCardBean::class.java)
                    // The list is cleared before it is filled, so a refresh replaces the rows. Any
                    // unsaved selection or sort edits are lost.
                    listCard.clear()
                    if (array != null && array.size > 0) {
                        findViewById<RecyclerView>(R.id.rvListCard).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llShowTip).visibility = View.GONE
                        listCard.addAll(array)
                    } else {
                        findViewById<RecyclerView>(R.id.rvListCard).visibility = View.GONE
                        // An empty result hides the list and shows the tip layout instead.
                        findViewById<LinearLayout>(R.id.llShowTip).visibility = View.VISIBLE
                        Toast.makeText(this@ChoosePrivilegeListCardActivity, "暂无数据", Toast.LENGTH_SHORT).show()
                    }
                    choosePrivilegeCardAdapter?.notifyDataSetChanged()
                }
                "v2_1/buser/marketingCard/save" -> {
                    //选卡
                    Toast.makeText(this@ChoosePrivilegeListCardActivity, "提交成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }


    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            // The server's error_message text is shown as it is.
            Toast.makeText(this@ChoosePrivilegeListCardActivity, "${body?.getString("error_message")}", Toast.LENGTH_SHORT).show()
        }
    }


    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            // mistake carries the failure text passed in by HttpRequest.
            Toast.makeText(this@ChoosePrivilegeListCardActivity, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }

}
