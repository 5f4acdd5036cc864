/*
 * Shares text, music, images, webpages and mini-programs to WeChat through one IWXAPI, which the
 * constructor creates and registers with the app id from MiRNSdkEnv. Each share method first
 * returns false for a null model or one whose checkArgs fails. It then maps the generic scene with
 * ShareUtil.toWXScene, copies the model's fields into the matching WX media object and
 * WXMediaMessage, and wraps them in a SendMessageToWX.Req with a transaction string. Text is sent
 * directly. The other four kinds go through sendShare, which loads a bitmap from a URL, attaches
 * it, and returns the result of sendReq.
 */
package com.xiaomi.retail.mirnsdk2.share.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.retail.mirnsdk2.MiRNSdkEnv;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;
import com.xiaomi.retail.mirnsdk2.share.ShareUtil;
import com.xiaomi.retail.mirnsdk2.share.model.ShareImageObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareMiniprogramObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareMusicObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareTextObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareWebpageObject;
import com.xiaomi.retail.mirnsdk2.util.BitmapUtils;

public class WXShareManager implements IShareManager {

    private final static String TAG = "WXShareManager";
    /**
     * Thumbnail size limit for mini-program shares: 128 * 1024 = 131072.
     */
    private static final int THUMB_SIZE_MINI = 128 * 1024;
    /**
     * Thumbnail size limit for music, image and webpage shares: 32 * 1024 = 32768.
     */
    private static final int THUMB_SIZE_WX = 32 * 1024;

    /**
     * Created once in the constructor, and every request in this class is sent through it.
     */
    private IWXAPI mIWXAPI;

    /**
     * The app id is read once here, so a later change in MiRNSdkEnv does not reach this instance.
     * registerApp runs before any share method can call sendReq.
     */
    public WXShareManager(Context context) {
        String appId = MiRNSdkEnv.getInstance().getWXAppid();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(context, appId, false);
        // 将应用的appId注册到微信
        mIWXAPI.registerApp(appId);
    }

    @Override
    public boolean shareText(ShareTextObject textObj, int scene) {
        if(textObj == null || !textObj.checkArgs()) {
            MRnLog.w(TAG, "shareText failed,checkArgs failed");
            return false;
        }

        int weChatScene = ShareUtil.toWXScene(scene);
        // 初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObject = new WXTextObject();
        // Only the description is sent, and ShareTextObject.checkArgs guarantees it is non-empty.
        // The title is not used for text shares.
        textObject.text = textObj.mDescription;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = textObj.mDescription;

        // 构造一个Req
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        request.transaction = ShareUtil.buildTransaction("share_text");
        request.message = mediaMessage;
        request.scene = weChatScene;
        // Text shares carry no thumbnail, so they skip sendShare and its bitmap loading.
        return mIWXAPI.sendReq(request);
    }

    /**
     * 分享音乐文件
     *
     * @param musicObj
     * @param scene    微信分享的目标场景
     * @return 本次分享请求是否成功
     */
    public boolean shareMusic(ShareMusicObject musicObj, int scene) {
        if (musicObj == null || !musicObj.checkArgs()) {
            MRnLog.w(TAG, "shareMusic failed,checkArgs failed");
            return false;
        }

        int weChatScene = ShareUtil.toWXScene(scene);
        WXMusicObject musicObject = new WXMusicObject();
        // 设置音乐URL
        musicObject.musicUrl = musicObj.mMusicUrl + "#wechat_music_url=" + musicObj.mMusicDataUrl;

        // 配置WXMediaMessage对象，并用WXMusicObject对象初始化
        WXMediaMessage mediaMessage = new WXMediaMessage(musicObject);
        // 分享的歌曲名
        mediaMessage.title = musicObj.mTitle;
        // 分享的歌曲描述
        mediaMessage.description = musicObj.mDescription;

        // 构造一个Req
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        request.transaction = ShareUtil.buildTransaction("share_music");
        request.message = mediaMessage;
        request.scene = weChatScene;
        // If the thumbnail cannot be loaded, sendShare still sends the request, just without
        // thumbData.
        return sendShare(musicObj.mThumbImageUrl, request, 0f, THUMB_SIZE_WX);
    }

    /**
     * 分享图片文件
     * @param imageObj     图片文件对象
     * @param scene     微信分享的目标场景
     * @return 本次分享请求是否成功
     */
    @Override
    public boolean shareImage(ShareImageObject imageObj, int scene) {
        if(imageObj == null || !imageObj.checkArgs()) {
            MRnLog.w(TAG, "sharePicture failed,checkArgs failed");
            return false;
        }

        int weChatScene = ShareUtil.toWXScene(scene);
        // 初始化一个WXImageObject对象，填写分享的图片内容
        WXImageObject imageObject = new WXImageObject();

        // 用 WXImageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage mediaMessage = new WXMediaMessage();
        // The image object is empty at this point. sendShare replaces it with a WXImageObject
        // built from the loaded bitmap. If the load returns null, the request goes out with this
        // empty object.
        mediaMessage.mediaObject = imageObject;
        // 构造一个Req
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        request.transaction = ShareUtil.buildTransaction("share_picture");
        request.message = mediaMessage;
        request.scene = weChatScene;
        // Only the first URL is shared. ShareImageObject.checkArgs guarantees that element exists
        // and is non-empty.
        return sendShare(imageObj.mImgUrls[0], request, 0f, THUMB_SIZE_WX);
    }

    /**
     * 分享网页文件
     * @param webPageObj     网页对象
     * @param scene     微信分享的目标场景
     * @return 本次分享请求是否成功
     */
    @Override
    public boolean shareWebpage(ShareWebpageObject webPageObj, int scene) {
        if(webPageObj == null || !webPageObj.checkArgs()) {
            MRnLog.w(TAG, "shareWebPage failed,checkArgs failed");
            return false;
        }

        int weChatScene = ShareUtil.toWXScene(scene);
        WXWebpageObject webpageObject = new WXWebpageObject();
        // 设置URL
        webpageObject.webpageUrl = webPageObj.mUrl;

        // 配置WXMediaMessage对象，并用WXWebpageObject对象初始化
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        // 分享的标题
        mediaMessage.title = webPageObj.mTitle;
        // 分享的描述
        mediaMessage.description = webPageObj.mDescription;

        // 构造一个Req
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        request.transaction = ShareUtil.buildTransaction("share_webpage");
        request.message = mediaMessage;
        request.scene = weChatScene;
        return sendShare(webPageObj.mThumbImageUrl, request, 0f, THUMB_SIZE_WX);
    }

    /**
     * 分享微信小程序
     */
    @Override
    public boolean shareMiniProgram(ShareMiniprogramObject miniObj, int scene) {
        if(miniObj == null || !miniObj.checkArgs()) {
            MRnLog.w(TAG, "shareMiniProgram failed,checkArgs failed");
            return false;
        }

        int weChatScene = ShareUtil.toWXScene(scene);
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // 小程序页面路径
        miniProgramObj.path = miniObj.mMiniPath;
        //兼容低版本的网页链接
        miniProgramObj.webpageUrl = miniObj.mUrl;
        miniProgramObj.userName = miniObj.mMiniUserName;     // 小程序原始id
        // The values 0, 1 and 2 match the TYPE_ constants in ShareMiniprogramObject. They are
        // passed through without a range check.
        miniProgramObj.miniprogramType = miniObj.mMiniType;// 小程序版本类型 0-正式，1-测试，2-体验版
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = miniObj.mTitle;                    // 小程序消息title
        msg.description = miniObj.mDescription;        // 小程序消息desc

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = ShareUtil.buildTransaction("webpage");
        request.message = msg;
        request.scene = weChatScene;
        // Mini-program thumbnails use ratio 0.8f and the 128 KB limit. The other shares use 0f and
        // 32 KB.
        return sendShare(miniObj.mThumbImageUrl, request, 0.8f, THUMB_SIZE_MINI);
    }

    private boolean sendShare(String iconUrl, SendMessageToWX.Req request, float ratio, int maxSize) {
        // Loads the URL into a bitmap with Fresco ResizeOptions hints of 720 and 6 * 1024 = 6144.
        // A null result is handled in the overload below.
        Bitmap bitmap = BitmapUtils.loadBitmap(iconUrl, new ResizeOptions(720, 6 * 1024, 6 * 1024));
        return sendShare(bitmap, request, ratio, maxSize);
    }

    /**
     * Does nothing extra when the bitmap is null and sends the request as built. For image shares
     * the bitmap also becomes the shared image, not just the thumbnail. For every kind, thumbData
     * comes from BitmapUtils.createBitmapByWidth using the given ratio and maxSize.
     */
    private boolean sendShare(Bitmap bitmap, SendMessageToWX.Req request, float ratio, int maxSize) {
        if(bitmap != null){
            if(request.message.mediaObject instanceof  WXImageObject){
                request.message.mediaObject = new WXImageObject(bitmap);
            }
            request.message.thumbData = BitmapUtils.createBitmapByWidth(bitmap, ratio, maxSize);
        }
        return mIWXAPI.sendReq(request);
    }
}
