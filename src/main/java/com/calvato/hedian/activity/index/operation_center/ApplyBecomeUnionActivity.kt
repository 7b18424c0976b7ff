/*
 * Shows the two upgrade options with their prices and starts a WeChat payment for whichever one
 * the user picks. On create it posts findUserParentInfo. requestSuccess stores the parent and the
 * two prices and labels the buttons. A button click posts payMengzhu, and that response is turned
 * into a PayReq for the WeChat SDK. Each request fills the shared MyParms.maps, posts it and
 * clears it in that order. Every callback switches to the UI thread before touching views or
 * dialogs.
 */
package com.calvato.hedian.activity.index.operation_center

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.activity.leader.LeaderMainActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ApplyBean
import com.calvato.mylibrary.bean.PayBean
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import android.content.Intent

class ApplyBecomeUnionActivity : BaseActivity(), View.OnClickListener, RequestResultListener, OnDialogListener {
    val TAG: String = "ApplyBecomeUnionActivity"
    /**
     * Null until findUserParentInfo answers. While null or empty, prices come from originalPrice
     * and the pay request sends type "1"; otherwise couponPrice and type "0".
     */
    @Volatile
    var parent:String?=null
    /**
     * Both prices stay 0.0 until the response arrives and are used only for button labels;
     * payMengzhu carries no price.
     */
    @Volatile
    var unionPrice:Double=0.0
    @Volatile
    var centerPrice:Double=0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_become_union_activity)
        initRequest()
        initListener()
    }

    fun initRequest() {
        MyParms.maps.put("phone", "${SPUtils.spUtils.get(this, "phone", "")}")
        HttpRequest.httpRequest.postRequestKVP(1, "findUserParentInfo", MyParms.maps, this)
        // Cleared right after posting so the next request does not inherit these keys.
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.rlBack).setOnClickListener(this)
        findViewById<Button>(R.id.applyUnionBtn).setOnClickListener(this)
        findViewById<Button>(R.id.applyCenterBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlBack -> {
                finish()
            }
            R.id.applyUnionBtn -> {
                // The union button pairs IS_UNION 1 with userType "2"; the center button below
                // pairs 2 with "3".
                MyParms.IS_UNION = 1
                initPayRequest("2")
            }
            R.id.applyCenterBtn -> {
                MyParms.IS_UNION = 2
                initPayRequest("3")
            }
        }
    }

    /***** 付款支付*/
    fun initPayRequest(userType: String) {
        MyParms.maps.put("openId", "${SPUtils.spUtils.get(this, "openid", "")}")
        // If a button is tapped before findUserParentInfo returns, parent is still null, so type
        // is "1".
        MyParms.maps.put("type", "${if (TextUtils.isEmpty(parent)) "1" else "0"}")
        MyParms.maps.put("userType", "${userType}")
        HttpRequest.httpRequest.postRequestKVP(1, "payMengzhu", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    /**
     * Positions 1 and 2 both toast and open LeaderMainActivity; any other position does nothing.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when (position) {
            1 -> {
                Toast.makeText(this, "微信", Toast.LENGTH_SHORT).show()
                startActivity(Intent(this, LeaderMainActivity::class.java))
            }
            2 -> {
                Toast.makeText(this, "支付宝", Toast.LENGTH_SHORT).show()
                startActivity(Intent(this, LeaderMainActivity::class.java))
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "findUserParentInfo" -> {
                    parent= body?.getJSONObject("data")?.getString("parent")
                    val jsonArray = body?.getJSONObject("data")?.getJSONArray("upgradeConditionsRequests")
                    // The array is re-parsed from its JSON text into ApplyBean objects.
                    val parseArray = JSON.parseArray("$jsonArray", ApplyBean::class.java)
                    // An empty or missing list leaves both labels unchanged and shows no message.
                    if (null != parseArray && parseArray.size > 0) {
                        val filterApply = parseArray.filter { it.userType == "2" || it.userType == "3" }
                        // Exactly two entries of types "2" or "3" are required. For example, a
                        // list holding two "2" entries and one "3" filters to three, so only the
                        // retry toast appears.
                        if (2 == filterApply.size) {
                            for (bean in filterApply) {
                                if ("2" == bean.userType) {
                                    if(TextUtils.isEmpty(parent)){
                                        unionPrice=bean.originalPrice
                                    }else{
                                        unionPrice=bean.couponPrice
                                    }
                                    // %s prints the Double as is, so 99.0 shows as "¥99.0".
                                    findViewById<Button>(R.id.applyUnionBtn).text = String.format("申请成为盟主(¥%s)", unionPrice)
                                }
                                if ("3" == bean.userType) {
                                    if(TextUtils.isEmpty(parent)){
                                        centerPrice=bean.originalPrice
                                    }else{
                                        centerPrice=bean.couponPrice
                                    }
                                    findViewById<Button>(R.id.applyCenterBtn).text = String.format("申请成为运营中心(¥%s)", centerPrice)
                                }
                            }
                        }else{
                            Toast.makeText(this, "请稍后重试！", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                "payMengzhu" -> {
                    // Set before parsing, so it is 1 even when payBean turns out null.
                    MyParms.PAY_FLAG = 1
                    val payBean = JSON.parseObject("${body?.getJSONObject("data")}", PayBean::class.java)
                    if(payBean!=null){
                        // The app id comes from the server response, not from local config.
                        val wxApi = WXAPIFactory.createWXAPI(this@ApplyBecomeUnionActivity, payBean.appId, false)
                        /*将该app注册到微信*/
                        wxApi.registerApp(payBean.appId)
                        /*发起请求*/
                        val request = PayReq()
                        request.appId = payBean.appId
                        request.partnerId = payBean.partnerId
                        request.prepayId = payBean.prepayId
                        // Fixed package value that WeChat's app-pay request expects.
                        request.packageValue = "Sign=WXPay"
                        request.nonceStr = payBean.nonceStr
                        request.timeStamp = payBean.timeStamp
                        request.sign = payBean.sign
                        // The result of checkArgs is ignored; the request is sent either way.
                        request.checkArgs()  // 检查参数是否合法
                        wxApi.sendReq(request)
                    }else{
                        Toast.makeText(this, "支付有误，请稍后", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // When body is null or has no error_message, the template turns it into the text
            // "null".
            val error_message = body?.getString("error_message")
            Toast.makeText(this, "$error_message", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Transport-level failures show the raw mistake text and keep the button state as it was.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }
}
