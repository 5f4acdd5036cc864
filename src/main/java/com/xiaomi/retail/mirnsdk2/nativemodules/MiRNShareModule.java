/*
 * Bridges native sharing to JavaScript as the MiRNShare module. Each method first takes the
 * current Activity; when there is none, it answers the callback with an error and stops.
 * isInstalledPlatform checks synchronously whether the WX or Weibo app is installed. The two share
 * methods move their work onto a worker thread through ThreadPoolUtils, so their callbacks are
 * invoked from that thread once ShareManager or SystemShareManager returns.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;
import com.xiaomi.retail.mirnsdk2.share.ShareManager;
import com.xiaomi.retail.mirnsdk2.share.SharePlatform;
import com.xiaomi.retail.mirnsdk2.share.manager.SystemShareManager;
import com.xiaomi.retail.mirnsdk2.share.model.ShareImageObject;
import com.xiaomi.retail.mirnsdk2.util.AppUtils;
import com.xiaomi.retail.mirnsdk2.util.RnArrayUtils;
import com.xiaomi.retail.mirnsdk2.util.RnCallbackMapUtils;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;
import com.xiaomi.retail.mirnsdk2.util.ThreadPoolUtils;

/**
 * @description 原生分享组件
 */
public class MiRNShareModule extends MiRNBaseJavaModule {

    private static final String TAG = "MiRNShareModule";

    private static final String NAME = "MiRNShare";

    public MiRNShareModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 验证是否安装
     *
     * @ReadableMap.
     * { platform: 0 }
     */
    @ReactMethod
    public void isInstalledPlatform(ReadableMap map, final Callback callback) {
        // With no current activity, the method reports an error through the callback and returns.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap("activity is null"));
            return;
        }
        // The number is resolved through SharePlatform.from, and only WX and Weibo are checked.
        // Any other platform is reported as not installed, still with a success result.
        int platform = RnMapUtils.optInt(map, "platform");
        boolean isInstalled = false;
        switch (SharePlatform.from(platform)) {
            case WX:
                isInstalled = AppUtils.isWXAppInstalled(activity);
                break;
            case Weibo:
                isInstalled = AppUtils.isWeiboInstalled(activity);
                break;
            default:
                MRnLog.w(TAG, "");
                break;
        }
        WritableMap resultMap = Arguments.createMap();
        resultMap.putBoolean("isInstalled", isInstalled);
        // The requested platform is echoed back so the caller can match the answer to its query.
        resultMap.putInt("platform", platform);
        callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap(resultMap));
    }

    /**
     * 分享到社交平台
     */
    @ReactMethod
    public void shareToPlatform(ReadableMap map, final Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap("activity is null"));
            return;
        }
        // The activity is captured on the calling thread before the hop, so the share uses
        // whichever activity was current when JavaScript called.
        ThreadPoolUtils.doOnWorkHandlerThread(() -> {
            ShareManager shareManager = new ShareManager(activity);
            // share4RN reads every share detail from the map. Its boolean result alone decides
            // between success and the "share failed" error.
            if (shareManager.share4RN(map)) {
                callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap(null));
            } else {
                callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap("share failed"));
            }
        });
    }

    /**
     * 系统分享
     *
     * @ReadableMap.
     * { type: 1, imageUrls: [] }
     */
    @ReactMethod
    public void shareBySystemApi(ReadableMap map, final Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap("activity is null"));
            return;
        }

        ThreadPoolUtils.doOnWorkHandlerThread(() -> {
            // A missing type defaults to 1, image sharing. imageUrls is converted to a String
            // array to build the ShareImageObject.
            int type = RnMapUtils.optInt(map, "type", 1);
            String[] files = RnArrayUtils.toStringArray(RnMapUtils.optArray(map, "imageUrls"));
            SystemShareManager manager = new SystemShareManager(activity);
            if (type == 1) {
                //图片分享
                ShareImageObject shareObj = new ShareImageObject(files, "", "");
                // Success is reported as soon as shareImage returns; nothing from the share itself
                // is checked before answering.
                manager.shareImage(shareObj, -1);
                callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap(null));
            } else {
                //其他文件分享，待定
                callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap("unsupported file type"));
            }
        });
    }
}
