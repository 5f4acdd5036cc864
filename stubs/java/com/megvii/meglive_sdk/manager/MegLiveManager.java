/*
 * Stand-in for the megvii MegLive face-liveness SDK (not served by any registry): there is no
 * liveness engine on this host, so preparation always ends with "device not supported" and no
 * detection is started; a caller treats that as a failed (unmatched) verification.
 */
package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallbackWithFile;
import com.megvii.meglive_sdk.listener.ImageCallBack;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_DEVICE_NOT_SUPPORT = 4200;

    private static final MegLiveManager sInstance = new MegLiveManager();

    public static MegLiveManager getInstance() {
        return sInstance;
    }

    public void preDetect(Context context, String bizToken, String language, String host, String modelPath,
                          PreCallback callback) {
        callback.onPreStart();
        callback.onPreFinish(bizToken, CODE_DEVICE_NOT_SUPPORT, "liveness engine not available");
    }

    public void setVerticalDetectionType(int type) {
    }

    public void setImageCallBack(ImageCallBack callBack) {
    }

    public void reset() {
    }

    public void startDetectForLivenessFile(DetectCallbackWithFile callback) {
        callback.onDetectFinish(null, CODE_DEVICE_NOT_SUPPORT, "liveness engine not available", null, null);
    }
}
