/*
 * Shows a withdrawal screen whose labels, balance endpoint and withdrawal type all depend on the
 * integer extra "aliance_id", which is 1, 2 or 3. onCreate sets the labels, sends the balance
 * query and wires the listeners. The activity itself receives every HTTP callback: each one moves
 * to the UI thread, stores the parsed bean and fills in the balance and bank fields. Submitting
 * checks the amount against that bean and then posts "finance/addWithdraw". Every request fills
 * the shared MyParms.maps, posts it and clears it.
 */
package com.calvato.hedian.activity.profit

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.UnionInnerWalletBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_wallet_view.*

import java.text.DecimalFormat

/**
 * 提现的activity,从联盟主钱包，联盟主佣金和店铺钱包穿参数进来
 * **/
class WalletActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, RequestResultListener {

    /**
     * Stays null until a balance query succeeds, and each later query replaces it; while it is
     * null, submitting a non-empty amount does nothing.
     */
    @Volatile //保证可见性
    var unionWalletBean: UnionInnerWalletBean? = null
    /**
     * Read by initView for the labels, by initRequest for the endpoint and by onClick for the
     * withdrawType sent.
     */
    @Volatile //保证可见性
    var showType: Int = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_view)
        // initView must run before initRequest, because it sets the showType that initRequest uses
        // to pick the endpoint.
        initView()
        initRequest()
        initListener()
    }

    override fun initView() {
        // Falls back to 1 when the extra is missing.
        showType = intent.getIntExtra("aliance_id", 1)
        if (3 == showType) {
            tvOneTip.text = "已结算余额"
            tvTwoTip.text = "已提余额"
            tvThreeTip.text = "在提余额"

        } else if (1 == showType) {
            tvOneTip.text = "已结算佣金"
            tvTwoTip.text = "已提佣金"
            tvThreeTip.text = "在提佣金"
        } else {
            tvOneTip.text = "佣金"
            tvTwoTip.text = "已提"
            tvThreeTip.text = "在提"
        }
    }

    /**
     * Pull-to-refresh passes false so no dialog is shown; every callback dismisses the dialog and
     * ends the refresh.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps.put("phone", "" + SPUtils.getSpUtils().get(this, "phone", ""))
        if (1 == showType) {//联盟主个人钱包
            HttpRequest.getHttpRequest().postRequestKVP(1, "findUserBankCardInfo", MyParms.maps, this)
        } else if (3 == showType) {//店铺钱包
            // Both store-based queries, types 2 and 3, also need storeId, while type 1 sends only
            // phone.
            MyParms.maps.put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
            HttpRequest.getHttpRequest().postRequestKVP(1, "findWalletInfo", MyParms.maps, this)
        } else if (2 == showType) {//老板的佣金
            MyParms.maps.put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
            HttpRequest.getHttpRequest().postRequestKVP(1, "findcommissionInfo", MyParms.maps, this)
        }
        // Clearing right after the post keeps phone and storeId out of the next request built on
        // the same shared map.
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initListener() {
        walletBack.setOnClickListener(this)
        submisBtn.setOnClickListener(this)
        rlChooseBankLay.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.walletBack -> {
                finish()
            }
            R.id.rlChooseBankLay -> {//选择银行卡
            }
            R.id.submisBtn -> {//提交
                val editableText = etInpustMoney.editableText.toString()
                val trim = editableText.trim()
                if (TextUtils.isEmpty(trim)) {
                    Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show()
                    return
                } else if (null != unionWalletBean) {

                    unionWalletBean?.let {
                        if (TextUtils.isEmpty(it.bankNo)) {
                            Toast.makeText(this, "请先到个人中心绑定银行卡", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Non-numeric input shows a toast and leaves onClick; show() returns Unit,
                        // so its result can be returned.
                        val sendMoney = trim.toDoubleOrNull() ?: return Toast.makeText(this, "提现金额有误", Toast.LENGTH_SHORT).show()
                        // setWithdraw is the settled balance shown in tvWalletSettlement, so the
                        // amount can never be more than it.
                        if (it.setWithdraw <= 0) {
                            Toast.makeText(this, "余额为0，不能提现哟", Toast.LENGTH_SHORT).show()
                            return
                        }

                        if (sendMoney > it.setWithdraw!!) {
                            Toast.makeText(this, "提现金额有误", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Commission (type 2) needs a whole multiple of 10: 30 % 10 = 0.0 passes,
                        // while 25 gives 5.0 and 30.5 gives 0.5, so both fail. The other types
                        // only need at least 10.
                        if (showType == 2) {//佣金
                            if (sendMoney % 10 != 0.00) {
                                Toast.makeText(this, "提现金额必须为10的整数倍", Toast.LENGTH_SHORT).show()
                                return
                            }
                        } else if (sendMoney < 10) {
                            Toast.makeText(this, "提现金额必须要满10元", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // For type 2 an amount of 0 passes the modulo test (0 % 10 = 0.0), so this
                        // check is what rejects it, without a message.
                        if (!(sendMoney > 0.00 && it.setWithdraw > 0.00 && sendMoney <= it.setWithdraw)) {
                            return
                        }
                        // Turned off to stop duplicate submissions; the success, failure and fault
                        // callbacks for "finance/addWithdraw" each turn it back on.
                        submisBtn.isClickable = false
                        var saveWithdrawType = -1
                        // Types 1 and 2 both send withdrawType 2, and the store wallet (type 3)
                        // sends 1.
                        if (1 == showType || 2 == showType) {
                            saveWithdrawType = 2
                        } else if (3 == showType) {
                            saveWithdrawType = 1
                        }
                        if (-1 == saveWithdrawType) {
                            Toast.makeText(this, "提现失败，请稍后重试", Toast.LENGTH_SHORT).show()
                            return
                        }
                        val userType = SPUtils.getSpUtils().get(this, "user_type", "") as String
                        MyParms.maps.put("money", "" + sendMoney)
                        MyParms.maps.put("withdrawUser", "" + SPUtils.getSpUtils().get(this, "phone", ""))
                        MyParms.maps.put("withdrawStore", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
                        MyParms.maps.put("userType", "" + userType)
                        // Sent as an Int, while every other value in this request is turned into a
                        // String first.
                        MyParms.maps.put("withdrawType", saveWithdrawType)
                        HttpRequest.getHttpRequest().postRequestKVP(2, "finance/addWithdraw", MyParms.maps, this)
                        MyParms.maps.clear()
                        showLoadDialog()
                    }
                }
            }
        }
    }

    override fun requestSuccess(action: String, it: JSONObject?) {
        // UI work is posted to the main thread so that these callbacks can be delivered from any
        // thread.
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "findcommissionInfo", "findUserBankCardInfo", "findWalletInfo" -> {
                    val payload = it?.getJSONObject("data")
                    // The "data" object is turned back into text and parsed into the bean, which
                    // replaces the one from any earlier refresh.
                    unionWalletBean = JSON.parseObject("" + payload, UnionInnerWalletBean::class.java)
                    unionWalletBean?.let {
                        // All three amounts use the MyParms.POINT_COUNT pattern with a "¥" prefix.
                        tvWalletSettlement.text = "¥" + DecimalFormat(MyParms.Companion.POINT_COUNT).format(it.setWithdraw)//已结算
                        tvProposedBalance.text = "¥" + DecimalFormat(MyParms.Companion.POINT_COUNT).format(it.yiWithdraw)//已提余额
                        tvBalanceAgain.text = "¥" + DecimalFormat(MyParms.Companion.POINT_COUNT).format(it.weiWithdraw)//在提余额
                        tvBankName.text = it.realName
                        // A missing bank name only changes this hint; onClick separately blocks
                        // withdrawal when bankNo is empty.
                        if (TextUtils.isEmpty(it.bankName)) {
                            tvBankInfo.text = "您还绑定银行卡，请去个人中心绑定！"
                        } else {
                            tvBankInfo.text = "" + it.bankName + "(" + it.bankNo + ")"
                        }
                    }
                }
                "finance/addWithdraw" -> {
                    Toast.makeText(this, "提现成功", Toast.LENGTH_SHORT).show()
                    submisBtn.isClickable = true
                    // Closes the screen after a successful withdrawal, so the balances are not
                    // queried again here.
                    finish()
                }
            }
        }
    }

    override fun requestFailureData(action: String, it: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // If the response has no error_message, the toast shows "null".
            val message = it?.getString("error_message")
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()
            sRefresh.finishRefresh()
            when (action) {
                "finance/addWithdraw" -> {
                    submisBtn.isClickable = true
                }
            }
        }
    }

    /**
     * Gets a plain text error instead of a JSON body, and ends the dialog and refresh in the same
     * way as requestFailureData.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
            sRefresh.finishRefresh()
            when (action) {
                "finance/addWithdraw" -> {//添加提现记录
                    submisBtn.isClickable = true
                }
            }
        }
    }
}
