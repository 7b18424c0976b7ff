/*
 * Lets the signed-in user apply for an upgraded role and pay for it through the WeChat SDK, and
 * offers a dialog for saving a bundled image or copying a WeChat id. onCreate asks
 * findUserParentInfo about the phone stored in SPUtils, and the reply sets parent and unionPrice.
 * The apply-union button posts payMengzhu with a type derived from parent, and that reply is
 * turned into a PayReq sent to WeChat. The other button opens AddPlannerProDialog, whose choices
 * arrive in onDialogListener to save the asset ke_fu.jpg to external storage or to fill the
 * clipboard.
 */
package com.calvato.hedian.activity.business

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.os.EnvironmentCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ApplyBean
import com.calvato.mylibrary.bean.PayBean
import com.calvato.mylibrary.dialog.AddPlannerProDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BusinessDistrictActivity : BaseActivity(), View.OnClickListener, RequestResultListener, OnDialogListener {

    val TAG = "ApplyBecomeUnionActivity"

    /**
     * Filled from the findUserParentInfo reply. An empty or null value selects original pricing
     * and payment type "1"; any other value selects coupon pricing and type "0".
     */
    @Volatile
    var parent: String? = null

    /**
     * Price of the userType "2" upgrade as chosen from parent; it stays 0.0 until the parent info
     * reply has been handled.
     */
    @Volatile
    var unionPrice = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_district_view)

        initRequest()
        initListener()

    }

    /**
     * The phone is read with an empty default, so a user with no stored phone sends an empty
     * string.
     */
    fun initRequest() {
        MyParms.maps.put("phone", "" + SPUtils.spUtils.get(this, "phone", ""))
        HttpRequest.httpRequest.postRequestKVP(
            1,
            "findUserParentInfo",
            MyParms.maps,
            this
        )
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.rlBack).setOnClickListener(this)
        findViewById<Button>(R.id.applyUnionBtn).setOnClickListener(this)
        findViewById<Button>(R.id.applyBtn).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlBack -> finish()
            R.id.applyUnionBtn ->{
                // 申请成为盟主
                MyParms.IS_UNION = 4
                initPayRequest("2")
            }
            R.id.applyBtn ->{
                AddPlannerProDialog(this,null).show(supportFragmentManager,"111")
            }
        }
    }

    /**
     * type depends on parent at the moment of the click: if the parent info reply has not arrived
     * yet, parent is still null and "1" is sent.
     */
    fun initPayRequest(userType: String) {
        MyParms.maps.put("openId", "" + SPUtils.spUtils.get(this, "openid", ""))
        MyParms.maps.put("type", "" + if (TextUtils.isEmpty(parent)) "1" else "0")
        MyParms.maps.put("userType", "" + userType)
        HttpRequest.httpRequest.postRequestKVP(
            1,
            "payMengzhu",
            MyParms.maps,
            this
        )
        MyParms.maps.clear()
        showLoadDialog()
    }


    /**
     * Position 1 saves the bundled image and position 2 copies the WeChat id; any other position
     * does nothing.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when (position) {
            1 -> {
                val createImageFile = createImageFile()
                // createImageFile returns null when storage is not mounted or the file cannot be
                // created, which ends up here as a failure.
                if (createImageFile != null && createImageFile.exists()) {
                    val absolutePath = createImageFile.absolutePath
                    try {
                        // An IOException from opening or writing either stream lands in the catch
                        // and becomes the failure toast.
                        this.copyBigDataToSD(absolutePath)
                        Toast.makeText(this,"保存成功", Toast.LENGTH_SHORT).show()
                    } catch (e: IOException) {
                        Toast.makeText(this,"保存失败", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this,"保存失败", Toast.LENGTH_SHORT).show()
                }
            }

            2 -> {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("Label", "example_wx_0001")
                cm.setPrimaryClip(mClipData)
                Toast.makeText(this, "复制微信号成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 复制文件到手机
     */
    private fun copyBigDataToSD(strOutFileName: String) {
        // use closes both streams even when a read or write throws, and the exception still
        // reaches onDialogListener. Each pass writes only the bytes actually read, up to 1024, and
        // read returns -1 at the end of the asset, which ends the loop.
        FileOutputStream(strOutFileName).use { myOutput ->
            this.assets.open("ke_fu.jpg").use { myInput ->
                val buffer = ByteArray(1024)
                var length = myInput.read(buffer)
                while (length > 0) {
                    myOutput.write(buffer, 0, length)
                    length = myInput.read(buffer)
                }
                myOutput.flush()
            }
        }
    }


    private fun createImageFile(): File? {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val path =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "盒赞/"
        val directory = File(path)
        // If the folder cannot be made, createTempFile below throws IOException and the method
        // returns null.
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val image = try {
            File.createTempFile(timeStamp, ".png", directory)
        } catch (e: IOException) {
            return null
        }
        // A file that was created but whose storage is not reported as mounted is also treated as
        // a failure and yields null.
        val state = EnvironmentCompat.getStorageState(image)
        return if (Environment.MEDIA_MOUNTED == state) {
            image
        } else null
    }


    override fun requestSuccess(action: String, body: JSONObject?) {
        this.runOnUiThread {
            disLoadDialog()
            when (action) {
                "findUserParentInfo" -> {
                    // Safe calls leave parent null when the body or its data object is missing.
                    parent = body?.getJSONObject("data")?.getString("parent")
                    val upgradeConditionsRequests =
                        body?.getJSONObject("data")?.getJSONArray("upgradeConditionsRequests")
                    // A missing upgradeConditionsRequests becomes the text "null" through toString
                    // before it is parsed, so the result is null-checked next.
                    val resultData = JSON.parseArray(
                        upgradeConditionsRequests.toString(),
                        ApplyBean::class.java
                    )
                    if (resultData != null && resultData.size > 0) {
                        val filter = resultData.filter { s -> s.userType == "2" || s.userType == "3" }
                        // Exactly two entries with userType "2" or "3" are required; fewer or more
                        // show the retry toast and leave unionPrice unchanged. Only a "2" entry
                        // sets the price.
                        if (filter.size == 2) {
                            for (applyBean in filter) {
                                when (applyBean.userType) {
                                    "2" -> {
                                        // Example: originalPrice 99 and couponPrice 69 give 99.0
                                        // when there is no parent and 69.0 when there is one.
                                        unionPrice = if (TextUtils.isEmpty(parent)) {
                                            applyBean.originalPrice.toDouble()
                                        } else {
                                            applyBean.couponPrice.toDouble()
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(this,"请稍后重试！", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                "payMengzhu" -> {
                    // Set before the reply is parsed, so it is 1 even when data is null and no
                    // payment starts.
                    MyParms.PAY_FLAG = 1
                    val data = JSON.parseObject(
                        body?.getJSONObject("data").toString(),
                        PayBean::class.java
                    )
                    if (data != null) {
                        // The app is registered with the appId from the reply before the request
                        // is sent. packageValue is the fixed value the WeChat app-payment request
                        // uses, and the other fields are copied unchanged from PayBean.
                        val msgApi = WXAPIFactory.createWXAPI(this, data.appId, false)
                        msgApi.registerApp(data.appId)
                        val request = PayReq()
                        request.appId = data.appId
                        request.partnerId = data.partnerId
                        request.prepayId = data.prepayId
                        request.packageValue = "Sign=WXPay"
                        request.nonceStr = data.nonceStr
                        request.timeStamp = data.timeStamp
                        request.sign = data.sign
                        request.checkArgs()
                        msgApi.sendReq(request)
                    } else {
                        Toast.makeText(this,"支付有误，请稍后", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        this.runOnUiThread {
            disLoadDialog()
            // A null body or a missing error_message shows the text "null", because it is
            // concatenated onto an empty string.
            val message = body?.getString("error_message")
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        this.runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
