/*
 * Lets a user set a new password for the phone number passed in the launching intent. A tap on the
 * submit button checks both fields for emptiness, a minimum of six characters and a match, and
 * stops with a toast at the first check that fails. If all checks pass, it puts phone, password
 * and a fixed code into the shared MyParms.maps, posts them under the action "updateBuserPassword"
 * and shows a loading dialog. The result comes back through the three RequestResultListener
 * methods; each one closes the dialog on the UI thread and shows a toast, and only success
 * finishes the screen.
 */
package com.calvato.hedian.activity.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_rebuild_password_view.*

class RebuildPassWordActivity : BaseActivity(), View.OnClickListener, RequestResultListener {
    @Volatile
    var phone: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rebuild_password_view)
        initData()
        initListener()
    }

    override fun initData() {
        val intent = intent
        // This is null when the intent has no "phone" extra, and the "" + concatenation below then
        // sends the text "null".
        phone = intent.getStringExtra("phone")
    }

    override fun initListener() {
        rebuildLoginBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rebuildLoginBtn -> {
                var psOne = etRebuildPsOne.editableText.toString().trim()
                var psRor = etrebuildPsTwo.editableText.toString().trim()
                if (TextUtils.isEmpty(psOne) || TextUtils.isEmpty(psRor)) {
                    val toast = Toast.makeText(this, resources.getString(R.string.binding_password_null), Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // Length is counted after trimming, so "  12345 " has five characters and fails
                // here.
                if (psOne.length < 6 || psRor.length < 6) {
                    val toast = Toast.makeText(this, resources.getString(R.string.binding_password_tip), Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                if (psOne != psRor) {
                    val toast = Toast.makeText(this, resources.getString(R.string.binding_atypism), Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // The shared map is filled just before the post and cleared right after it, so the
                // next request that uses it starts from an empty map.
                MyParms.maps["phone"] = "" + phone
                MyParms.maps["password"] = "" + psOne
                MyParms.maps["code"] = "000000"
                // The action string passed here is the same one requestSuccess matches on to
                // decide what to do.
                HttpRequest.getHttpRequest().postRequestKVP(1, "updateBuserPassword", MyParms.maps, this)
                MyParms.maps.clear()
                // The dialog is shown after the post is issued, and every callback below dismisses
                // it first.
                showLoadDialog()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // If the body or its error_message is null, the toast uses the fixed success text; a
            // non-null error_message is shown instead, and the screen still finishes.
            var errorMessage = body?.getString("error_message")
            when (action) {
                "updateBuserPassword" -> {
                    val toast = Toast.makeText(this, errorMessage ?: "修改成功", Toast.LENGTH_SHORT)
                    toast.show()
                    finish()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val string = body?.getString("error_message")
            // A missing body or missing error_message shows as the text "null".
            val toast = Toast.makeText(this, "" + string, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            val toast = Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
