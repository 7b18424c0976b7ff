/*
 * Links a third-party account, whose openid, unionid, nickname and head image arrive as intent
 * extras, to a phone number with a verification code and password. initData copies the extras into
 * fields, and onClick validates the form and posts a request through HttpRequest. The request
 * parameters go through the shared MyParms.maps, which is filled, posted, then cleared. The three
 * RequestResultListener callbacks close the loading dialog on the UI thread. A successful code
 * send starts a 60-second countdown that also blocks resending, and a successful bind saves the
 * returned profile in SPUtils and moves on to MainActivity.
 */
package com.calvato.hedian.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.hedian.activity.MainActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.AppManager
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

class BindingPhoneActivity : BaseActivity(), View.OnClickListener,
    RequestResultListener {
    /**
     * Holds the openid-style extras read in initData and sent with the bind request.
     * getStringExtra gives null when an extra is missing, so these can become null despite the
     * empty defaults.
     */
    @Volatile
    var nickname: String? = ""

    @Volatile
    var headimgurl: String? = ""

    @Volatile
    var unionid: String? = ""

    @Volatile
    var opendId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binding_phone_view)
        initData()
        initListener()
    }

    override fun onDestroy() {
        // Stops the countdown so its ticks no longer write to this activity's views after
        // destruction. The timer is built as a property at construction, so it exists here even if
        // no code was ever sent.
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun initData() {
        opendId = intent.getStringExtra("openid")
        nickname = intent.getStringExtra("nickname")
        headimgurl = intent.getStringExtra("headimgurl")
        unionid = intent.getStringExtra("unionid")
    }

    override fun initListener() {
        // Both clickable views share this activity's onClick, which tells them apart by view id.
        findViewById<TextView>(R.id.tvSendCode).setOnClickListener(this)
        findViewById<Button>(R.id.bindingBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSendCode -> {
                val text = findViewById<TextView>(R.id.tvSendCode).text
                // Only request a new code when the countdown is not running
                if (resources.getString(R.string.binding_get_code) == text || resources.getString(R.string.binding_get_code_again) == text) {
                    val phone = findViewById<EditText>(R.id.etBindingPhone).text.toString().trim()
                    if (phone.isEmpty()) {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.binding_phone_null),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // Only the trimmed length is checked, so any 11 characters pass, not just
                    // digits.
                    if (phone.length != 11) {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.binding_phone_error),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // The map is cleared right after posting so the next request does not carry
                    // these keys.
                    MyParms.maps["phone"] = phone + ""
                    // The "type" value of "1" is sent as is with the code request.
                    MyParms.maps["type"] = "1"
                    HttpRequest.httpRequest.postRequestKVP(
                        1,
                        "sendVerificationCode",
                        MyParms.maps,
                        this
                    )
                    MyParms.maps.clear()
                    // The loading dialog stays up until one of the three callbacks calls
                    // disLoadDialog.
                    showLoadDialog()
                }
            }
            R.id.bindingBtn -> {
                val phone = findViewById<EditText>(R.id.etBindingPhone).text.toString().trim()
                val code = findViewById<EditText>(R.id.etBindingCode).text.toString().trim()
                val password = findViewById<EditText>(R.id.etBindingPassWord).text.toString().trim()
                val againPassword = findViewById<EditText>(R.id.etBindingAgainPassWord).text.toString().trim()
                // The checks run in a fixed order and stop at the first failure, so only one toast
                // appears. For example, a 3-character code fails at the length check even if the
                // passwords also differ.
                if (phone.isEmpty()) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.binding_phone_null),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if (phone.length != 11) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.binding_phone_error),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if (code.isEmpty()) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.binding_code_null),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if (code.length < 4) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.binding_code_error),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if (password.isEmpty() || againPassword.isEmpty()) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.binding_password_null),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Both entries need at least 6 characters, and then they must be equal. For
                // example, "abc123" and "abc124" pass this check but fail the equality check
                // below.
                if (password.length < 6 || againPassword.length < 6) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.binding_password_tip),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if (password != againPassword) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.binding_atypism),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The extras from initData are sent together with the form values. The head image
                // goes under the key "hanterUrl" and the nickname under "name".
                MyParms.maps["unionid"] = unionid + ""
                MyParms.maps["openid"] = opendId + ""
                MyParms.maps["hanterUrl"] = headimgurl + ""
                MyParms.maps["name"] = nickname + ""
                MyParms.maps["phone"] = phone + ""
                MyParms.maps["password"] = password + ""
                MyParms.maps["code"] = code + ""
                HttpRequest.httpRequest.postRequestKVP(
                    1,
                    "bindBuserInfoWx",
                    MyParms.maps,
                    this
                )
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Dialog and toast work is done inside runOnUiThread, whichever thread delivers the
        // callback.
        runOnUiThread {
            disLoadDialog()
            // When the server gives an "error_message", it is shown as the toast text. Otherwise a
            // fixed literal is used for each action.
            val message = body?.getString("error_message")
            when (action) {
                "sendVerificationCode" -> {
                    Toast.makeText(this, "${message ?: "发送成功"}", Toast.LENGTH_SHORT).show()
                    // The countdown starts only after the server accepts the send request, so a
                    // failed send leaves the label tappable.
                    countDownTimer.start()
                }
                "bindBuserInfoWx" -> {
                    Toast.makeText(this, "${message ?: "登录成功"}", Toast.LENGTH_SHORT).show()
                    // Each field is read from the "data" object under the server's names and saved
                    // under the app's keys. For example, "name" becomes "nickname", "hanterUrl"
                    // becomes "headimgurl", and "type" becomes "store_type".
                    val name = body?.getJSONObject("data")?.getString("name")
                    val token = body?.getJSONObject("data")?.getString("token")
                    val phone = body?.getJSONObject("data")?.getString("phone")
                    val hanterUrl = body?.getJSONObject("data")?.getString("hanterUrl")
                    val openid = body?.getJSONObject("data")?.getString("openid")
                    val storeId = body?.getJSONObject("data")?.getString("storeId")
                    val type = body?.getJSONObject("data")?.getString("type")
                    val status = body?.getJSONObject("data")?.getString("status")
                    val remainingStoreInventory = body?.getJSONObject("data")?.getString("remainingStoreInventory")
                    SPUtils.spUtils.put(this, "nickname", "$name")
                    SPUtils.spUtils.put(this, "my_token", "$token")
                    SPUtils.spUtils.put(this, "phone", "$phone")
                    SPUtils.spUtils.put(this, "headimgurl", "$hanterUrl")
                    SPUtils.spUtils.put(this, "openid", "$openid")
                    SPUtils.spUtils.put(this, "store_id", "$storeId")
                    SPUtils.spUtils.put(this, "store_type", "$type")
                    SPUtils.spUtils.put(this, "status", "$status")
                    SPUtils.spUtils.put(this, "remainingStoreInventory", "$remainingStoreInventory")
                    // MainActivity is started first, then LoginActivity is closed through
                    // AppManager and this screen finishes, so Back from MainActivity does not lead
                    // to either login screen.
                    startActivity(Intent(this, MainActivity::class.java))
                    AppManager.finishActivity(LoginActivity::class.java)
                    finish()
                }
            }
        }
    }

    /**
     * This callback handles server replies with a body, and the toast shows their "error_message".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val message = body?.getString("error_message")
            Toast.makeText(this, "$message", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This callback handles failures with no JSON body, and only the plain text passed in is
     * shown.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The timer runs 60000 ms with a 1000 ms interval. In onTick, millisUntilFinished is divided
     * by 1000 and truncated, so 45300 becomes 45 and the label reads "45s".
     */
    val countDownTimer: CountDownTimer = object : CountDownTimer(60 * 1000, 1 * 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val langTime = (millisUntilFinished / 1000).toInt()
            findViewById<TextView>(R.id.tvSendCode).text = "${langTime}s"
        }

        // Restoring the resend label here reopens the gate in onClick for another code request.
        override fun onFinish() {
            findViewById<TextView>(R.id.tvSendCode).text =
                resources.getString(R.string.binding_get_code_again)
        }
    }
}
