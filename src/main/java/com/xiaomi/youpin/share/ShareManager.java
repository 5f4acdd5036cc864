/*
 * Hands a ShareObject to the WeChat or Weibo SDK and reports only whether it was handed over;
 * friends and Moments share one path that differs only by scene. WeChat receives either the bitmap
 * alone when wxType is pic, or a webpage with title, content and a thumbnail. Weibo receives the
 * title with the url appended, plus an optional image. wakeUpMiniProgram is separate and just
 * forwards a launch request through the configured WeChat API.
 */
package com.xiaomi.youpin.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xiaomi.youpin.share.config.YouPinShareApi;
import com.xiaomi.youpin.share.ui.ShareDataHolder;

/**
 * 把一次分享交给微信（好友/朋友圈）或微博；返回 false 表示没有交出去（未初始化、未安装、内容不全），
 * 交出去之后的结果由 SDK 回调的 "share.sdk" 事件带回。
 */
public class ShareManager {

    public static boolean shareToWx(Context context, ShareObject shareObject) {
        return shareToWechat(context, shareObject, SendMessageToWX.Req.WXSceneSession);
    }

    public static boolean shareToPYQ(Context context, ShareObject shareObject) {
        return shareToWechat(context, shareObject, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static boolean shareToWechat(Context context, ShareObject shareObject, int scene) {
        if (context == null || shareObject == null || !ShareUtil.isWechatInstall()) {
            return false;
        }
        Bitmap bitmap = shareObject.getBitmap();
        // Image mode requires the bitmap, and the URL is not checked in this branch.
        if ("pic".equals(shareObject.getWxType())) {
            if (bitmap == null) {
                return false;
            }
            WechatShareUtil.shareImageToWechat(context, bitmap, scene, null);
            return true;
        }
        if (TextUtils.isEmpty(shareObject.getUrl())) {
            return false;
        }
        if (bitmap == null) {
            // With no downloaded image, a blank RGB_565 square with sides of THUME_SIZE_3 serves
            // as the thumbnail, so the webpage share still goes out.
            bitmap = Bitmap.createBitmap(WechatShareUtil.THUME_SIZE_3, WechatShareUtil.THUME_SIZE_3, Bitmap.Config.RGB_565);
        }
        WechatShareUtil.shareWebpageToWechat(context, shareObject.getUrl(), shareObject.getTitle(),
                shareObject.getContent(), bitmap, scene, null);
        return true;
    }

    /**
     * @param clientOnly 只经由微博客户端分享
     */
    public static boolean shareToWeibo(Context context, ShareObject shareObject, boolean clientOnly) {
        // WbShareHandler needs an Activity, so any other Context returns false.
        if (!(context instanceof Activity) || shareObject == null) {
            return false;
        }
        WbShareHandler handler = new WbShareHandler((Activity) context);
        // If registerApp returns false, the share is abandoned and false is returned.
        if (!handler.registerApp()) {
            return false;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // With no url the text is the title alone; for example, title Hi with url u gives Hi u,
        // and a null title with a url prints as null u.
        textObject.text = TextUtils.isEmpty(shareObject.getUrl())
                ? shareObject.getTitle() : shareObject.getTitle() + " " + shareObject.getUrl();
        message.textObject = textObject;
        Bitmap bitmap = shareObject.getBitmap();
        // When there is no pic URL, a Bitmap stored under poster_pic in ShareDataHolder replaces
        // the object's bitmap; a value that is not a Bitmap is ignored.
        if (TextUtils.isEmpty(shareObject.getPic())) {
            Object poster = ShareDataHolder.getInstance().getData("poster_pic");
            if (poster instanceof Bitmap) {
                bitmap = (Bitmap) poster;
            }
        }
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            message.imageObject = imageObject;
        }
        handler.shareMessage(message, clientOnly);
        return true;
    }

    /**
     * 打开微信小程序
     *
     * @param miniprogramType 正式版:0，测试版:1，体验版:2
     */
    public static void wakeUpMiniProgram(double miniprogramType, String userName, String path, String extMsg) {
        // Without a share config or an IWXAPI, the call returns silently.
        if (YouPinShareApi.getShareConfig() == null || YouPinShareApi.getShareConfig().getIwxapi() == null) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.extData = extMsg;
        // The double is truncated toward zero, so 1.9 becomes 1.
        req.miniprogramType = (int) miniprogramType;
        YouPinShareApi.getShareConfig().getIwxapi().sendReq(req);
    }
}
