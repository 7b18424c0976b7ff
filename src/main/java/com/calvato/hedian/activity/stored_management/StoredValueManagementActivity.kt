/*
 * Shows a store's stored-value summary (member count, total recharged, balance) and lets staff
 * pick a member, confirm an amount and submit a recharge. The summary is fetched in onCreate and
 * again on pull-to-refresh, both through initRequest, and requestSuccess writes it into three text
 * views. Adding a member chains two dialogs: StoredValueDialog is built with code 2 and
 * SureStoredValueDialog with code 5, matching the two branches of onDialogListener, and the member
 * bean kept in storedBean links the two steps. Every network callback switches to the UI thread,
 * hides the loading dialog and ends the refresh animation.
 */
package com.calvato.hedian.activity.stored_management

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.common.TutorialCaseActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.StoredValueBean
import com.calvato.mylibrary.dialog.StoredValueDialog
import com.calvato.mylibrary.dialog.SureStoredValueDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil
import kotlinx.android.synthetic.main.activity_stored_value_management_view.*

class StoredValueManagementActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, RequestResultListener, OnDialogListener {
    //会员选中的数据
    @Volatile
    var storedBean: StoredValueBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stored_value_management_view)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        initRequest()
        initListener()
    }

    // Posts the store id from preferences, or an empty string when none is saved, to the summary
    // endpoint. isShow is false for pull-to-refresh, so only the refresh header shows progress.
    fun initRequest(isShow: Boolean = true) {
        val storeId = SPUtils.spUtils.get(this, "store_id", "")
        // Prefixing with "" turns the preference value into a String for the parameter map.
        MyParms.maps["storeId"] = "" + storeId
        HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/findStoredValueRecordCount", MyParms.maps, this)
        // MyParms.maps is shared by requests, so it is cleared right after posting and the next
        // request starts from an empty map.
        MyParms.maps.clear()
        if (isShow) {
            showLoadDialog()
        }
    }

    override fun initListener() {
        flLeft.setOnClickListener(this)
        flRight.setOnClickListener(this)
        llCzLay.setOnClickListener(this)
        llCjLay.setOnClickListener(this)
        addBtn.setOnClickListener(this)
        lltcglLay.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    // Reloads only the summary, without the loading dialog.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flLeft -> {
                finish()
            }
            R.id.flRight -> {
                val intent = Intent(this, TutorialCaseActivity::class.java)
                intent.putExtra("pubic_flag", "4")
                startActivity(intent)
            }
            R.id.llCzLay -> {//储值列表
                startActivity(Intent(this, StoredValueListActivity::class.java))
            }
            R.id.llCjLay -> {//充值记录
                startActivity(Intent(this, StoredValueRecordListActivity::class.java))
            }
            R.id.addBtn -> {//添加会员
                // storedBean is null until the first code-2 callback; after that the last chosen
                // member is handed back to the dialog.
                StoredValueDialog(this, 2, this, storedBean).show()
            }
            R.id.lltcglLay -> {//套餐管理
                startActivity(Intent(this, PackageManagementActivity::class.java))
            }
        }
    }

    // In code 2, data holds the chosen member and data2 the amount. Code 5 uses storedBean saved
    // by that earlier call, so the confirm step recharges the member picked last.
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        val money = "" + data2
        when (position) {
            2 -> {//确认开通窗口
                storedBean = data as StoredValueBean
                val sureStoredValueDialog = SureStoredValueDialog(this, 5, this, storedBean?.svr_phone, money)
                sureStoredValueDialog.show()
            }
            5 -> {//充值
                requestData(storedBean?.svr_phone, money)
            }
        }
    }

    /**
     * 会员充值，赠送
     */
    private fun requestData(phone: String?, money: String) {
        // Sends the phone, name and image of the member in storedBean, together with the store id
        // and the amount, then clears the shared map.
        val storeId = SPUtils.spUtils.get(this, "store_id", "")
        MyParms.maps["svrPhone"] = "" + phone
        MyParms.maps["storeId"] = "" + storeId
        MyParms.maps["svrName"] = "" + storedBean?.svr_name
        MyParms.maps["svrImg"] = "" + storedBean?.svr_img
        MyParms.maps["svrAmount"] = "" + money
        HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/addWxUserStoredValue", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    // action is the endpoint path and tells which request finished. Both branches also stop the
    // refresh header, even when the request came from a dialog.
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "Api/Platform/findStoredValueRecordCount" -> {
                    // fastjson's getDoubleValue and getIntValue return 0 for a missing key, so an
                    // absent field shows 0.0 or 0. If the data object itself is missing, the
                    // values stay null.
                    val rechargeMoney = body?.getJSONObject("data")?.getDoubleValue("totalAmount")
                    val sendMoney = body?.getJSONObject("data")?.getDoubleValue("balance")
                    val people = body?.getJSONObject("data")?.getIntValue("people")
                    tvMemCount.text = "" + people
                    tvCountMoney.text = "" + rechargeMoney
                    tvSmoney.text = "" + sendMoney
                }
                "Api/Platform/addWxUserStoredValue" -> {
                    // Only the server message is shown; the summary is not reloaded after a
                    // recharge.
                    Toast.makeText(this, (body?.getString("error_message")).toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // The server rejected the request: the same cleanup as on success, then its error_message is
    // shown.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this, (body?.getString("error_message")).toString(), Toast.LENGTH_SHORT).show()
        }
    }

    // Transport failure, which comes with a plain message instead of a JSON body.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
