// Stand-in for cn.sharesdk.wechat.utils.WXAppExtendObject (ShareSDK, not served): the app's own
// data in a WeChat message (extInfo).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
