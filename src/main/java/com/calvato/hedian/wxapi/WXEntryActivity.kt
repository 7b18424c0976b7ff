/*
 * Handles callbacks from the WeChat SDK through the WechatHandlerActivity base. A get-message
 * request relaunches this app through its own launch intent, and a show-message request displays
 * the extInfo of an app-extend object in a short toast.
 */
package com.calvato.hedian.wxapi

import android.widget.Toast

import cn.sharesdk.wechat.utils.WXAppExtendObject
import cn.sharesdk.wechat.utils.WXMediaMessage
import cn.sharesdk.wechat.utils.WechatHandlerActivity

class WXEntryActivity : WechatHandlerActivity() {
    //记得在AndroidManifest中注册
    val TAG = "WXEntryActivity"

    /**
     * 处理微信发出的向第三方应用请求app message
     */
    override fun onGetMessageFromWXReq(msg: WXMediaMessage) {
        val packageManager = packageManager
        val packageName = packageName
        //页面跳转
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        startActivity(intent)
    }

    /**
     * 处理微信向第三方应用发起的消息,显示其中的extInfo
     */
    override fun onShowMessageFromWXReq(msg: WXMediaMessage) {
        // Any other media type is ignored, so no toast is shown.
        if (msg.mediaObject != null && msg.mediaObject is WXAppExtendObject) {
            val wxAppExtendObject = msg.mediaObject as WXAppExtendObject
            val msg1 = wxAppExtendObject.extInfo
            val toast = Toast.makeText(this, "" + msg1, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

}
