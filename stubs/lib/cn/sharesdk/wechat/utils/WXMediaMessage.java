// Stand-in for cn.sharesdk.wechat.utils.WXMediaMessage (ShareSDK, not served): a message WeChat
// hands to the app, carrying a media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
