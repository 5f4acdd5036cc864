/*
 * Turns a share request from React Native into a typed share object and hands it to a platform
 * handler. share4RN reads the fields from the argument map, builds a text, image, webpage or
 * mini-program object from the content type, and calls the matching share method. Each of those
 * picks the handler for the platform through getShareManager and returns its boolean result. The
 * three handlers are built once per instance from the Activity and reused for every call.
 */
package com.xiaomi.retail.mirnsdk2.share;

import android.app.Activity;

import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.retail.mirnsdk2.MiRNSdkEnv;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;
import com.xiaomi.retail.mirnsdk2.share.manager.IShareManager;
import com.xiaomi.retail.mirnsdk2.share.manager.ShareBaseManager;
import com.xiaomi.retail.mirnsdk2.share.manager.WBShareManager;
import com.xiaomi.retail.mirnsdk2.share.manager.WXShareManager;
import com.xiaomi.retail.mirnsdk2.share.model.ShareImageObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareMiniprogramObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareTextObject;
import com.xiaomi.retail.mirnsdk2.share.model.ShareWebpageObject;
import com.xiaomi.retail.mirnsdk2.util.RnArrayUtils;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;

public class ShareManager {
    private static final String TAG = "ShareManager";
    /**
     * Fallback for platforms with no handler; every method of ShareBaseManager returns false, so
     * the share reports failure.
     */
    private IShareManager mDoNothinShareManager;
    private IShareManager mWXShareManager;
    private IShareManager mWBShareManager;

    public ShareManager(Activity activity) {
        mDoNothinShareManager = new ShareBaseManager();
        mWXShareManager = new WXShareManager(activity);
        mWBShareManager = new WBShareManager(activity);
    }

    public boolean share4RN(ReadableMap args) {
        String title = RnMapUtils.optString(args, ShareUtil.PARAM_TITLE);
        String desc = RnMapUtils.optString(args, ShareUtil.PARAM_DESC);
        // The raw platform code is mapped by SharePlatform.from; codes outside the enum become
        // UNKNOWN and later reach the no-op handler.
        int sharePlatform = RnMapUtils.optInt(args, ShareUtil.PARAM_PLATFORM);
        int contentType = RnMapUtils.optInt(args, ShareUtil.PARAM_TYPE);
        String[] imgUrls = RnArrayUtils.toStringArray(RnMapUtils.optArray(args, ShareUtil.PARAM_IMAGE_URLS));
        String thumbImageUrl = RnMapUtils.optString(args, ShareUtil.PARAM_THUMB_IMAGE_URL);
        RnMapUtils.optString(args, ShareUtil.PARAM_MUSIC_URL);
        RnMapUtils.optString(args, ShareUtil.PARAM_MUSIC_DATA_URL);
        RnMapUtils.optString(args, ShareUtil.PARAM_VIDEO_URL);
        String link = RnMapUtils.optString(args, ShareUtil.PARAM_LINK);
        String path = RnMapUtils.optString(args, ShareUtil.PARAM_PATH);
        // scene is passed unchanged to the chosen handler, which decides how to interpret it.
        int scene = RnMapUtils.optInt(args, ShareUtil.PARAM_SCENE);
        int miniprogramType = RnMapUtils.optInt(args, ShareUtil.PARAM_MINIPROGRAM_TYPE);

        SharePlatform platform = SharePlatform.from(sharePlatform);
        boolean result;
        // Each content type uses a subset of the parsed fields; for example, type 2 with platform
        // 4 builds a webpage object from title, des, link and thumbImageUrl and routes it to the
        // Weibo handler.
        switch (contentType) {
            case ShareUtil.ContentType.MESSAGE:
                ShareTextObject shareTextObject = new ShareTextObject(title, desc);
                result = shareText(shareTextObject, platform, scene);
                break;
            case ShareUtil.ContentType.IMAGE:
                ShareImageObject shareImageObject = new ShareImageObject(imgUrls, title, desc);
                result = shareImage(shareImageObject, platform, scene);
                break;
            case ShareUtil.ContentType.WEBPAGE:
                ShareWebpageObject shareWebpageObject = new ShareWebpageObject(title, desc, link, thumbImageUrl);
                result = shareWebpage(shareWebpageObject, platform, scene);
                break;
            case ShareUtil.ContentType.MINIPROGRAM:
                // The mini-program user name comes from the SDK environment, not from the
                // arguments.
                String mpUserName = MiRNSdkEnv.getInstance().getWXMiniProgrameUserName();
                ShareMiniprogramObject shareMiniprogramObject = new ShareMiniprogramObject(title, desc, link, thumbImageUrl,
                        path, mpUserName, miniprogramType);
                result = shareMiniProgram(shareMiniprogramObject, platform, scene);
                break;
            default:
                // An unknown content type fails with a logged error without touching any handler.
                result = false;
                MRnLog.e(TAG, "share4RN, unsupported content-type");
        }
        return result;
    }

    public boolean shareText(ShareTextObject shareTextObject, SharePlatform platform, int scene) {
        return getShareManager(platform).shareText(shareTextObject, scene);
    }

    public boolean shareImage(ShareImageObject shareImageObject, SharePlatform platform, int scene) {
        return getShareManager(platform).shareImage(shareImageObject, scene);
    }

    public boolean shareWebpage(ShareWebpageObject shareWebpageObject, SharePlatform platform, int scene) {
        return getShareManager(platform).shareWebpage(shareWebpageObject, scene);
    }

    public boolean shareMiniProgram(ShareMiniprogramObject shareMiniprogramObject, SharePlatform platform, int scene) {
        return getShareManager(platform).shareMiniProgram(shareMiniprogramObject, scene);
    }

    private IShareManager getShareManager(SharePlatform sharePlatform) {
        IShareManager shareManager;
        // Only WX and Weibo have handlers; WXTimeline, QQ, QQZone and UNKNOWN all fall to the
        // no-op handler, log an error and make the share return false.
        switch (sharePlatform) {
            case WX:
                shareManager = mWXShareManager;
                break;
            case Weibo:
                shareManager = mWBShareManager;
                break;
            default:
                shareManager = mDoNothinShareManager;
                MRnLog.e(TAG, "getShareManager error,unsupported platform");
        }
        return shareManager;
    }
}
