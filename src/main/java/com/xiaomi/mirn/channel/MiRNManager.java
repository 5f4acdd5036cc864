/*
 * Public entry point of the SDK. init wires, in order, the env manager, the library dispatcher,
 * the bundle manager, the view manager and the dev mode manager. Most other methods check isInit
 * and then forward to the dispatcher or a view helper. The getters instead rely on mDispatcher
 * being null before init.
 */
package com.xiaomi.mirn.channel;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.mirn.bundle.MiRNBundleManager;
import com.xiaomi.mirn.channel.dev.MiRNDevModeInfoManager;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNLibraryDispatcher;
import com.xiaomi.mirn.env.api.inner.IMiRNOnInitialCompleteListener;
import com.xiaomi.mirn.env.api.outer.IMiRNActivityDelegate;
import com.xiaomi.mirn.env.config.MiRNConfig;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;
import com.xiaomi.mirn.view.base.MiRNActivityDelegate;
import com.xiaomi.mirn.view.helper.MiRNPageOpenHelper;
import com.xiaomi.mirn.view.ui.MiRNViewManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MiRNManager {

    private static final String TAG = "MIRN_YRNV3_SDK";

    /**
     * Volatile so other threads see the flag. It is set before the subsystems are initialized, so
     * isInit already reports true while init is still wiring them.
     */
    private static volatile boolean mManagerInit = false;
    private IMiRNLibraryDispatcher mDispatcher;

    public static MiRNManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MiRNManager INSTANCE = new MiRNManager();
    }

    private MiRNManager() {

    }

    /**
     * Order matters: the env manager is initialized first because the library dispatcher's
     * constructor reads its config map, and that dispatcher is then handed to the other managers.
     * A second call only logs an error and returns.
     */
    public void init(@NonNull MiRNConfig config) {
        Assertions.assertNotNull(config);
        if (mManagerInit) {
            MiRNLogUtils.e(TAG, "MiRNManager had been initialized!");
            return;
        }
        mManagerInit = true;

        MiRNEnvManager.getInstance().init(config);
        mDispatcher = MiRNInnerLibraryDispatcher.getInstance();
        MiRNBundleManager.getInstance().init(mDispatcher);
        MiRNViewManager.getInstance().init(mDispatcher);
        MiRNDevModeInfoManager.getInstance().init(mDispatcher);
    }

    private void checkInit() {
        // Throws a RuntimeException instead of returning quietly as the isInit guards do.
        if (!mManagerInit) {
            throw new RuntimeException("MiRNManager need init!");
        }
    }

    public void initReactNative(@NonNull String appName, IMiRNOnInitialCompleteListener listener) {
        if (!isInit()) return;
        if (mDispatcher != null) {
            mDispatcher.initReactNative(appName, listener);
        }
    }

    public boolean sendJsEvent(@NonNull String appName, @NonNull String eventName, Map<String, Object> params) {
        if (!isInit()) return false;
        // False when not initialized, when there is no dispatcher, or when the dispatcher reports
        // failure, for example for an unknown app.
        if ((mDispatcher != null) && mDispatcher.sendJsEvent(appName, eventName, params)) {
            return true;
        }
        return false;
    }

    public boolean sendJsEventMap(@NonNull String appName, @NonNull String eventName, @Nullable WritableMap params) {
        if (!isInit()) return false;
        if ((mDispatcher != null) && mDispatcher.sendJsEventMap(appName, eventName, params)) {
            return true;
        }
        return false;
    }

    public Activity getCurrentActivity() {
        return MiRNViewManager.getInstance().getCurrentActivity();
    }

    public IMiRNActivityDelegate newActivityDelegate(@NonNull WeakReference<Activity> actRef) {
        // actRef.get() can yield null if the activity has been collected, and the delegate then
        // receives null.
        return new MiRNActivityDelegate(actRef.get());
    }

    public void startActivity(@NonNull String appName, @NonNull String moduleName, @Nullable Bundle params) {
        if (!isInit()) return;
        // No source activity, no explicit target class and request code -1; MiRNPageOpenHelper
        // receives these values. isInit is checked again in the overload.
        startActivity(null, null, appName, moduleName, params, -1);
    }

    public void startActivity(@Nullable Activity from, @Nullable Class<?> toActCls, @NonNull String appName, @NonNull String moduleName, @Nullable Bundle params, int requestCode) {
        if (!isInit()) return;
        MiRNPageOpenHelper.startActivity(from, toActCls, appName, moduleName, params, requestCode);
    }

    public MiRNBundleInfo getCommonBundleInfo(@NonNull String appName) {
        // Has no isInit guard; before init mDispatcher is null, so the result is null.
        MiRNBundleInfo bundleInfo = null;
        if (mDispatcher != null) {
            bundleInfo = mDispatcher.getCommonBundleInfo(appName);
        }
        return bundleInfo;
    }

    public ReactInstanceManager getReactInstanceManager(@NonNull String appName, @Nullable String moduleName) {
        if (mDispatcher != null) {
            // moduleName may be null and is passed through. The result is the manager of the
            // resolved common instance, or null.
            MiRNCommonInstanceInfo instanceInfo = mDispatcher.getCommonInstanceInfo(appName, moduleName);
            if (instanceInfo != null) {
                return instanceInfo.getManager();
            }
        }
        return null;
    }

    public HashMap<String, MiRNBundleInfo> getLoadedBundleInfoMap(String appName) {
        // Goes through MiRNBundleManager rather than the dispatcher used by the other getters.
        return MiRNBundleManager.getInstance().getLoadedBundleInfoMap(appName);
    }

    public boolean isInit() {
        return mManagerInit;
    }

}
