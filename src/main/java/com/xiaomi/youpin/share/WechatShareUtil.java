/*
 * Builds WeChat share messages of six kinds (text, image, music, video, webpage and mini program)
 * and sends them through the IWXAPI held by the share config. Each public share method builds a
 * WXMediaMessage with a matching private factory, then passes it to shareToWechat together with a
 * type tag. shareToWechat checks that WeChat is installed and stamps the request with a
 * transaction id made of the tag plus the current time in milliseconds. When a callback is given,
 * it also registers a broadcast receiver that waits for the result carrying that id, unregisters
 * itself and reports success or failure. Thumbnails go through bmpToByteArray, which encodes them
 * as PNG bytes.
 */
package com.xiaomi.youpin.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.youpin.common.base.AsyncCallback;
import com.xiaomi.youpin.common.base.YouPinError;
import com.xiaomi.youpin.share.config.YouPinShareApi;

import java.io.ByteArrayOutputStream;

/**
 * 分享到微信
 */
public class WechatShareUtil {

    /**
     * 缩略图大小
     */
    public static final int THUME_SIZE_1 = 100;
    /**
     * Fallback edge lengths, tried in order, when the 100-pixel thumbnail is larger than 65536
     * bytes.
     */
    public static final int THUME_SIZE_2 = 80;
    public static final int THUME_SIZE_3 = 60;


    /**
     * 分享到微信
     *
     * @param media
     * @param scene    发送到微信-聊天界面:{@link SendMessageToWX.Req#WXSceneSession}  :WXSceneSession
     *                 发送到微信-朋友圈:{@link SendMessageToWX.Req#WXSceneTimeline} :WXSceneTimeline
     * @param typeName 从这些类型:"text","img","music","video","webpage","mini"
     *                 方便于在{@link AsyncCallback} 返回时验证为谁发出的响应
     * @param callback {@link AsyncCallback#sendSuccessMessage(Object)}
     */
    private static void shareToWechat(
            Context context,
            WXMediaMessage media, int scene,
            String typeName,
            AsyncCallback<Void, YouPinError> callback) {

        // The API object is fetched from the shared config on every call, so the config must be
        // set up before any share method runs.
        IWXAPI api = YouPinShareApi.getShareConfig().getIwxapi();

        // A missing app fails at once with code -1, and nothing is registered, so there is nothing
        // to release.
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.sendFailureMessage(new YouPinError(-1, "Wechat App not install"));
            }
            return;
        }

        // The id is captured by the receiver below, which uses it to tell this share's result
        // apart from results for other shares in flight.
        final String sendTransaction
                = buildTransaction(typeName);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = sendTransaction;
        req.message = media;
        req.scene = scene;

        // With no callback no receiver is created, so the result broadcast is never observed.
        BroadcastReceiver receiver = null;
        if (callback != null) {
            receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(
                                Context context, Intent intent) {
                            // Broadcasts with no action are ignored, and so is any action other
                            // than "share.sdk", because the switch has no other case.
                            if (intent == null || TextUtils.isEmpty(
                                    intent.getAction())) {
                                return;
                            }
                            switch (intent.getAction()) {
                                case "share.sdk":
                                    //分享结果回调
                                    String transaction = ShareEventUtil
                                            .getTranscation(intent);

                                    // Results for other transactions are skipped without
                                    // unregistering, so this receiver stays registered until its
                                    // own result arrives.
                                    if (!sendTransaction.equals(transaction)) {
                                        return;
                                    }
                                    //验证成功
                                    // 反注册本次分享回调广播
                                    ShareEventUtil
                                            .unregisterSDKShareEvent(context,
                                                    this);

                                    // 校验是否分享成功
                                    boolean isShareSuccess = ShareEventUtil
                                            .isShareSuccess(intent);
                                    // The error code and message are read on every result but are
                                    // used only on the failure branch.
                                    int errorCode = ShareEventUtil
                                            .getErrorCode(intent);
                                    String errorMsg = ShareEventUtil
                                            .getErrorMsg(intent);

                                    if (isShareSuccess) {
                                        // 分享成功
                                        callback.sendSuccessMessage(
                                                null);
                                    } else {
                                        // 分享失败
                                        callback.sendFailureMessage(
                                                new YouPinError(errorCode,
                                                        errorMsg));
                                    }
                                    break;
                            }
                        }
                    };
            // Registration happens before sendReq, so a result that arrives quickly is not missed.
            ShareEventUtil.registerSDKShareEvent(context, receiver);
        }

        // A request that is not accepted gets no result broadcast, so the receiver is released here.
        if (!api.sendReq(req) && receiver != null) {
            // A non-null receiver means callback was non-null, so the failure report below cannot
            // hit a null callback.
            ShareEventUtil.unregisterSDKShareEvent(context, receiver);
            callback.sendFailureMessage(new YouPinError(-1, "Wechat sendReq failed"));
        }
    }

    /**
     * The same text fills both the text object and the message description.
     */
    private static WXMediaMessage createTextWXMediaMessage(String text) {
        //初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        return msg;
    }

    /**
     * The source bitmap is recycled whenever a separate thumbnail is produced, so callers must not
     * use the passed bitmap after shareImageToWechat returns.
     */
    private static WXMediaMessage createImageWXMediaMessage(
            @NonNull Bitmap bitmap) {
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;

        //设置缩略图
        Bitmap imageTBitmap = Bitmap.createScaledBitmap(
                bitmap, THUME_SIZE_1, THUME_SIZE_1, true);

        // 缩略图超过64K时逐级缩小
        if (imageTBitmap.getByteCount() > 65536) {
            imageTBitmap = Bitmap.createScaledBitmap(
                    bitmap, THUME_SIZE_2, THUME_SIZE_2, true);
            if (imageTBitmap.getByteCount() > 65536) {
                imageTBitmap = Bitmap.createScaledBitmap(
                        bitmap, THUME_SIZE_3, THUME_SIZE_3, true);
            }
        }
        // createScaledBitmap 可能直接返回原图
        if (imageTBitmap != bitmap) {
            // Once the thumbnail is a separate bitmap the full-size source is freed, and only the
            // thumbnail is encoded below.
            bitmap.recycle();
        }
        msg.thumbData = bmpToByteArray(imageTBitmap, false);
        return msg;
    }

    /**
     * The bitmap is encoded unscaled as the thumbnail and must not be null, because bmpToByteArray
     * calls compress on it.
     */
    private static WXMediaMessage createMusicWXMediaMessage(String musicUrl,
                                                            String title,
                                                            String description,
                                                            Bitmap bitmap) {
        // 初始化一个 WXMusicObject，填写 url
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;

        // 用 WXMusicObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = description;
        msg.thumbData = bmpToByteArray(bitmap, false);
        return msg;
    }

    /**
     * As with music, the bitmap is encoded unscaled and must not be null.
     */
    private static WXMediaMessage createVideoWxMediaMessage(String videoUrl,
                                                            String title,
                                                            String description,
                                                            Bitmap bitmap) {
        // 初始化一个WXVideoObject，填写url
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        // 用 WXVideoObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
        msg.title = title;
        msg.description = description;
        msg.thumbData = bmpToByteArray(bitmap, false);
        return msg;
    }

    /**
     * The bitmap becomes the thumbnail unscaled and must not be null, because compress is called
     * on it.
     */
    private static WXMediaMessage createWebWxMediaMessage(String webpageUrl,
                                                          String title,
                                                          String description,
                                                          Bitmap bitmap) {
        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = description;
        msg.thumbData = bmpToByteArray(bitmap, false);
        return msg;
    }

    /**
     * The mini program type depends on the dependency's isDev flag, so the same call targets the
     * test or the release build depending on the environment.
     */
    private static WXMediaMessage createWxMiniMediaMessage(
            String webpageUrl, String userName,
            String path, String title, String description, Bitmap bitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        //兼容低版本文本 字符串，尽量使用正确的host
        miniProgramObj.webpageUrl = webpageUrl;

        //正式版:0，测试版:1，体验版:2
        if (YouPinShareApi.getShareConfig().getShareDependency().isDev()) {
            //测试版
            miniProgramObj.miniprogramType = 1;
        } else {
            //正式版
            miniProgramObj.miniprogramType = 0;
        }

        //小程序原始id
        miniProgramObj.userName = userName;
        // 兼容低版本文本
        // 短信分享(URL)，链接分享(点击后进入小程序)，图片分享(小程序分享图)
        miniProgramObj.path = path;

        // The mini program object is passed through the constructor here, not assigned to
        // mediaObject as in the other factories.
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = description;
        msg.thumbData = bmpToByteArray(bitmap, false);
        return msg;
    }

    /**
     * 分享文本
     *
     * @param text
     * @param scene
     * @param callback
     */
    public static void shareTextToWechat(
            Context context, String text, int scene,
            AsyncCallback<Void, YouPinError> callback) {

        // The "text" tag passed below becomes the prefix of the transaction id, for example "text"
        // followed by the current millisecond count.
        WXMediaMessage msg = createTextWXMediaMessage(text);

        shareToWechat(context, msg, scene, "text", callback);
    }

    /**
     * 分享图片
     *
     * @param bitmap
     * @param scene    发送到微信-聊天界面:{@link SendMessageToWX.Req#WXSceneSession}  :WXSceneSession
     *                 发送到微信-朋友圈:{@link SendMessageToWX.Req#WXSceneTimeline} :WXSceneTimeline
     * @param callback {@link AsyncCallback#sendSuccessMessage(Object)}
     */
    public static void shareImageToWechat(
            Context context, @NonNull Bitmap bitmap, int scene,
            AsyncCallback<Void, YouPinError> callback) {

        // The bitmap may be recycled inside createImageWXMediaMessage before the request is sent.
        WXMediaMessage msg = createImageWXMediaMessage(bitmap);

        shareToWechat(context, msg, scene, "img", callback);
    }

    /**
     * 分享音频
     *
     * @param musicUrl
     * @param title
     * @param description
     * @param bitmap
     * @param scene
     * @param callback
     */
    public static void shareMusicToWechat(Context context,
                                          String musicUrl,
                                          String title, String description,
                                          Bitmap bitmap,
                                          int scene,
                                          AsyncCallback<Void, YouPinError> callback) {
        WXMediaMessage msg = createMusicWXMediaMessage(
                musicUrl, title, description, bitmap);


        // The "music" tag only forms the transaction id, so the result broadcast can be matched to
        // this share.
        shareToWechat(context, msg, scene, "music", callback);
    }


    /**
     * 分享视频
     *
     * @param videoUrl
     * @param title
     * @param description
     * @param bitmap
     * @param scene
     * @param callback
     */
    public static void shareVideoToWechat(Context context,
                                          String videoUrl,
                                          String title, String description,
                                          Bitmap bitmap,
                                          int scene,
                                          AsyncCallback<Void, YouPinError> callback) {

        WXMediaMessage msg = createVideoWxMediaMessage(
                videoUrl, title, description, bitmap);

        // The "video" tag is used only to build the transaction id.
        shareToWechat(context, msg, scene, "video", callback);
    }


    /**
     * 分享网页
     *
     * @param webpageUrl
     * @param title
     * @param description
     * @param bitmap
     * @param scene
     * @param callback
     */
    public static void shareWebpageToWechat(Context context,
                                            String webpageUrl,
                                            String title, String description,
                                            Bitmap bitmap,
                                            int scene,
                                            AsyncCallback<Void, YouPinError> callback) {

        WXMediaMessage msg = createWebWxMediaMessage(
                webpageUrl, title, description, bitmap);

        // The "webpage" tag is used only to build the transaction id.
        shareToWechat(context, msg, scene, "webpage", callback);
    }

    /**
     * 分享小程序
     *
     * @param webpageUrl  兼容低版本网页链接
     *                    miniProgramObj.webpageUrl = webpageUrl
     * @param userName    小程序原始id
     *                    miniProgramObj.userName  = userName
     * @param path        兼容低版本文本
     *                    短信分享(URL)，链接分享(点击后进入小程序)，图片分享(小程序分享图)
     *                    miniProgramObj.path = path
     * @param title
     * @param description
     * @param bitmap
     * @param callback
     */
    public static void shareMiniProgramToWechat(Context context,
                                                String webpageUrl,
                                                String userName, String path,
                                                String title, String description,
                                                Bitmap bitmap,
                                                AsyncCallback<Void, YouPinError> callback) {

        // Unlike the other share methods, this one takes no scene parameter, because the scene is
        // fixed below.
        WXMediaMessage msg = createWxMiniMediaMessage(
                webpageUrl, userName, path, title, description, bitmap);

        //小程序只分享在聊天界面
        shareToWechat(context, msg, 0, "mini", callback);
    }

    /**
     * The id is the type tag followed by the current time in milliseconds, so "img" sent at
     * millisecond 1234 yields "img1234".
     */
    private static String buildTransaction(final String type) {
        return type + System.currentTimeMillis();
    }

    /**
     * Every caller in this class passes false for needRecycle, so thumbnails are left for the
     * caller or the garbage collector to free.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp,
                                         final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close, which is why a failing close still returns a
        // complete array.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
