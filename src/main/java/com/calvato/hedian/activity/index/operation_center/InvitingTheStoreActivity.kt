/*
 * Loads the signed-in user's store-invitation poster data, shows it, and lets the user share an
 * image of the poster to WeChat. One request is sent when the screen is created, and its result
 * fills in the stock count, the promote id and two images. The invite button opens ShareDialog.
 * Its callback either renders the poster area into a bitmap for ShareSDK or, on cancel, hides the
 * title, scroll and bottom bars. Tapping the background image shows those bars again. All three
 * request callbacks dismiss the loading dialog that initRequest shows.
 */
package com.calvato.hedian.activity.index.operation_center

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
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
import com.calvato.hedian.common.InvitationExplainActivity
import com.calvato.hedian.common.InvitationRecordActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.dialog.ShareDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

//邀请开店
class InvitingTheStoreActivity : BaseActivity(), View.OnClickListener,RequestResultListener ,OnDialogListener{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inviting_the_store_view)
        initRequest()
        initData()
        initListener()
    }

    /**
     * MyParms.maps is shared: it is filled with the phone saved in SPUtils (or "" if none), passed
     * with action name "findPosterStoreInfo", then cleared so the next request starts with an
     * empty map. That action name is what requestSuccess matches on.
     */
    fun initRequest() {
        MyParms.maps["phone"] = "${SPUtils.spUtils.get(this,"phone","")}"
        HttpRequest.httpRequest.postRequestKVP(1, "findPosterStoreInfo",MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlContentLay).setOnClickListener(this)
        findViewById<TextView>(R.id.tvExplain).setOnClickListener(this)
        findViewById<Button>(R.id.recordBtn).setOnClickListener(this)
        findViewById<Button>(R.id.yaoBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBg).setOnClickListener(this)
    }

    /**
     * A null view or an id with no branch here does nothing.
     */
    override fun onClick(v: View?) {

        when(v?.id){
            R.id.flBack->{
                finish()
            }
            R.id.tvExplain->{
                startActivity(Intent(this,InvitationExplainActivity::class.java))
            }
            R.id.recordBtn->{
                startActivity(Intent(this,InvitationRecordActivity::class.java))
            }
            R.id.yaoBtn->{
                ShareDialog(this,1,this).show()
            }
            R.id.ivBg->{
                setViewVisibility()
            }
        }
    }

    /**
     * Positions come from ShareDialog: 1 and 2 share to WeChat and 3 cancels. Any other position
     * and both data arguments are ignored.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when(position){

            //微信好友
            1->{
                shareWechat(1)
            }

            //微信朋友圈
            2->{
                shareWechat(2)
            }

            //取消
            3->{
                setViewVisibility(false)
            }
        }
    }

    /**
     * The default true shows all three bars and false hides them, so a cancelled share leaves only
     * the poster until ivBg is tapped.
     */
    private fun setViewVisibility(isShow : Boolean =true){
        findViewById<RelativeLayout>(R.id.rlTitleLay).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<NestedScrollView>(R.id.nsView).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.llBottomLay).visibility = if (isShow) View.VISIBLE else View.GONE
    }


    /**
     * shareSdkType 1 shares to a WeChat friend and any other value to Moments.
     */
    private fun shareWechat(shareSdkType : Int){
        showLoadDialog()
        val view = findViewById<FrameLayout>(R.id.flContentLay)
        // The drawing cache must be on before drawingCache is read. createBitmap copies it so the
        // copy outlives the cache being turned off below.
        view.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        val canvas = Canvas(bitmap)
        // -1 is opaque white, so transparent parts of the poster come out white before the view is
        // drawn over it.
        canvas.drawColor(-1)
        view.draw(canvas)
        view.isDrawingCacheEnabled = false
        disLoadDialog()
        if (null!=bitmap){
            Toast.makeText(this@InvitingTheStoreActivity, "请稍后", Toast.LENGTH_SHORT).show()
            var sp = Platform.ShareParams()
            sp.shareType = Platform.SHARE_IMAGE

            sp.setImageData(bitmap)
            sp.text = "盒赞，就是牛"
            sp.title = "盒赞"

            // For example, shareSdkType 2 picks WechatMoments.NAME.
            val plat = if (shareSdkType==1) ShareSDK.getPlatform( Wechat.NAME) else ShareSDK.getPlatform(WechatMoments.NAME)
            // The outcome is only logged. No toast or screen change follows success, cancel or
            // error.
            plat.platformActionListener = object : PlatformActionListener {
                override fun onComplete(
                    platform: Platform?,
                    action: Int,
                    hashMap: HashMap<String, Any>?
                ) {
                    Log.e("wx", "分享成功")
                }

                override fun onCancel(platform: Platform?, action: Int) {
                    Log.e("wx", "分享取消")
                }
                override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {

                    Log.e("wx", throwable?.localizedMessage.toString())
                    Log.e("wx", "分享失败")
                }
            }
            plat.share(sp)
        }
    }

    /**
     * Views are touched only inside runOnUiThread. Missing fields fall back to 0 stock, id "无" and
     * empty image URLs.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when(action){
                "findPosterStoreInfo"->{
                    val count = body?.getJSONObject("data")?.getInteger("remainingStoreInventory")?:0
                    val id = body?.getJSONObject("data")?.getString("promoteId") ?:"无"
                    val url = body?.getJSONObject("data")?.getString("promoteImg")?:""
                    val bgUrl = body?.getJSONObject("data")?.getString("imgUrl")?:""

                    // For example, remainingStoreInventory 5 shows "现有库存(5)".
                    findViewById<TextView>(R.id.tvStoreCount).text = "现有库存($count)"
                    // Failed image loads show R.mipmap.loading in ivBg and ivScan.
                    Glide.with(this).load(bgUrl).error(R.mipmap.loading).into(findViewById<ImageView>(R.id.ivBg))
                    Glide.with(this).load(url).error(R.mipmap.loading).into(findViewById<ImageView>(R.id.ivScan))
                    findViewById<TextView>(R.id.tvMa).text = id
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // If error_message is missing, the string template prints "null".
            Toast.makeText(this@InvitingTheStoreActivity,"${body?.getString("error_message")}",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * mistake is shown as it is, after the loading dialog is dismissed.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this@InvitingTheStoreActivity,"$mistake",Toast.LENGTH_SHORT).show()
        }
    }
}
