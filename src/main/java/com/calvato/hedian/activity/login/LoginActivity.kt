/*
 * Runs the login screen, which offers phone login, WeChat login through ShareSDK, and links to the
 * service and privacy pages. For WeChat, wxLogin starts authorization. The listener's onComplete
 * saves the returned openid, nickname, avatar URL and unionid into the four fields. It then posts
 * them to the "wxLogin" request with this activity as the result listener and shows a loading
 * dialog. The server's reply lands in exactly one of requestSuccess, requestFailureData or
 * requestFault. Each one switches to the UI thread and dismisses that dialog. Success saves the
 * profile to SPUtils and opens MainActivity, a failure reply sends the four saved WeChat values on
 * to phone binding, and a fault shows a toast.
 */
package com.calvato.hedian.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.hedian.activity.MainActivity
import com.calvato.hedian.common.ExplainActivity
import com.calvato.hedian.common.PrivacyProtocolActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

import java.util.HashMap

class LoginActivity : BaseActivity(), View.OnClickListener, RequestResultListener {
    @Volatile
    var opendId: String? = null

    @Volatile
    var nickname: String? = null

    @Volatile
    var headimgurl: String? = null

    @Volatile
    var unionid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_view)


        // Must come after setContentView, because initListener looks up views in the inflated
        // layout.
        initListener()
    }


    override fun initListener() {
        findViewById<LinearLayout>(R.id.llPhoneLoginBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.tvService).setOnClickListener(this)
        findViewById<TextView>(R.id.tvXieYi).setOnClickListener(this)

        findViewById<Button>(R.id.wxLoginBtn).setOnClickListener(this)


    }


    override fun onClick(v: View?) {
        // A null view or an unlisted id matches no branch, so nothing happens.
        when (v?.id) {
            R.id.llPhoneLoginBtn -> startActivity(Intent(this@LoginActivity, PhoneLoginActivity::class.java))
            R.id.wxLoginBtn -> {
                wxLogin()
            }
            R.id.tvService -> startActivity(Intent(this@LoginActivity, ExplainActivity::class.java))
            R.id.tvXieYi -> startActivity(Intent(this@LoginActivity, PrivacyProtocolActivity::class.java))
        }
    }

    fun wxLogin() {
        var wechat: Platform
        wechat = ShareSDK.getPlatform(Wechat.NAME)
        // Drops any stored WeChat authorization, so each tap authorizes again instead of reusing a
        // cached account.
        wechat.removeAccount(true)
        wechat.SSOSetting(false)  //设置false表示使用SSO授权方式
        // The listener has to be attached before showUser, because the authorization result is
        // delivered only to it.
        wechat.platformActionListener = platformActionListener
        ShareSDK.setActivity(this)
        wechat.showUser(null)//授权并获取用户信息
    }

    val platformActionListener: PlatformActionListener = object : PlatformActionListener {
        override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
            // A missing key gives null, while a value that is not a String would throw
            // ClassCastException here. Below, a null is concatenated as "" + null, so the text
            // "null" is what gets sent.
            opendId = res?.get("openid") as String?

            nickname = res?.get("nickname") as String?

            headimgurl = res?.get("headimgurl") as String?

            unionid = res?.get("unionid") as String?
            runOnUiThread {

                //登录信息
                MyParms.getMaps().put("unionid", "" + unionid)
                MyParms.getMaps().put("openid", "" + opendId)
                MyParms.getMaps().put("hanterUrl", "" + headimgurl)
                MyParms.getMaps().put("name", "" + nickname)
                // The action string "wxLogin" is what the three result callbacks switch on, so it
                // must match their when branches.
                HttpRequest.getHttpRequest().postRequestKVP(1, "wxLogin", MyParms.getMaps(), this@LoginActivity as RequestResultListener)
                // Shown after posting. Each result callback, on its own path, dismisses it with
                // disLoadDialog.
                showLoadDialog()
            }
        }

        override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
            // Authorization failed before any request was sent, so there is no loading dialog to
            // dismiss.
            val name = Toast.makeText(this@LoginActivity, "调起微信登录失败！", Toast.LENGTH_SHORT)
            name.show()
        }

        override fun onCancel(platform: Platform?, action: Int) {
            val name = Toast.makeText(this@LoginActivity, "取消微信登录！", Toast.LENGTH_SHORT)
            name.show()
        }


    }

    /**
     * Only the "wxLogin" action is handled; any other action just dismisses the dialog.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {

        runOnUiThread {
            disLoadDialog()
            body?.getString("error_message")
            when (action) {
                "wxLogin" -> {

                    val name = Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT)
                    name.show()
                    // Every field is read from the "data" object. If it is missing, the result is
                    // null and is later stored as the text "null". The exceptions are uid, which
                    // defaults to "", and shopId, which defaults to 0.
                    val member_name = body?.getJSONObject("data")?.getString("name")
                    val member_token = body?.getJSONObject("data")?.getString("token")
                    val member_tel = body?.getJSONObject("data")?.getString("phone")
                    val hanterUrl = body?.getJSONObject("data")?.getString("hanterUrl")
                    val member_openid = body?.getJSONObject("data")?.getString("openid")
                    val storeId = body?.getJSONObject("data")?.getString("storeId")
                    val type = body?.getJSONObject("data")?.getString("type")
                    val status = body?.getJSONObject("data")?.getString("status")
                    val member_store = body?.getJSONObject("data")?.getString("parent")
                    val member_uid = body?.getJSONObject("data")?.getString("uid") ?: ""
                    val member_yuangong = body?.getJSONObject("data")?.getIntValue("shopId") ?: 0
                    val remainingStoreInventory = body?.getJSONObject("data")?.getString("remainingStoreInventory")
                    val readingSteps = body?.getJSONObject("data")?.getString("readingSteps")
                    val userType = body?.getJSONObject("data")?.getString("userType")

                    // userType "2" sets is_leader and "3" sets is_center. Any other value sets
                    // neither, and nothing here resets them to false.
                    when (userType) {
                        "2" -> {
                            SPUtils.getSpUtils().put(this@LoginActivity, "is_leader", true)
                        }
                        "3" -> {
                            SPUtils.getSpUtils().put(this@LoginActivity, "is_center", true)
                        }
                    }
                    SPUtils.getSpUtils().put(this@LoginActivity, "user_type", "" + userType)
                    // A null or empty parent is stored as "", so it never becomes the text "null".
                    SPUtils.getSpUtils().put(this@LoginActivity, "is_upper_house", if (TextUtils.isEmpty(member_store)) "" else "" + member_store)
                    SPUtils.getSpUtils().put(this@LoginActivity, "nickname", "" + member_name)
                    SPUtils.getSpUtils().put(this@LoginActivity, "my_token", "" + member_token)
                    SPUtils.getSpUtils().put(this@LoginActivity, "phone", "" + member_tel)
                    SPUtils.getSpUtils().put(this@LoginActivity, "headimgurl", "" + hanterUrl)
                    SPUtils.getSpUtils().put(this@LoginActivity, "openid", "" + member_openid)
                    SPUtils.getSpUtils().put(this@LoginActivity, "store_id", "" + storeId)
                    SPUtils.getSpUtils().put(this@LoginActivity, "store_type", "" + type)
                    SPUtils.getSpUtils().put(this@LoginActivity, "status", "" + status)
                    SPUtils.getSpUtils().put(this@LoginActivity, "readingSteps", "" + readingSteps)
                    SPUtils.getSpUtils().put(this@LoginActivity, "remainingStoreInventory", "" + remainingStoreInventory)

                    SPUtils.getSpUtils().put(this@LoginActivity, "uid", member_uid)
                    // The shop id is stored as an Int under the key that MyParms.getSHOP_ID()
                    // returns.
                    SPUtils.getSpUtils().put(this@LoginActivity, MyParms.getSHOP_ID(), member_yuangong)

                    //跳转首页
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    // Finishing removes the login screen from the back stack, so pressing Back in
                    // MainActivity does not return here.
                    finish()

                }
            }
        }

    }

    /**
     * The server answered but did not accept the WeChat login. The saved WeChat values go to
     * BindingPhoneActivity, and this screen stays open underneath.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "wxLogin" -> {

                    var intent = Intent(this@LoginActivity, BindingPhoneActivity::class.java)
                    intent.putExtra("openid", "" + opendId)
                    intent.putExtra("nickname", "" + nickname)
                    intent.putExtra("headimgurl", "" + headimgurl)
                    intent.putExtra("unionid", "" + unionid)
                    startActivity(intent)
                }
            }
        }

    }

    /**
     * Called when the request itself fails. The error text is shown as is, and "" + turns a null
     * into "null".
     */
    override fun requestFault(action: String, mistake: String) {

        runOnUiThread {
            disLoadDialog()
            val name = Toast.makeText(this@LoginActivity, "" + mistake, Toast.LENGTH_SHORT)
            name.show()
        }

    }
}
