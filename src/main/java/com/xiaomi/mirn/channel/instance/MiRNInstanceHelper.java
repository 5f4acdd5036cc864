/*
 * Moves instance creation onto the main thread for one app config and native-module exception
 * handler, so the factory's UI-thread assertions hold whatever thread calls in. Each public method
 * posts the matching MiRNInstanceFactory call to a main-looper Handler and returns at once.
 * Results arrive later through the caller's callback. In dev-IP mode the helper also waits for the
 * React context to initialize before reporting.
 */
package com.xiaomi.mirn.channel.instance;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.api.callback.IMiRNReactCallback;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBizInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

/**
 * 实例创建帮助类，所有创建方法都主线程执行
 */
public class MiRNInstanceHelper {

    private final String TAG = "MIRN_YRNV3_SDK";
    /**
     * Bound to the main looper, so every posted creation runs on the UI thread even when called
     * from a background thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final MiRNAppConfig config;
    private final NativeModuleCallExceptionHandler exceptionHandler;

    public MiRNInstanceHelper(MiRNAppConfig config, NativeModuleCallExceptionHandler exceptionHandler) {
        this.config = config;
        this.exceptionHandler = exceptionHandler;
    }

    //==============================================Release模式方法==============================================//


    /**
     * @param commonBundleInfo 基础包的信息
     * @param callback         创建结果回调
     */
    public void createCommonInstanceForReleaseMode(MiRNBundleInfo commonBundleInfo, final IMiRNCallback<MiRNCommonInstanceInfo> callback) {
        // Uses the config and exception handler fixed at construction; success or failure is
        // delivered by the factory through callback.
        mainHandler.post(() -> MiRNInstanceFactory.getInstance().createCommonInstance(config, commonBundleInfo, exceptionHandler, callback));
    }


    /**
     * 创建业务包的instance
     *
     * @param commonInstance 基础包的instance
     * @param bizBundleInfo  待创建BizInstance的业务包的信息
     * @param callback       创建结果回调
     */
    public void createBusinessInstanceForReleaseMode(MiRNCommonInstanceInfo commonInstance,
                                                     MiRNBundleInfo bizBundleInfo, final IMiRNCallback<MiRNBizInstanceInfo> callback) {
        // The factory takes the bundle info first and the common instance second, the reverse of
        // this method's parameters.
        mainHandler.post(() -> MiRNInstanceFactory.getInstance().createBizInstance(bizBundleInfo, commonInstance, callback));
    }


    //==============================================devIP模式方法==============================================//

    public void createCommonInstanceForDevIPMode(MiRNDevModeInfo devModeInfo, IMiRNReactCallback<MiRNCommonInstanceInfo> callback) {
        // Failures here are reported as onResult(null) rather than through an error code.
        mainHandler.post(() -> {
            if (devModeInfo == null) {
                MiRNLogUtils.e(TAG, "MiRNInstanceHelper.createCommonInstanceForDevIPMode: devModeInfo is null,please check!");
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }

            MiRNCommonInstanceInfo commonInstanceInfo = MiRNInstanceFactory.getInstance().createDevIPCommonInstance(config, devModeInfo, exceptionHandler);
            // The factory returns null when the config, its info provider or the device IP is
            // missing.
            if (commonInstanceInfo == null || commonInstanceInfo.getManager() == null) {
                // create failed,refuse
                if (callback != null) {
                    callback.onResult(null);
                }
            } else {
                ReactInstanceManager manager = commonInstanceInfo.getManager();
                // Success is reported only once the React context initializes. The listener
                // removes itself so onResult is called once per creation.
                manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext ignored) {
                        MiRNLogUtils.d(TAG, "MiRNInstanceHelper.createCommonInstanceForDevIPMode success: " + devModeInfo);
                        manager.removeReactInstanceEventListener(this);
                        if (callback != null) {
                            callback.onResult(commonInstanceInfo);
                        }
                    }
                });
            }

        });
    }
}
