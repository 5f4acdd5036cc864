/*
 * Shares text, images and webpages through the Weibo SDK. The constructor installs the SDK with an
 * AuthInfo built from the app id in the SDK environment and registers a WbShareHandler, which
 * every share method then uses to send a WeiboMultiMessage. Each method validates its object with
 * checkArgs and returns false without sending when it is null or invalid. Mini-program sharing is
 * not overridden, so it returns false from ShareBaseManager.
 */
package com.xiaomi.retail.mirnsdk2.share.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.xiaomi.retail.mirnsdk2.MiRNSdkEnv;
import com.xiaomi.retail.mirnsdk2.share.model.ShareImageObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareTextObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareWebpageObject;
import com.xiaomi.retail.mirnsdk2.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class WBShareManager extends ShareBaseManager {
    private static final String TAG = "WeiboShareManager";
    /**
     * Used to build FileProvider URIs for multi-image shares.
     */
    private Context mContext;
    private WbShareHandler mWbShareHandler;

    private static final String REDIRECT_URL = "https://account.example";
    private static final String SCOPE = "all";
    private static final boolean CLIENT_ONLY = true;

    public WBShareManager(Activity context) {
        mContext = context;
        AuthInfo mAuthInfo = new AuthInfo(context.getApplicationContext(), MiRNSdkEnv.getInstance().getWbAppid(),
                REDIRECT_URL, SCOPE);
        WbSdk.install(context, mAuthInfo);
        if (mWbShareHandler == null || !mWbShareHandler.registerApp()) {
            mWbShareHandler = new WbShareHandler(context);
            mWbShareHandler.registerApp();
        }
    }

    @Override
    public boolean shareText(ShareTextObject shareTextObject, int scene) {
        super.shareText(shareTextObject, scene);
        if (shareTextObject != null && shareTextObject.checkArgs()) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            // The description goes into the text body and the title into the text object's title.
            textObject.text = shareTextObject.mDescription;
            textObject.title = shareTextObject.mTitle;
            weiboMessage.textObject = textObject;
            mWbShareHandler.shareMessage(weiboMessage, CLIENT_ONLY);
            return true;
        }
        return false;
    }

    @Override
    public boolean shareImage(ShareImageObject shareImageObject, int scene) {
        super.shareImage(shareImageObject, scene);
        if (shareImageObject != null && shareImageObject.checkArgs()) {
            // Several images go through shareMultiPicture as file URIs; a single one is loaded as
            // a bitmap from mImgUrls[0] and sent as an image object.
            if (shareImageObject.mImgUrls.length > 1) {
                return shareMultiPicture(shareImageObject);
            } else {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                ImageObject imageObject = new ImageObject();
                Bitmap bitmap = BitmapUtils.loadBitmap(shareImageObject.mImgUrls[0]);
                imageObject.setImageObject(bitmap);
                weiboMessage.imageObject = imageObject;
                mWbShareHandler.shareMessage(weiboMessage, CLIENT_ONLY);
                return true;
            }
        }
        return false;
    }

    /**
     * Treats every entry of mImgUrls as a local file path, unlike the single-image path which
     * loads a bitmap, and sends the resulting URIs as a MultiImageObject.
     */
    private boolean shareMultiPicture(ShareImageObject shareImageObject) {
        if (shareImageObject != null && shareImageObject.checkArgs()) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            MultiImageObject multiImageObject = new MultiImageObject();
            ArrayList<Uri> picList = new ArrayList<>();
            // From API 24 file URIs cannot leave the app, so FileProvider URIs under
            // packageName.fileprovider are used; older versions use plain file URIs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = mContext.getPackageName() + ".fileprovider";
                for (String imgUrl : shareImageObject.mImgUrls) {
                    picList.add(FileProvider.getUriForFile(mContext, authority, new File(imgUrl)));
                }
            } else {
                for (String imgUrl : shareImageObject.mImgUrls) {
                    picList.add(Uri.fromFile(new File(imgUrl)));
                }
            }
            multiImageObject.imageList = picList;
            weiboMessage.multiImageObject = multiImageObject;
            mWbShareHandler.shareMessage(weiboMessage, CLIENT_ONLY);
            return true;
        }
        return false;
    }

    @Override
    public boolean shareWebpage(ShareWebpageObject shareWebpageObject, int scene) {
        super.shareWebpage(shareWebpageObject, scene);
        if (shareWebpageObject != null && shareWebpageObject.checkArgs()) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            WebpageObject webpage = new WebpageObject();
            webpage.actionUrl = shareWebpageObject.mUrl;
            webpage.title = shareWebpageObject.mTitle;
            webpage.description = shareWebpageObject.mDescription;
            // A new random UUID is set on each share, so two shares of the same page get different
            // identify values.
            webpage.identify = UUID.randomUUID().toString();
            // The thumbnail is optional: with a null or empty thumbImageUrl, thumbData stays
            // unset; otherwise the bitmap is loaded and converted by BitmapUtils.bmpToByteArray
            // with 85 as its second argument.
            if (!TextUtils.isEmpty(shareWebpageObject.mThumbImageUrl)) {
                Bitmap thumbBmp = BitmapUtils.loadBitmap(shareWebpageObject.mThumbImageUrl);
                byte[] thumbData = BitmapUtils.bmpToByteArray(thumbBmp, 85);
                webpage.thumbData = thumbData;
            }
            weiboMessage.mediaObject = webpage;
            mWbShareHandler.shareMessage(weiboMessage, CLIENT_ONLY);
            return true;
        }
        return false;
    }
}
