/*
 * Lists an alliance's privilege cards, lets the user tick some and forwards the selection to
 * EditUnionCardActivity. onCreate runs initView, which reads the intent extras, picks the mode and
 * sends the first request; initData then builds the adapter over privilegeList, and initListener
 * wires clicks and pull-to-refresh. Server replies arrive through the RequestResultListener
 * callbacks, which switch to the UI thread, refill privilegeList and notify the adapter. Adapter
 * row events write checkbox state into the same list, and the next button reads the checked flags
 * back from it, so the selection lives only in privilegeList's items.
 */
package com.calvato.hedian.activity.index.operation_center

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.ChooseUnionCardAdapter
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.privilege_card.PrivilegeCardInfoActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddPrivilegeCardBean
import com.calvato.mylibrary.bean.ManageComBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_create_union_card_view.*

import java.io.Serializable

/**
 * 开通联名特权卡(列表)
 */
class CreateUnionCardActivity : BaseActivity(), onAdappterListener, View.OnClickListener, RequestResultListener
    , OnRefreshListener {
    // Card data from the caller; onClick creates one if it is absent and fills in the alliance,
    // user and card ids before forwarding it.
    @Volatile
    var addPrivilegeCardBean: AddPrivilegeCardBean? = null
    // Alliance id from the pubic_flag extra, sent with every list request and copied into the
    // forwarded bean.
    @Volatile
    var allianceIdTo: String? = null
    @Volatile
    var chooseUnionCardAdapter: ChooseUnionCardAdapter? = null
    // Ids of cards to pre-select, in the bracketed comma form such as "[12, 34]" that onClick
    // itself writes into pcidList.
    @Volatile
    var picListStr: String? = null
    // The same list instance is handed to the adapter in initData and refilled in place by
    // requestSuccess.
    @Volatile
    var privilegeList = ArrayList<ManageComBean>()
    // Last row position reported by the adapter, or -1 when it reports none.
    @Volatile
    var newPosition = -1
    @Volatile
    var showType = 1 //1-默认状态 2-详情

    //获取已经选中的特权卡(详情中)
    @Volatile
    var isSetCheck = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_union_card_view)
        // initView sends the request before initData creates the adapter; requestSuccess reaches
        // the adapter only through ?., so a missing adapter skips only the notify.
        initView()
        initData()
        initListener()
    }

    override fun initView() {
        addPrivilegeCardBean = intent.getSerializableExtra("serializable_data") as AddPrivilegeCardBean?
        isSetCheck = intent.getIntExtra("aliance_id", -1)
        picListStr = intent.getStringExtra("other_data")
        Log.e("id", "${picListStr}")
        // showType reads the same aliance_id extra as isSetCheck. With the extra absent, showType
        // is 1 and isSetCheck is -1; with 1 both are 1, so cards are pre-ticked; with 2 both are
        // 2, which gives the read-only view with no pre-ticking.
        showType = intent.getIntExtra("aliance_id", 1)
        allianceIdTo = intent.getStringExtra("pubic_flag")
        // Mode 1 shows the input and next button for selecting cards; any other value hides them.
        if (1 == showType) {
            edInput.visibility = View.VISIBLE
            nextBtn.visibility = View.VISIBLE
            tvTipTitle.setText("选择特权卡")
        } else {
            edInput.visibility = View.GONE
            nextBtn.visibility = View.GONE
            tvTipTitle.setText("已选特权卡")
        }

        initRequest()
    }

    fun initRequest(isLoading :Boolean = true) {
        // MyParms.maps is shared, so it is cleared right after posting to keep allianceId out of
        // later requests.
        MyParms.maps.put("allianceId", "$allianceIdTo")
        HttpRequest.getHttpRequest()
            .postRequestKVP(1, "findPrivilegeCardInfoList", MyParms.maps, this)
        MyParms.maps.clear()

        // onRefresh passes false so no dialog is shown on top of the refresh layout's own
        // indicator.
        if(isLoading){
            showLoadDialog()
        }
    }

    override fun initData() {
        var linearLayoutManager = LinearLayoutManager(this)
        chooseUnionCardAdapter = ChooseUnionCardAdapter(showType, privilegeList)
        chooseUnionCardAdapter?.setAdapterClickListener(this)
        rvList.layoutManager = linearLayoutManager
        rvList.addItemDecoration(SpaceItemDecoration(0, 30))
        rvList.adapter = chooseUnionCardAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        nextBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回
            R.id.flBack -> {
                finish()
            }
            //立即开卡
            R.id.nextBtn -> {
                // With an empty list the button does nothing, not even the toast.
                if (privilegeList.size > 0) {
                    var count = 0
                    for (vo in privilegeList) {
                        var isChecked = vo.isChecked
                        if (isChecked) {
                            count++
                        }
                    }
                    if (count > 0) {
                        var pidList = ArrayList<String>()
                        // Example: two checked cards with price "10" and "5.5" and setPrice "8"
                        // and null give originalPrice 15.5 and lastPrice 8.0. A null value counts
                        // as 0, but non-numeric text throws NumberFormatException.
                        var originalPrice = 0.0 //原始零售价
                        var lastPrice = 0.0 //特权值
                        for (vo in privilegeList) {
                            var isChecked = vo.isChecked
                            if (isChecked) {
                                originalPrice += (vo.price ?: "0").toDouble()
                                lastPrice += (vo.setPrice ?: "0").toDouble()
                                pidList.add("${vo.cardId}")
                            }
                        }

                        if (addPrivilegeCardBean == null) {
                            addPrivilegeCardBean = AddPrivilegeCardBean()
                        }

                        addPrivilegeCardBean?.allianceId = "$allianceIdTo"
                        addPrivilegeCardBean?.userId = "${SPUtils.spUtils.get(this, "phone", "")}"
                        // ArrayList's toString gives "[12, 34]", the same bracketed form that
                        // requestSuccess parses from picListStr.
                        addPrivilegeCardBean?.pcidList = "$pidList"

                        var intent = Intent(this, EditUnionCardActivity::class.java)
                        intent.putExtra("pubic_flag", addPrivilegeCardBean as Serializable?)
                        intent.putExtra("retail_price", originalPrice.toDouble())
                        intent.putExtra("final_price", lastPrice.toDouble())
                        startActivity(intent)
                    } else {
                        var toast = Toast.makeText(this, "请选择特权卡", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }
        }
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        newPosition = postion ?: -1
        if (newPosition >= 0 && newPosition <= privilegeList.size) {
            if (privilegeList.size >= newPosition) {
                // data1 selects the action: 1 opens the card's details and 2 carries the new
                // checkbox state in data2. Other values are ignored, and a non-Int value throws
                // ClassCastException.
                var type = data1 as Int
                if (type == 1) {
                    var privilegeCardBeanNew = privilegeList.get(newPosition)
                    var cardId = privilegeCardBeanNew.cardId
                    // A null or empty cardId shows a failure toast instead of opening the details.
                    if (TextUtils.isEmpty(cardId)) {
                        var toast = Toast.makeText(this, "查看详情失败", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        var intent = Intent(this, PrivilegeCardInfoActivity::class.java)
                        intent.putExtra("pubic_flag", cardId)
                        startActivity(intent)
                    }
                } else if (type == 2) {
                    var isChecked = data2 as Boolean
                    privilegeList[newPosition].isChecked = isChecked
                }
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread(object : Runnable {
            override fun run() {
                // The dialog and the refresh header are both closed on every reply, whichever of
                // them the request started.
                disLoadDialog()
                 sRefresh.finishRefresh()
                when (action) {
                    "findPrivilegeCardInfoList" -> {
                        var privilegeArray: List<ManageComBean>? =
                            JSON.parseArray(body?.getJSONArray("data").toString(), ManageComBean::class.java)
                        // A null or empty reply leaves the current list untouched. The list is
                        // cleared before filtering, so a reply whose rows are all filtered out
                        // empties it.
                        if (privilegeArray != null && privilegeArray.size > 0) {
                            privilegeList.clear()
                            // Only cards whose allStatus is "0" are kept.
                            privilegeArray = privilegeArray.filter { "0" == it.allStatus }
                            //取出已选中的特权卡
                            if (!TextUtils.isEmpty(picListStr)) {
                                picListStr = if (picListStr == null) "" else picListStr
                                // Any non-empty list is parsed for pre-selection;
                                // brackets are stripped and each id is trimmed, so "[12, 34]"
                                // yields "12" and "34".
                                if (picListStr!!.isNotEmpty()) {
                                    var picArray =
                                        picListStr!!.replace("[", "").replace("]", "").split(",")
                                    picArray?.let { privilegeArray?.let { it1 ->
                                        for (vo1 in it1) {
                                            for (vo in picArray) {
                                                // Every requested id is compared against every
                                                // remaining card; a match is only ever ticked, never
                                                // unticked, and only when isSetCheck is 1.
                                                if (vo.trim().toString().equals(vo1.cardId)) {
                                                    if(1 == isSetCheck){
                                                        vo1.isChecked = true
                                                    }
                                                }
                                            }
                                        }
                                    } }
                                }
                            }

                            // Rows are added after pre-ticking, so the adapter sees the checked
                            // flags on its first redraw.
                            privilegeList.addAll(privilegeArray)
                            chooseUnionCardAdapter?.notifyDataSetChanged()
                        }
                    }
                }

            }
        })
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                sRefresh.finishRefresh()
                // A missing body or missing error_message key appears in the toast as the text
                // null, through the string template.
                var mistake = body?.getString("error_message")
                var toast = Toast.makeText(this@CreateUnionCardActivity, "$mistake", Toast.LENGTH_SHORT)
                toast.show()
            }
        })
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                sRefresh.finishRefresh()
                // Transport failures show the message text passed to the callback.
                var toast = Toast.makeText(this@CreateUnionCardActivity, "$mistake", Toast.LENGTH_SHORT)
                toast.show()
            }
        })
    }
}
