/*
 * Lets the user post a text review for an ordered gift. The order's EvaluateBean arrives as a
 * serializable intent extra; pressing the submit button checks the text, adds the goods, order and
 * SKU ids and the profile values saved in SPUtils, and posts them as JSON. On success it sets
 * RESULT_OK on its own intent and finishes, so the opening screen can react; a failure only shows
 * a toast and leaves the form open for another try.
 */
package com.my.giftmall.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.my.giftmall.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.EvaluateBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.AppManager
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_evaluate_view.*

/**
 * 评价页面
 */
class EvaluateActivity : BaseActivity(), View.OnClickListener, RequestResultListener {

    @Volatile var orderBean: EvaluateBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate_view)
        initView()
        initListener()
    }

    override fun initView() {
        try {
            // A missing extra or one of another type throws inside the cast; it is caught and
            // orderBean stays null, which the submit handler checks before sending.
            orderBean = intent.getSerializableExtra("pubic_params") as EvaluateBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initListener() {
        backBtn.setOnClickListener(this)
        btnSingle.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backBtn -> {
                finish()
            }

            R.id.btnSingle -> {
                // Trimming makes text made only of spaces count as empty.
                val string = etEvaluate.editableText.toString().trim()
                if (TextUtils.isEmpty(string)) {
                    Toast.makeText(this, "评价不为空哟", Toast.LENGTH_SHORT).show()
                    return
                }
                if (orderBean == null) {
                    Toast.makeText(this, "请稍后重试！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Profile values that were never saved come back as empty strings.
                val headimgurl: String =
                    SPUtils.getSpUtils().get(this, "headimgurl", "") as String
                val nickname: String =
                    SPUtils.getSpUtils().get(this, "nickname", "") as String
                val vxId: String = SPUtils.getSpUtils().get(this, "openid", "") as String
                MyParms.maps["avatarUrl"] = headimgurl
                // Each id falls back to an empty string when the bean lacks it.
                MyParms.maps["goodsId"] = orderBean?.goodId ?: ""
                MyParms.maps["nickName"] = nickname
                MyParms.maps["openId"] = vxId
                MyParms.maps["orderId"] = orderBean?.orderId ?: ""
                MyParms.maps["skuId"] = orderBean?.skuId ?: ""
                MyParms.maps["text"] = string
                MyParms.maps["type"] = 2
                HttpRequest.getHttpRequest().postJsonRequest(
                    2,
                    "mobile/giftEvaluate/add",
                    MyParms.maps,
                    this
                )
                // The shared map is emptied right after the call so these keys don't carry into
                // the next request.
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "mobile/giftEvaluate/add" -> {
                    Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show()
                    AppManager.findActivity(OrderInfoActivity::class.java)
                    // The result carries the same intent this screen was started with.
                    setResult(RESULT_OK, intent)
                    finish()
                }

                else -> {
                }
            }
        }
    }

    // Keeps the screen open with the typed text so the user can submit again.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, body?.getString("msg").toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
