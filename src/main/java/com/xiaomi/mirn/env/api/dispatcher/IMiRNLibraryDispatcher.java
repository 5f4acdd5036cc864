/*
 * Mirrors the app dispatcher's operations with an app name as the first argument of every method,
 * so one implementation can address several apps by name. It adds getShowDevRMButton and has no
 * counterparts for getConfig or getReactInstanceManager.
 */
package com.xiaomi.mirn.env.api.dispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.api.inner.IMiRNOnInitialCompleteListener;
import com.xiaomi.mirn.env.entity.MiRNBizInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNInstanceInfo;

import java.util.HashMap;
import java.util.Map;

public interface IMiRNLibraryDispatcher {

    void initReactNative(@NonNull String appName, IMiRNOnInitialCompleteListener listener);

    /**
     * Both names are required; the callback reports the start and the success or failure of the
     * load.
     */
    void loadBundle(@NonNull String appName, @NonNull String moduleName, IMiRNLoadCallback callback);

    void removeLoadCallback(@NonNull String appName, @NonNull String bundleName, IMiRNLoadCallback callback);

    void incrementModuleCount(@NonNull String appName, @NonNull MiRNInstanceInfo instanceInfo);

    /**
     * As in the app dispatcher, bizInstanceInfo may be null while the app name and common instance
     * must be present.
     */
    void decrementModuleCount(@NonNull String appName, @NonNull MiRNCommonInstanceInfo commonInstanceInfo, @Nullable MiRNBizInstanceInfo bizInstanceInfo);

    void removeDevModeReactInstanceManager(@NonNull String appName, @NonNull String moduleName);

    /**
     * The app name selects which app's JS context receives the event; params may be null, as it
     * carries no NonNull mark.
     */
    boolean sendJsEvent(@NonNull String appName, @NonNull String eventName, Map<String, Object> params);

    boolean sendJsEventMap(@NonNull String appName, @NonNull String eventName, WritableMap params);

    MiRNBundleInfo getCommonBundleInfo(@NonNull String appName);

    /**
     * Unlike appName, moduleName carries no NonNull mark here.
     */
    MiRNCommonInstanceInfo getCommonInstanceInfo(@NonNull String appName, String moduleName);

    HashMap<String, MiRNBundleInfo> getLoadedBundleInfoMap(@NonNull String appName);

    /**
     * Returns a per-app flag, looked up by the app name.
     */
    boolean getShowDevRMButton(@NonNull String appName);
}
