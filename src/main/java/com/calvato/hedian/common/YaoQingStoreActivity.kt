/*
 * Loads the invitation poster for the user stored in SPUtils and lets them share it. initRequest
 * posts phone and status to "findPosterInfo", and requestSuccess loads the background and promote
 * images with Glide and shows promoteId. The invite button opens a ShareDialog, and its callback
 * takes one of two paths. One path shares a snapshot of flYaoContentLay to WeChat chat or WeChat
 * Moments. The other hides the title, scroll content and bottom bar so that only the background
 * image remains, and tapping that image brings them back.
 */
package com.calvato.hedian.common

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.dialog.ShareDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

/**
 * 盒点邀请有礼
 */
class YaoQingStoreActivity : BaseActivity(), View.OnClickListener, RequestResultListener,
    OnDialogListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yao_qing_store_view)
        initRequest()
        initListener()
    }

    /**
     * 请求数据
     */
    fun initRequest() {
        // Both values are read as strings from SPUtils with an empty default; the map is filled,
        // passed to postRequestKVP, then cleared.
        MyParms.getMaps().put("phone", SPUtils.getSpUtils().get(this, "phone", "") as String)
        MyParms.getMaps().put("statue", SPUtils.getSpUtils().get(this, "status", "") as String)
        HttpRequest.getHttpRequest().postRequestKVP(1,
            "findPosterInfo",
            MyParms.getMaps(),
            this
        )
        MyParms.getMaps().clear()
        // Whichever of the three callbacks answers the request dismisses this dialog.
        showLoadDialog()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvExplain).setOnClickListener(this)
        findViewById<Button>(R.id.recordBtn).setOnClickListener(this)
        findViewById<Button>(R.id.yaoBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBg).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.yaoBtn -> {
                ShareDialog(
                    this, 1,
                    this
                ).show()
            }
            R.id.recordBtn -> {
                startActivity(Intent(this, InvitationRecordActivity::class.java))
            }
            R.id.tvExplain -> {
                startActivity(Intent(this, InvitationExplainActivity::class.java))
            }
            // Restores the title, scroll content and bottom bar that position 3 of the share
            // dialog hides.
            R.id.ivBg -> {
                setViewVisibily()
            }
        }
    }

    /**
     * 分享操作
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Positions 1 and 2 share the poster, and position 3 hides the overlay views; any other
        // position does nothing.
        when (position) {
            1 -> {
                shareWechat(1)
            }
            2 -> {
                shareWechat(2)
            }
            3 -> {
                setViewVisibily(false)
            }
        }
    }

    /**
     * 设置界面是否隐藏
     * true 显示
     * false 隐藏
     */
    private fun setViewVisibily(isShow: Boolean = true) {
        // All three views always take the same visibility: true gives VISIBLE, and false gives
        // GONE, so they also give up their layout space.
        findViewById<RelativeLayout>(R.id.rlTitleLay).visibility = when (isShow) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        findViewById<NestedScrollView>(R.id.fronSview).visibility = when (isShow) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        findViewById<LinearLayout>(R.id.llBottomLay).visibility = when (isShow) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * 朋友圈或者微信分享
     * 1 微信
     * 2 朋友圈
     */
    private fun shareWechat(shareSdkType: Int) {
        showLoadDialog()
        val layout = findViewById<FrameLayout>(R.id.flYaoContentLay)
        // The drawing cache is enabled only long enough for createBitmap to copy it, so the bitmap
        // stays usable after the cache is turned off again.
        layout.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(layout.drawingCache)
        layout.isDrawingCacheEnabled = false
        disLoadDialog()
        if (bitmap != null) {

            Toast.makeText(this, "请稍后", Toast.LENGTH_SHORT).show()

            // The snapshot is sent as image data with share type SHARE_IMAGE, and the text and
            // title are set alongside it.
            val sp = Platform.ShareParams()
            sp.setShareType(Platform.SHARE_IMAGE)
            sp.imageData = bitmap
            sp.text = "盒赞，就是牛"
            sp.title = "盒赞"

            // Type 1 picks WeChat chat; any other value, such as 2, picks WeChat Moments.
            val platform: Platform =
                ShareSDK.getPlatform(if (shareSdkType == 1) Wechat.NAME else WechatMoments.NAME)
            platform.share(sp)
            platform?.platformActionListener = object : PlatformActionListener{
                override fun onComplete(
                    platform: Platform?,
                    i: Int,
                    hashMap: HashMap<String, Any>?
                ) {
                    // Each outcome is only written to the log under the tag wx, and the user sees
                    // no result message.
                    Log.e("wx","分享成功")
                }
                override fun onCancel(platform: Platform?, i: Int) {
                    Log.e("wx","分享取消")
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                    Log.e("wx","${throwable?.localizedMessage}")
                    Log.e("wx","分享失败")
                }
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val message = body?.getString("error_message")
            when (action) {
                "findPosterInfo" -> {
                    // A null body or a missing field gives null here; since placeholder and error
                    // are the same loading image, a missing URL leaves that image showing.
                    val promoteId = body?.getJSONObject("data")?.getString("promoteId")
                    val promoteImg = body?.getJSONObject("data")?.getString("promoteImg")
                    val bgUrl = body?.getJSONObject("data")?.getString("imgUrl")
                    Glide.with(this).load(bgUrl)
                        .placeholder(R.mipmap.loading)
                        .error(R.mipmap.loading)
                        .into(findViewById<ImageView>(R.id.ivBg))

                    Glide.with(this).load(promoteImg)
                        .placeholder(R.mipmap.loading)
                        .error(R.mipmap.loading)
                        .into(findViewById<ImageView>(R.id.ivScan))

                    // A null promoteId leaves the code text empty.
                    findViewById<TextView>(R.id.tvMa).text = promoteId
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val message = body?.getString("error_message")
            // A body without error_message shows the text "null", because the string template
            // turns a null into that word.
            Toast.makeText(this, "${message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            // The failure text from the request layer is shown unchanged.
            Toast.makeText(this, "${mistake}", Toast.LENGTH_SHORT).show()
        }
    }
}
