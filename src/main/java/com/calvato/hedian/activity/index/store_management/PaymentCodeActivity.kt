/*
 * Fetches the store's payment code images and lets the user save the visible code card to the
 * gallery. initRequest posts findStorePaymentCode for the saved store id through the shared
 * MyParms.maps. The reply handlers close the loading dialog on the UI thread, and a success loads
 * the two image URLs it returns with Glide. Saving reads only views that are already on screen and
 * sends no request.
 */
package com.calvato.hedian.activity.index.store_management

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.ScreenUtils

class PaymentCodeActivity : BaseActivity(), View.OnClickListener, RequestResultListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_code_view)
        initRequest()
        initListener()
    }

    fun initRequest() {
        // The store id comes from the "store_id" preference, or an empty string if none is saved.
        // The map is cleared after posting so the next request starts empty.
        MyParms.maps!!["storeId"] = SPUtils.spUtils!!.get(this, "store_id", "").toString()
        HttpRequest.httpRequest.postRequestKVP(1, "findStorePaymentCode", MyParms.maps!!, this)
        MyParms.maps!!.clear()
        showLoadDialog()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.downBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.downBtn -> {
                showLoadDialog()
                val cvPayCodeView = findViewById<CardView>(R.id.cvPayCodeView)
                // Draws the card into its drawing cache so it can be copied.
                cvPayCodeView.isDrawingCacheEnabled = true
                //设置绘图缓存质量
                cvPayCodeView.drawingCacheQuality = 0X00100000
                // Copies the cache into a new bitmap, because disabling the cache on the next line
                // discards the cached one.
                val bitmap = Bitmap.createBitmap(cvPayCodeView.drawingCache)
                cvPayCodeView.setDrawingCacheEnabled(false)
                if (bitmap != null) {
                    if (ScreenUtils.tools!!.saveImageToGallery(this, bitmap)) {
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                    }
                    // The copy is recycled once it has been saved, so it must not be used after
                    // this point.
                    bitmap.recycle()
                }
                disLoadDialog()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "findStorePaymentCode" -> { //查询付款码
                    // imgUrl goes into the background ivBg and promoteImg into ivRWM, and the
                    // loading image stays if either fails to load.
                    val promoteImg = body?.getJSONObject("data")?.getString("promoteImg")
                    val imgUrl = body?.getJSONObject("data")?.getString("imgUrl")
                    Glide.with(this).load(imgUrl).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(findViewById<ImageView>(R.id.ivBg))
                    Glide.with(this).load(promoteImg).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(findViewById<ImageView>(R.id.ivRWM))
                }
            }
        }
    }

    /**
     * A failure shows the server's error_message and a fault shows the raw message. Both only
     * close the dialog and leave any loaded images in place.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
