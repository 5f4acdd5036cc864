/*
 * Builds WeChat share requests for text, picture, web page or music content and sends them through
 * a WeChat SDK API object that the constructor creates and registers. share picks the message type
 * from the content's share way and passes shareType through as the request scene. Text is sent at
 * once. Picture, web page and music requests go through sendShare, which first checks that WeChat
 * is installed. It then works on the stage queue: it decodes the bundled red-packet drawable, uses
 * it as the picture for image shares and as a 116-pixel square thumbnail for every type, and sends
 * the request. If WeChat is missing, a toast is shown on the UI thread instead.
 */
package com.xiaomi.shop.redpacket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.shop.shareapi.channel.IShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.util.ShareBitmapUtil;
import com.xiaomi.shop.shareapi.util.ShareUtil;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ToastUtil;

/**
 * 微信分享
 */
public class WeChatShare implements IShareExecutor {

    /**
     * Edge length in pixels of the square thumbnail; sendShare center-crops the decoded drawable
     * to 116 x 116 before turning it into thumbData.
     */
    private static final int THUMB_SIZE = 116;

    /**
     * Scene values a caller passes as shareType; each send method writes the value unchanged into
     * req.scene.
     */
    public static final int WEIXIN_SHARE_TYPE_SESSION = 0;
    public static final int WEIXIN_SHARE_TYPE_TIMELINE = 1;

    private final Context mContext;
    /**
     * Assigned once by init during construction and used by every send path, so it is never null
     * after the constructor returns.
     */
    private IWXAPI mIWXAPI;

    public WeChatShare(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        // Registers with the same app id used to create the API object; this happens before any
        // sendReq call because init runs in the constructor.
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void share(ShareContent content, int shareType) {
        // 1:文本 2:图片 3:网页 4:音乐
        switch (content.getShareWay()) {
            case 1:
                shareText(content, shareType);
                break;
            case 2:
                sharePicture(content, shareType);
                break;
            case 3:
                shareWebPage(content, shareType);
                break;
            case 4:
                shareMusic(content, shareType);
                break;
            // Other share ways, such as 0 or 5, build and send nothing.
            default:
                break;
        }
    }

    private void shareText(ShareContent content, int shareType) {
        String text = content.getContent();
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The description repeats the shared text.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("share_text");
        req.message = msg;
        req.scene = shareType;

        // Text needs no bitmap, so the request is sent straight away on the caller's thread,
        // without going through sendShare.
        mIWXAPI.sendReq(req);
    }

    private void sharePicture(ShareContent content, int shareType) {
        // Left empty here; sendShare replaces it with an image object built from the decoded
        // drawable. If decoding returns null, this empty object is what gets sent.
        WXImageObject imgObj = new WXImageObject();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = content.getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("share_picture");
        req.message = msg;
        req.scene = shareType;
        sendShare(content.getImageUrl(), req);
    }

    private void shareWebPage(ShareContent content, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getURL();
        // The thumbnail is not set here; sendShare adds it.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.getTitle();
        msg.description = content.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("share_webpage");
        req.message = msg;
        req.scene = shareType;
        sendShare(content.getImageUrl(), req);
    }

    private void shareMusic(ShareContent content, int shareType) {
        WXMusicObject music = new WXMusicObject();
        // 音乐地址拼接在网页链接之后
        music.musicUrl = content.getURL() + "#wechat_music_url=" + content.getMusicUrl();
        WXMediaMessage msg = new WXMediaMessage(music);
        msg.title = content.getTitle();
        msg.description = content.getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("share_music");
        req.message = msg;
        req.scene = shareType;

        sendShare(content.getImageUrl(), req);
    }

    /**
     * Receives a fully built request and mutates its message before sending, so the same request
     * object should not be sent again by the caller.
     */
    private void sendShare(final String imageUrl, final SendMessageToWX.Req req) {
        if (mIWXAPI.isWXAppInstalled()) {
            // Decoding and compressing the bitmap run on the stage queue, and the request is sent
            // from that queue.
            AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The image always comes from the bundled red-packet drawable; the
                        // imageUrl argument does not change which bitmap is used.
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.red_packet_share_img);
                        if (bitmap != null) {
                            // Only picture shares swap their media object. Web page and music
                            // messages keep theirs and only gain the thumbnail.
                            if (req.message.mediaObject instanceof WXImageObject) {
                                req.message.mediaObject = new WXImageObject(bitmap);
                            }
                            req.message.thumbData = ShareUtil.bmpToByteArray(ShareBitmapUtil.scaleCenterCrop(bitmap,
                                    THUMB_SIZE, THUMB_SIZE));
                        }
                        // Runs whether or not the bitmap decoded; with a null bitmap the request
                        // goes out without thumbData.
                        mIWXAPI.sendReq(req);
                    } catch (Exception e) {
                    }
                }
            });

        } else {
            // The toast is posted to the UI thread, whichever thread sendShare ran on.
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(mContext.getString(com.xiaomi.shop2.R.string.toast_uninstall_wx));
                }
            });
        }
    }

}
