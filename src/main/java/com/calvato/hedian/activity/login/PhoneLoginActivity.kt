/*
 * Runs a phone-number login screen with two modes, SMS code and password, toggled by
 * tvPhoneSwitch. The current mode is never held in a field: it is read back from the text shown on
 * tvPhoneSendCode and tvPhoneSwitch and compared with string resources. Each click validates the
 * inputs, fills the shared MyParms.maps, posts a request through HttpRequest with this activity as
 * listener, clears the map and shows a loading dialog. The three result callbacks move to the UI
 * thread and dismiss that dialog. A successful code send starts a 60-second countdown on the
 * send-code label, and a successful login stores the user data through SPUtils and opens
 * MainActivity.
 */
package com.calvato.hedian.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.hedian.activity.MainActivity
import com.calvato.hedian.common.ExplainActivity
import com.calvato.hedian.common.PrivacyProtocolActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.AppManager
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_phone_login_view.*

class PhoneLoginActivity : BaseActivity(), View.OnClickListener, RequestResultListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_login_view)
        // Listeners are attached after setContentView because the synthetic view references need
        // the inflated layout.
        initListener()
    }

    override fun initListener() {
        tvPhoneSendCode.setOnClickListener(this)
        phoneLoginBtn.setOnClickListener(this)
        tvPhoneSwitch.setOnClickListener(this)
        tvPhoneService.setOnClickListener(this)
        tvPhoneXieYi.setOnClickListener(this)
    }

    // Dispatches on the clicked view's id, so each of the five views wired in initListener has its
    // own branch.
    override fun onClick(v: View?) {
        when (v?.id) {
            phoneLoginBtn.id -> {
                val phone = etPhoneLogin.editableText.toString().trim()

                if (phone.isEmpty()) {
                    Toast.makeText(this, resources.getString(R.string.binding_phone_null), Toast.LENGTH_SHORT).show()
                    return
                }
                // Only short input is rejected: "1380013800" (10 characters) fails here, while any
                // 11 or more characters pass on to the next check.
                if (phone.length < 11) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.binding_phone_error),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                val code = etPhoneCode.editableText.toString().trim()

                // The send-code label is also the mode flag, and this check must come first. Code
                // mode shows the get-code text, the get-again text or a countdown value such as
                // "42s", which the contains("s") test catches. Password mode shows the
                // forget-password text.
                val text = tvPhoneSendCode.text.toString().trim()
                if (resources.getString(R.string.binding_get_code) == text || resources.getString(R.string.binding_get_code_again) == text || text.contains(
                        "s"
                    )
                ) {
                    if (code.isEmpty()) {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.binding_code_null),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    // A code needs at least 4 characters, so "123" is rejected before any request
                    // is sent.
                    if (code.length < 4) {
                        Toast.makeText(this, resources.getString(R.string.code_to_short), Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Prefixing "" turns the value into a String for the map. The map is cleared
                    // right after posting so the next request that uses the shared map starts
                    // empty.
                    MyParms.maps["phone"] = "" + phone
                    MyParms.maps["loginType"] = "1"
                    MyParms.maps["code"] = "" + code
                    HttpRequest.getHttpRequest()
                        .postRequestKVP(1, "verificationLogin", MyParms.maps, this)
                    MyParms.maps.clear()

                    showLoadDialog()
                } else if (resources.getString(R.string.phone_forget) == text) {
                    if (code.isEmpty()) {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.binding_password_null),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    if (code.length < 4) {
                        Toast.makeText(this, resources.getString(R.string.binding_password_tip), Toast.LENGTH_SHORT)
                            .show()
                        return
                    }

                    MyParms.maps["phone"] = "" + phone
                    MyParms.maps["password"] = "" + code
                    HttpRequest.getHttpRequest().postRequestKVP(1, "login", MyParms.maps, this)
                    MyParms.maps.clear()

                    showLoadDialog()
                }
            }
            // The label doubles as a button. With the idle get-code text it sends a code. During a
            // countdown such as "42s" neither branch matches, so taps are ignored until onFinish
            // resets the text. In password mode it opens ForgetActivity.
            tvPhoneSendCode.id -> {
                val text = tvPhoneSendCode.text.toString().trim()
                if (resources.getString(R.string.binding_get_code) == text || resources.getString(R.string.binding_get_code_again) == text) {
                    val phone = etPhoneLogin.editableText.toString().trim()

                    if (phone.isEmpty()) {
                        Toast.makeText(this, resources.getString(R.string.binding_phone_null), Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (phone.length < 11) {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.binding_phone_error),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    MyParms.maps["phone"] = "" + phone
                    MyParms.maps["type"] = "3"
                    HttpRequest.getHttpRequest()
                        .postRequestKVP(1, "sendVerificationCode", MyParms.maps, this)
                    MyParms.maps.clear()

                    showLoadDialog()
                } else if (resources.getString(R.string.phone_forget) == text) {
                    startActivity(Intent(this, ForgetActivity::class.java))
                }
            }
            tvPhoneSwitch.id -> {
                val value = tvPhoneSwitch.text.toString().trim()
                // Switching to code mode resets the label to the get-code text and limits input to
                // digits. Because the timer was cancelled when leaving code mode, no countdown is
                // shown on return.
                if (resources.getString(R.string.phone_switch_to_code) == value) {
                    tvPhoneSendCode.text = resources.getString(R.string.binding_get_code)
                    etPhoneCode.hint = etPhoneCode.resources.getString(R.string.binding_code)
                    etPhoneCode.inputType = InputType.TYPE_CLASS_NUMBER
                    etPhoneCode.setText("")
                    tvPhoneSwitch.text = resources.getString(R.string.phone_switch_to_password)
                } else if (resources.getString(R.string.phone_switch_to_password) == value) {
                    // The timer is cancelled first so a pending onTick cannot overwrite the
                    // forget-password label with a seconds value.
                    countDownTimer.cancel()
                    tvPhoneSendCode.text = resources.getString(R.string.phone_forget)
                    etPhoneCode.hint = etPhoneCode.resources.getString(R.string.phone_password)
                    // The password variation masks the typed text. The field is emptied on both
                    // switches so a code is never sent as a password, or the reverse.
                    etPhoneCode.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    etPhoneCode.setText("")
                    tvPhoneSwitch.text = resources.getString(R.string.phone_switch_to_code)
                }
            }
            tvPhoneService.id -> {
                startActivity(Intent(this, ExplainActivity::class.java))
            }
            tvPhoneXieYi.id -> {
                startActivity(Intent(this, PrivacyProtocolActivity::class.java))
            }
        }
    }

    // Shared success callback for all three actions. It may be called off the main thread, so all
    // UI work is wrapped in runOnUiThread.
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val messages = body?.getString("error_message")
            when (action) {
                "sendVerificationCode" -> {
                    // The server's error_message is shown when present; otherwise a fixed default
                    // text is shown.
                    Toast.makeText(this, messages ?: "发送成功", Toast.LENGTH_SHORT).show()
                    // The countdown starts only after the server confirms the send, which also
                    // disables further send taps through the label check.
                    countDownTimer.start()
                }
                "login" -> {
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    targetActivity(body)
                }
                "verificationLogin" -> {
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    targetActivity(body)
                }
            }
        }
    }

    // Copies fields of body.data into SPUtils. Each string is prefixed with "", so a missing field
    // is stored as the text "null". The exceptions are uid, which falls back to "", shopId, which
    // falls back to 0, and is_upper_house, which is stored as "" when empty.
    private fun targetActivity(body: JSONObject?) {
        //解析数据 userType：用户类型
        val nickname = body?.getJSONObject("data")?.getString("name")
        val my_token = body?.getJSONObject("data")?.getString("token")
        val phone = body?.getJSONObject("data")?.getString("phone")
        val headimgUrl = body?.getJSONObject("data")?.getString("hanterUrl")
        val openid = body?.getJSONObject("data")?.getString("openid")
        val store_id = body?.getJSONObject("data")?.getString("storeId")
        val store_type = body?.getJSONObject("data")?.getString("type")
        val store_status = body?.getJSONObject("data")?.getString("status")
        val is_upper_house = body?.getJSONObject("data")?.getString("parent")
        val uid = body?.getJSONObject("data")?.getString("uid") ?: ""
        val shopId = body?.getJSONObject("data")?.getIntValue("shopId") ?: 0
        val remainingStore = body?.getJSONObject("data")?.getString("remainingStoreInventory")
        val readingSteps = body?.getJSONObject("data")?.getString("readingSteps")
        val userType = body?.getJSONObject("data")?.getString("userType")
        // Only user types "2" and "3" write a flag, and only as true. Any other type leaves an
        // earlier stored is_leader or is_center value unchanged.
        when (userType) {
            "2" -> {
                SPUtils.getSpUtils().put(this, "is_leader", true)
            }
            "3" -> {
                SPUtils.getSpUtils().put(this, "is_center", true)
            }
        }

        SPUtils.getSpUtils().put(this, "user_type", "" + userType)
        SPUtils.getSpUtils().put(this, "is_upper_house", if (TextUtils.isEmpty(is_upper_house)) "" else "" + is_upper_house)
        SPUtils.getSpUtils().put(this, "nickname", "" + nickname)//名称
        SPUtils.getSpUtils().put(this, "my_token", "" + my_token)//令牌
        SPUtils.getSpUtils().put(this, "phone", "" + phone)//手机号
        SPUtils.getSpUtils().put(this, "headimgurl", "" + headimgUrl)//头像
        SPUtils.getSpUtils().put(this, "store_id", "" + store_id)//店铺id
        SPUtils.getSpUtils().put(this, "store_type", "" + store_type)
        SPUtils.getSpUtils().put(this, "status", "" + store_status)
        SPUtils.getSpUtils().put(this, "remainingStoreInventory", "" + remainingStore)
        SPUtils.getSpUtils().put(this, "openid", "" + openid)//openid
        SPUtils.getSpUtils().put(this, "readingSteps", "" + readingSteps)
        SPUtils.getSpUtils().put(this, "uid", uid)
        SPUtils.getSpUtils().put(this, MyParms.SHOP_ID, shopId)

        // Closes LoginActivity through AppManager and then this screen, so MainActivity is started
        // in place of both login screens.
        AppManager.finishActivity(LoginActivity::class.java)

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    // Server-reported failure: the dismissal and the message toast run for every action. A null
    // message shows as "null" because of the "" prefix.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val message = body?.getString("error_message")
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()

            if (action == "verificationLogin") {
                val error_code = body?.getInteger("error_code")
                // Only a failed code login with this exact error code opens BindingWXActivity. It
                // passes along the phone number currently typed into the field.
                if (error_code != null && 2014 == error_code) {
                    val intent = Intent(this, BindingWXActivity::class.java)
                    intent.putExtra("phone", etPhoneLogin.editableText.toString().trim())
                    startActivity(intent)
                }
            }
        }
    }

    // Request-level failure that carries no response body: the dialog is closed and the failure
    // text is shown as is.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

    // Runs for 60000 ms with 1000 ms ticks. A tick at 59500 ms left gives 59500 / 1000 = 59, shown
    // as "59s". The trailing "s" is what onClick's contains("s") test relies on to stay in code
    // mode.
    val countDownTimer = object : CountDownTimer(60000, 1000) {
        //显示剩余秒数
        override fun onTick(millisUntilFinished: Long) {
            val vTime = (millisUntilFinished / 1000).toInt()
            tvPhoneSendCode.text = "${vTime}s"
        }

        // Restores a get-code state with the get-again text, which both click branches accept for
        // sending again.
        override fun onFinish() {
            tvPhoneSendCode.text = resources.getString(R.string.binding_get_code_again)
        }
    }

    override fun onDestroy() {
        // The timer is cancelled before destruction so no tick or finish writes to the views of a
        // destroyed activity.
        countDownTimer.cancel()
        super.onDestroy()
    }


}
