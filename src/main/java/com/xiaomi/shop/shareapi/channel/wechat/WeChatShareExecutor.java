/*
 * Builds WeChat SDK share requests for text, pictures, web pages, music and mini programs, and
 * sends them through one IWXAPI created and registered at construction. Both share entry points
 * first check that the WeChat client is installed, then pick a builder from the content's share
 * way. Each builder fills a SendMessageToWX.Req with a transaction tag, the message and the target
 * scene. Text is sent at once on the caller's thread. Every other builder hands the request to
 * sendShare on AndroidUtil.sStageQueue; the URL overload loads the image there and passes it to
 * the bitmap overload, which posts again, attaches the image and sends.
 */
package com.xiaomi.shop.shareapi.channel.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.shop.shareapi.channel.IShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.util.ShareUtil;
import com.xiaomi.shop.shareapi.util.ShareBitmapUtil;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ToastUtil;

public class WeChatShareExecutor implements IShareExecutor {

    /**
     * These scene values are what callers pass as shareTo; they go straight into req.scene.
     */
    public static final int WEIXIN_SHARE_TYPE_SESSION = SendMessageToWX.Req.WXSceneSession;//微信好友
    public static final int WEIXIN_SHARE_TYPE_TIMELINE = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
    /**
     * Byte limits passed as thumbSize: 32 * 1024 for text-style messages, 128 * 1024 for mini
     * program and video thumbnails.
     */
    private static final int THUMB_SIZE_WX = 32 * 1024;
    private static final int THUMB_SIZE_MINI = 128 * 1024;

    /**
     * Set once in init and shared by every builder and both sendShare runnables.
     */
    private IWXAPI mIWXAPI;

    public WeChatShareExecutor(Context ctx) {
        init(ctx);
    }

    private void init(Context ctx) {
        mIWXAPI = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID", true);
        // The app is registered with the same id it was created with, before any request can be
        // sent.
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void share(ShareContent shareContent, int shareTo) {
        // Nothing is built when the client is missing; the user only sees a toast.
        if (!mIWXAPI.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }

        Log.e("WxLzk", "inShare&shareConstants" + shareContent.getShareWay());
        int type = shareContent.getShareWay();
        // Way codes are 1 text, 2 picture from image URL, 3 web page, 4 music, 5 mini program and
        // 7 the content's own bitmap. Any other value, 6 included, sends nothing.
        switch (type) {
            case 1:
                shareText(shareContent, shareTo);
                break;
            case 2:
                sharePicture(null, shareContent, shareTo);
                break;
            case 3:
                shareWebPage(null, shareContent, shareTo);
                break;
            case 4:
                shareMusic(shareContent, shareTo);
                break;
            case 5:
                shareMiniProgram(null, shareContent, shareTo);
                break;
            case 7:
                // Content is passed as null, so sharePicture skips its empty-URL check; if the
                // bitmap is also null, no request is sent.
                sharePicture(shareContent.getBitmap(), null, shareTo);
                break;
        }
    }

    /**
     * Null content counts as way 2, a picture made from the given bitmap. Only ways 2, 3 and 5 are
     * handled here.
     */
    public void share(Bitmap bitmap, ShareContent shareContent, int shareTo) {
        if (!mIWXAPI.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }

        Log.e("WxLzk","inShareBitmap");
        int type;
        if (shareContent == null) {
            type = 2;
        } else {
            type = shareContent.getShareWay();
        }

        switch (type) {
            case 2:
                sharePicture(bitmap, shareContent, shareTo);
                break;
            case 5:
                shareMiniProgram(bitmap, shareContent, shareTo);
                break;
            case 3:
                shareWebPage(bitmap, shareContent, shareTo);
                break;
        }
    }

    private void shareText(ShareContent content, int shareTo) {
        String text = content.getContent();
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The description repeats the text.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("share_text");
        req.message = msg;
        req.scene = shareTo;
        mIWXAPI.sendReq(req);
    }

    private void shareMusic(ShareContent content, int shareTo) {
        WXMusicObject music = new WXMusicObject();
        // The page URL gets the music URL appended after a fragment key, so page "P" and music "M"
        // give "P#wechat_music_url=M".
        String url = content.getURL() + "#wechat_music_url=" + content.getMusicUrl();
        music.musicUrl = url;
        WXMediaMessage msg = new WXMediaMessage(music);
        msg.title = content.getTitle();
        msg.description = content.getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("share_music");
        req.message = msg;
        req.scene = shareTo;

        // The thumbnail comes from the image URL with hw 0 and the 32 KB limit.
        sendShare(content.getImageUrl(), req, 0f, THUMB_SIZE_WX);
    }

    private void sharePicture(Bitmap bitmap, ShareContent content, int shareTo) {
        // Gives up when there is no bitmap and the content has no image URL. Null content gets
        // through this check.
        if (bitmap == null && content != null && TextUtils.isEmpty(content.getImageUrl())) {
            return;
        }
        Log.e("WxLzk","inSharePicture, isBitmapNull?" + String.valueOf(bitmap == null));
        WXImageObject imageObject = new WXImageObject();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("share_picture");
        req.message = msg;
        req.scene = shareTo;

        // A given bitmap wins over the content's image URL.
        if (bitmap != null) {
            sendShare(bitmap, req, 0f, THUMB_SIZE_WX);
        } else if (content != null) {
            sendShare(content.getImageUrl(), req, 0f, THUMB_SIZE_WX);
        }
    }

    private void shareWebPage(Bitmap bitmap, ShareContent content, int shareTo) {
        // Unlike sharePicture, content must be non-null here, because its URL and title are read
        // even when a bitmap is given.
        if (bitmap == null && TextUtils.isEmpty(content.getImageUrl())) {
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = content.getURL();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = content.getTitle();
        msg.description = content.getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("share_webpage");
        req.message = msg;
        req.scene = shareTo;

        if (bitmap != null) {
            sendShare(bitmap, req, 0f, THUMB_SIZE_WX);
        } else {
            sendShare(content.getImageUrl(), req, 0f, THUMB_SIZE_WX);
        }
    }

    private void shareMiniProgram(Bitmap bitmap, ShareContent content, int shareTo) {
        if (bitmap == null && TextUtils.isEmpty(content.getImageUrl())) {
            return;
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.path = content.getMiniProgramPath();
        miniProgram.webpageUrl = content.getURL();
        miniProgram.userName = content.getMiniProgramUserName();
        miniProgram.miniprogramType = content.getMiniProgramType();
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = content.getTitle();
        msg.description = content.getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("webpage");
        req.message = msg;
        req.scene = shareTo;

        if (bitmap != null) {
            // Mini programs pass hw 0.8 and the 128 KB limit; the other builders pass 0 and 32 KB.
            sendShare(bitmap, req, 0.8f, THUMB_SIZE_MINI);
        } else {
            sendShare(content.getImageUrl(), req, 0.8f, THUMB_SIZE_MINI);
        }
    }

    private void shareVideo(Bitmap bitmap, ShareContent content, int shareTo) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = content.getVideoUrl();
        // The low-band URL is set only when non-empty.
        if (!TextUtils.isEmpty(content.getVideoLowBandUrl())) {
            video.videoLowBandUrl = content.getVideoLowBandUrl();
        }

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = content.getTitle();
        msg.description = content.getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtil.buildTransaction("video");
        req.message = msg;
        req.scene = shareTo;

        if (bitmap != null) {
            sendShare(bitmap, req, 0.8f, THUMB_SIZE_MINI);
        } else {
            sendShare(content.getImageUrl(), req, 0.8f, THUMB_SIZE_MINI);
        }
    }

    /**
     * Loading runs inside a sStageQueue runnable. A null bitmap still reaches the bitmap overload,
     * which sends the request without an image. If loading throws, nothing is sent.
     */
    private void sendShare(final String imageUrl, final SendMessageToWX.Req req, final float hw, final int thumbSize) {
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = ShareBitmapUtil.getBitmapFromUrl(imageUrl);
                    sendShare(bitmap, req, hw, thumbSize);
                } catch (Exception e) {
                }
            }
        });
    }

    private void sendShare(final Bitmap image, final SendMessageToWX.Req req, final float hw, final int thumbSize) {
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    if (image != null) {
                        // For picture shares the empty WXImageObject is replaced with one holding
                        // the bitmap. Other media objects are kept and only get a thumbnail.
                        if (req.message.mediaObject instanceof WXImageObject) {
                            req.message.mediaObject = new WXImageObject(image);

                        }
                        req.message.thumbData = ShareBitmapUtil.creatBitmapByWidth(image, hw, thumbSize);
                    }
                    // Sent even when image is null, so the message then carries no thumbnail.
                    mIWXAPI.sendReq(req);
                } catch (Exception e) {
                    // Any exception from thumbnail creation or sending ends in this toast.
                    ToastUtil.show("分享失败");
                }
            }
        })
        ;
    }
}
