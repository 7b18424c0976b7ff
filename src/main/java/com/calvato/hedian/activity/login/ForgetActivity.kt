/*
 * Lets a user who forgot the login password prove ownership of a phone number by SMS code, then
 * hands off to RebuildPassWordActivity. Tapping the send-code label validates the phone and posts
 * sendVerificationCode; on success a 60-second countdown relabels that view. The next button
 * validates phone and code and posts verificationLogin. Every request fills the shared MyParms
 * map, sends it, clears it and shows a loading dialog, and each result callback runs on the UI
 * thread and dismisses that dialog.
 */
package com.calvato.hedian.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.hedian.common.ExplainActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_forget_view.*

/**
 * 忘记登录密码
 */
class ForgetActivity : BaseActivity(),View.OnClickListener,RequestResultListener{
    // Branches on the action name given to postRequestKVP, so these strings must match those in
    // onClick; any other action only dismisses the dialog.
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread{
            disLoadDialog()
            // If body is null, string concatenation turns data into the text "null" in the
            // verificationLogin toast.
            val data = body?.getString("error_message")
            when(action){
                "sendVerificationCode"->{
                    Toast.makeText(this,"发送成功",Toast.LENGTH_SHORT).show()
                    countDownTimer.start()
                }
                "verificationLogin"->{
                    Toast.makeText(this,""+data,Toast.LENGTH_SHORT).show()
                    val intent=Intent(this, RebuildPassWordActivity::class.java)
                    intent.putExtra("phone",""+etForgetLogin.editableText.toString().trim())
                    startActivity(intent)
                    // Finishing removes this screen from the back stack once the code is accepted.
                    finish()
                }
            }
        }
    }

    // Server-side rejection for either action: shows the returned error_message, or "null" when it
    // is absent.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread{
            disLoadDialog()
            val data = body?.getString("error_message")
            Toast.makeText(this,""+data,Toast.LENGTH_SHORT).show()
        }
    }

    // Request-level failure: shows the mistake text instead of a server message.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread{
            disLoadDialog()
            Toast.makeText(this,""+mistake,Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_view)
        initListener()
    }

    override fun onDestroy() {
        // Cancelled before teardown so onTick and onFinish stop writing to tvForgetSendCode after
        // the activity is destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun initListener() {
        tvForgetSendCode.setOnClickListener(this)
        nextForgetBtn.setOnClickListener(this)
        tvForgetService.setOnClickListener(this)
        tvForgetXieYi.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvForgetSendCode->{
                val str = tvForgetSendCode.text.toString().trim()
                // Acts only while the label reads get-code or get-code-again; during the countdown
                // it reads "Ns", so taps are ignored and no code can be re-sent within 60 seconds.
                if(resources.getString(R.string.binding_get_code).equals(str)||resources.getString(R.string.binding_get_code_again).equals(str)){
                    val phone = etForgetLogin.editableText.toString().trim()
                    if(TextUtils.isEmpty(phone)){
                        Toast.makeText(this,resources.getString(R.string.binding_phone_null),Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Only a length under 11 is rejected; longer input passes.
                    if(phone.length<11){
                        Toast.makeText(this,resources.getString(R.string.binding_phone_error),Toast.LENGTH_SHORT).show()
                        return
                    }
                    MyParms.getMaps().put("phone",""+phone)
                    MyParms.getMaps().put("type","2")
                    HttpRequest.getHttpRequest().postRequestKVP(1,"sendVerificationCode",MyParms.getMaps(),this)
                    // Cleared right after the call so these keys do not carry into the next
                    // request built on the same map.
                    MyParms.getMaps().clear()
                    showLoadDialog()
                }
            }
            R.id.tvForgetXieYi->{
                startActivity(Intent(this,ExplainActivity::class.java))
            }
            R.id.tvForgetService->{
                startActivity(Intent(this,ExplainActivity::class.java))
            }
            R.id.nextForgetBtn->{
                val phone = etForgetLogin.editableText.toString().trim()
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(this,resources.getString(R.string.binding_phone_null),Toast.LENGTH_SHORT).show()
                    return
                }
                if(phone.length<11){
                    Toast.makeText(this,resources.getString(R.string.binding_phone_error),Toast.LENGTH_SHORT).show()
                    return
                }
                val code = etForgetCode.editableText.toString().trim()
                if(TextUtils.isEmpty(code)){
                    Toast.makeText(this,resources.getString(R.string.binding_code_null),Toast.LENGTH_SHORT).show()
                    return
                }
                // Codes shorter than 4 characters are rejected; there is no upper bound.
                if(code.length<4){
                    Toast.makeText(this,resources.getString(R.string.binding_code_error),Toast.LENGTH_SHORT).show()
                    return
                }

                MyParms.getMaps().put("phone",""+phone)
                MyParms.getMaps().put("loginType","2")
                MyParms.getMaps().put("code",""+code)
                HttpRequest.getHttpRequest().postRequestKVP(1,"verificationLogin",MyParms.getMaps(),this)
                MyParms.getMaps().clear()
                showLoadDialog()


            }
        }
    }

    // 60000 ms total with 1000 ms ticks; onTick receives the remaining milliseconds.
    val countDownTimer=object : CountDownTimer(60000,1000){
        override fun onFinish() {
            // Restoring this exact string reopens the send-code gate in onClick.
            tvForgetSendCode.text=resources.getString(R.string.binding_get_code_again)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, e.g. 59400 ms gives 59 and the label "59s".
            val second = millisUntilFinished/1000
            tvForgetSendCode.text=""+second+"s"
        }

    }
}
