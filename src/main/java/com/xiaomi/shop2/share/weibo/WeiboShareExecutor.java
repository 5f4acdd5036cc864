/*
 * Sends share content to Weibo through the Weibo share SDK. The constructor creates the API handle
 * with the app ID from ShareConfig and registers it. share() then picks text, picture or web-page
 * handling from the content's share way. Each path builds a WeiboMultiMessage inside a
 * SendMultiMessageToWeiboRequest tagged with its own transaction name, and ends in sendShare.
 * sendShare attaches an optional downloaded image and sends the request, or shows a toast when the
 * installed Weibo app does not support the API.
 */
package com.xiaomi.shop2.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.xiaomi.shop2.R;
import com.xiaomi.shop2.share.IShareExecutor;
import com.xiaomi.shop.shareapi.util.ShareBitmapUtil;
import com.xiaomi.shop2.share.ShareConfig;
import com.xiaomi.shop.shareapi.util.ShareUtil;
import com.xiaomi.shop2.share.entity.ShareContent;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ToastUtil;

public class WeiboShareExecutor implements IShareExecutor {
    public static final int WEIBO_SHARE_TYPE = 0;

    public static final String REDIRECT_URL = "http://www.shop.example";

    private Context mContext;
    private String mWeiboAppId;

    private IWeiboShareAPI mWeibo;

    public WeiboShareExecutor(Context context) {
        mContext = context;

        // The app ID is read from the ShareConfig singleton, so it must be configured there before
        // this executor is constructed.
        mWeiboAppId = ShareConfig.getInstance().getWeiboAppId();
        mWeibo = WeiboShareSDK.createWeiboAPI(context, mWeiboAppId);
        mWeibo.registerApp();
    }

    @Override
    public void share(final ShareContent shareContent, int shareType) {
        if (mWeibo != null) {
            // Way 1 sends text only, 2 sends an image only, and 3 sends text plus link with an
            // optional image; any other value sends nothing.
            switch (shareContent.getShareWay()) {
                case 1:
                    shareText(shareContent);
                    break;

                case 2:
                    sharePicture(shareContent);
                    break;

                case 3:
                    shareWebPage(shareContent);
                    break;

                default:
                    break;
            }
        }
    }

    private void shareText(final ShareContent shareContent) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj(shareContent.getContent());

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Each share type passes its own prefix to ShareUtil.buildTransaction, so text, picture
        // and web-page requests carry distinct transaction strings.
        request.transaction = ShareUtil.buildTransaction("share_sinatext");
        request.multiMessage = weiboMessage;
        sendShare(null, request);
    }

    private void sharePicture(ShareContent shareContent) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        shareContent.getImageUrl();

        // No text object is set here; the image, if any, is added later by sendShare from the
        // image URL.
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = ShareUtil.buildTransaction("share_sinapic");
        request.multiMessage = weiboMessage;

        sendShare(shareContent.getImageUrl(), request);
    }

    private void shareWebPage(final ShareContent shareContent) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        // Content and URL are joined with no separator, so "abc" and "xyz" give "abcxyz"; the
        // image URL is still passed so a picture can be attached when it downloads.
        multiMessage.textObject = getTextObj(shareContent.getContent() + shareContent.getURL());

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = ShareUtil.buildTransaction("share_sinawebpage");
        request.multiMessage = multiMessage;
        sendShare(shareContent.getImageUrl(), request);
    }

    private TextObject getTextObj(String msgText) {
        TextObject textObject = new TextObject();
        textObject.text = msgText;
        return textObject;
    }

    private void sendShare(final String imageUrl, final SendMultiMessageToWeiboRequest request) {
        // When the installed Weibo app supports the share API, the work is posted to
        // AndroidUtil.sStageQueue instead of running inline, and the request is sent from that
        // same runnable once the image step is done.
        if (mWeibo.isWeiboAppSupportAPI()) {
            AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // A null or empty URL, or a download that yields no bitmap, leaves imageObject
                    // unset, and the request is still sent without an image.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Bitmap bitmap = ShareBitmapUtil.getBitmapFromUrl(imageUrl);
                        if (bitmap != null) {
                            ImageObject image = new ImageObject();
                            image.setImageObject(bitmap);
                            request.multiMessage.imageObject = image;
                        }
                    }
                    // mContext is cast to Activity, so this executor must be constructed with an
                    // Activity context for the send to go through.
                    mWeibo.sendRequest((Activity) mContext, request);
                }
            });
        } else {
            // Otherwise nothing is sent; the user only sees the not-installed message, posted to
            // the UI thread.
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(mContext.getString(R.string.toast_uninstall_weibo));
                }
            });
        }
    }
}
