/*
 * Binds a payment-code number to the store saved in preferences. The number can arrive prefilled
 * from the launching intent or be typed in. Pressing the bind button posts it along with the store
 * id. The RequestResultListener callbacks then close the dialog and either finish the screen on
 * success or show the error text while the screen stays open for another try.
 */
package com.calvato.hedian.activity.index.store_management

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_binding_code_view.*

class BindingCodeActivity : BaseActivity(), View.OnClickListener, RequestResultListener {
    // Number passed in under the "pubic_flag" extra. It is null when the activity was started
    // without that extra.
    var qrcodeNo: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binding_code_view)
        initData()
        initListener()
    }

    override fun initData() {
        qrcodeNo = intent.getStringExtra("pubic_flag")
        // Only a non-blank value is copied into the field, so a missing extra leaves the input
        // empty for typing.
        if (!qrcodeNo.isNullOrBlank()) {
            edCode.setText(qrcodeNo)
        }
    }

    override fun initListener() {
        flLeft.setOnClickListener(this)
        flRight.setOnClickListener(this)
        bindingBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back and tutorial ids are resolved from the com.my.giftmall R class, not from
            // this module's R.
            com.my.giftmall.R.id.flLeft -> finish()
            com.my.giftmall.R.id.flRight -> Toast.makeText(this, "使用教程", Toast.LENGTH_SHORT).show()
            R.id.bindingBtn -> {
                val str = edCode.editableText.toString().trim()
                // Blank or whitespace-only input is rejected with a toast, and no request is sent.
                if (str.isNotBlank()) {
                    MyParms.maps["storeId"] = "" + SPUtils.spUtils[this, "store_id", ""]
                    MyParms.maps["qrcodeNo"] = "" + str
                    // Sent with request code 2. The shared map is cleared right after posting, so
                    // later requests start empty.
                    HttpRequest.getHttpRequest().postRequestKVP(2, "Api/Platform/updateCodeBindStatus", MyParms.maps, this)
                    MyParms.maps.clear()
                    showLoadDialog()
                } else {
                    Toast.makeText(this, "请输入收款码编号进行绑定", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Only the bind action finishes the screen. Any other action only dismisses the
            // dialog.
            when (action) {
                "Api/Platform/updateCodeBindStatus" -> {
                    Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show()
                    this.finish()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val str = body?.getString("error_message")
            Toast.makeText(this, "$str", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }
}
