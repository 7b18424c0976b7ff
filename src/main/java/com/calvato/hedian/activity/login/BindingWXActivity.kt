package com.calvato.hedian.activity.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.hedian.activity.MainActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_binding_wx_view.*

/**
 * 绑定 微信
 * */
class BindingWXActivity:BaseActivity() ,View.OnClickListener,RequestResultListener{
    // Set once in initData from the intent and read later inside platformActionListener, so it is
    // marked volatile; if the "phone" extra is absent, the string template further down sends the
    // text "null".
    @Volatile
    var phone: String? = ""
    // setContentView must run before initData and initListener, because the synthetic view
    // references such as bindingWXBtn only resolve once the layout is inflated.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binding_wx_view)
        initData()
        initListener()
    }
    override fun initData() {
         phone = intent.getStringExtra("phone")
    }

    override fun initListener() {
        bindingWXBtn.setOnClickListener(this)
    }

    // Validation runs in a fixed order: both fields empty, then either shorter than 6, then
    // mismatch. Each failure shows its toast and returns before wxLogin. For example, "abc12" (5
    // chars) is rejected by the length check even if both fields match.
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.bindingWXBtn->{
                // Trimming means surrounding spaces don't count toward the 6-character minimum: "
                // abc12 " still has length 5.
                val password = etWXPsOne.editableText.toString().trim()
                val passwordAgain = etWXPsTwo.editableText.toString().trim()
                if (TextUtils.isEmpty(password)||TextUtils.isEmpty(passwordAgain)) {
                    val  message = resources.getString(R.string.binding_password_null)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    return
                }else if (password.length<6||passwordAgain.length<6) {
                    val  message = resources.getString(R.string.binding_password_tip)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    return
                }else if (password!=passwordAgain) {
                    val message = resources.getString(R.string.binding_atypism)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    return
                }
                wxLogin()
            }
        }
    }
    /**微信登录*/
    @SuppressLint("WrongConstant")
    fun wxLogin(){
        // The listener is attached before showUser, because the result of showUser is delivered
        // only through platformActionListener. removeAccount(true) drops any cached WeChat
        // authorization, so the user authorizes again on every attempt.
        val weChat = ShareSDK.getPlatform(Wechat.NAME)
        weChat.removeAccount(true)
        weChat.SSOSetting(false)
        weChat.platformActionListener = platformActionListener
        ShareSDK.setActivity(this)
        weChat.showUser(null)
    }
    // Its callbacks may arrive off the main thread, so each one wraps its UI and request work in
    // runOnUiThread.
    val platformActionListener = object:PlatformActionListener{
        override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
            // Any missing key yields null, and the "" + value concatenation below turns that into
            // the literal text "null" rather than an empty value.
            val openid = hashMap?.get("openid")
            val nickname = hashMap?.get("nickname")
            val headImgUrl = hashMap?.get("headimgurl")
            val unionid = hashMap?.get("unionid")
            runOnUiThread{
                // MyParms.maps is a shared map: it is filled here, passed to postRequestKVP and
                // cleared straight afterwards, so later requests built from it do not inherit
                // these keys. The password is re-read from etWXPsOne at callback time, not carried
                // over from the validated value in onClick.
                MyParms.maps["unionid"]= "" + unionid
                MyParms.maps["openid"] = "" + openid
                MyParms.maps["hanterUrl"] = "" + headImgUrl
                MyParms.maps["name"] = "" + nickname
                MyParms.maps["phone"] = "$phone"
                MyParms.maps["password"] ="${etWXPsOne.editableText.toString().trim()}"
                MyParms.maps["code"] =""
                // The action name "bindBuserInfoWx" is what requestSuccess matches on, and this
                // activity is passed as the RequestResultListener that receives one of the three
                // result callbacks.
                HttpRequest.getHttpRequest().postRequestKVP(1, "bindBuserInfoWx", MyParms.maps, this@BindingWXActivity)
                MyParms.maps.clear()
                // The loading dialog opened here is closed by disLoadDialog in requestSuccess,
                // requestFailureData and requestFault.
                showLoadDialog()
            }

        }

        override fun onCancel(platform: Platform?, i: Int) {
            runOnUiThread {
                Toast.makeText(this@BindingWXActivity, "取消微信登录！", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
            runOnUiThread {
                Toast.makeText(this@BindingWXActivity, "调起微信登录失败！", Toast.LENGTH_SHORT).show()
            }
        }

    }
    // Only the "bindBuserInfoWx" action is handled. Each field comes from the response's "data"
    // object, and the "$x" templates below store "null" for absent fields, except for uid, which
    // falls back to "", and shopId, which falls back to 0.
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when(action) {
                "bindBuserInfoWx"->{
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    val name= body?.getJSONObject("data")?.getString("name")
                    val token = body?.getJSONObject("data")?.getString("token")
                    val  phone= body?.getJSONObject("data")?.getString("phone")
                    val  hanterUrl= body?.getJSONObject("data")?.getString("hanterUrl")
                    val openId= body?.getJSONObject("data")?.getString("openid")
                    val storeId= body?.getJSONObject("data")?.getString("storeId")
                    val storeType= body?.getJSONObject("data")?.getString("type")
                    val statu= body?.getJSONObject("data")?.getString("status")
                    val isUperHouse = body?.getJSONObject("data")?.getString("parent")
                    val remainingStoreInventory=body?.getJSONObject("data")?.getString("remainingStoreInventory")
                    val readingSteps = body?.getJSONObject("data")?.getString("readingSteps")
                    val uid=body?.getJSONObject("data")?.getString("uid")?:""
                    val userType = body?.getJSONObject("data")?.getString("userType") //"2"为团队长/"3"为中心管理员
                    // getIntValue gives a primitive; the ?: 0 covers the case where body or its
                    // "data" object is null.
                    val shopId = body?.getJSONObject("data")?.getIntValue("shopId")?:0
                    // "2" sets is_leader and "3" sets is_center. Any other value sets neither
                    // flag, and flags already saved from an earlier login are left untouched.
                    when(userType) {
                        "2"->{//团队长
                            SPUtils.getSpUtils().put(this,"is_leader",true)
                        }
                        "3"->{//中心管理员
                            SPUtils.getSpUtils().put(this,"is_center",true)
                        }
                    }
                    SPUtils.getSpUtils().put(this,"user_type","$userType")
                    // When "parent" is missing or empty, an empty string is stored instead of
                    // "null".
                    SPUtils.getSpUtils().put(this,"is_upper_house",if (TextUtils.isEmpty(isUperHouse))"" else "$isUperHouse")
                    SPUtils.getSpUtils().put(this,"nickname","$name")
                    SPUtils.getSpUtils().put(this,"my_token","$token")
                    SPUtils.getSpUtils().put(this,"phone","$phone")
                    SPUtils.getSpUtils().put(this,"headimgurl","$hanterUrl")
                    SPUtils.getSpUtils().put(this,"openid","$openId")
                    SPUtils.getSpUtils().put(this,"store_id","$storeId")
                    SPUtils.getSpUtils().put(this,"store_type","$storeType")
                    SPUtils.getSpUtils().put(this,"status","$statu")
                    SPUtils.getSpUtils().put(this,"remainingStoreInventory","$remainingStoreInventory")
                    SPUtils.getSpUtils().put(this,"readingSteps","$readingSteps")
                    SPUtils.getSpUtils().put(this,"uid", uid)
                    SPUtils.getSpUtils().put(this,MyParms.SHOP_ID,shopId)
                    // finish() removes this screen, so pressing back from MainActivity does not
                    // return to the binding form.
                    startActivity(Intent(this,MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    // Shows the server's error_message. If that key is missing, the toast reads "null".
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val error_message = body?.getString("error_message")
            Toast.makeText(this, "$error_message", Toast.LENGTH_SHORT).show()
        }
    }

    // requestFault passes a plain mistake string instead of a JSON body, and that string is shown
    // as-is after the dialog is dismissed.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }
}
