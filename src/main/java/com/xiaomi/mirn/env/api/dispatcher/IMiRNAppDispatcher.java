/*
 * Per-app control surface for React Native: initialization with a completion listener, bundle
 * loading with detachable callbacks, module reference counting, sending JS events, and access to
 * the config, bundle info and instance managers. Unlike IMiRNLibraryDispatcher, no method here
 * takes an app name, so the app is fixed by the dispatcher instance itself.
 */
package com.xiaomi.mirn.env.api.dispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.api.inner.IMiRNOnInitialCompleteListener;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBizInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNInstanceInfo;

import java.util.HashMap;
import java.util.Map;

public interface IMiRNAppDispatcher {

    void initReactNative(IMiRNOnInitialCompleteListener listener);

    /**
     * The outcome arrives through IMiRNLoadCallback; removeLoadCallback detaches that same
     * callback by bundle name.
     */
    void loadBundle(String moduleName, IMiRNLoadCallback callback);

    void removeLoadCallback(@NonNull String bundleName, IMiRNLoadCallback callback);

    /**
     * Counting takes a general MiRNInstanceInfo, while decrementing needs the common instance plus
     * an optional business instance.
     */
    void incrementModuleCount(@NonNull MiRNInstanceInfo instanceInfo);

    /**
     * bizInstanceInfo may be null, for a decrement that involves only the common instance.
     */
    void decrementModuleCount(@NonNull MiRNCommonInstanceInfo commonInstanceInfo, @Nullable MiRNBizInstanceInfo bizInstanceInfo);

    void removeDevModeReactInstanceManager(String moduleName);

    /**
     * Both senders return a boolean outcome; this one takes a plain Java map, sendJsEventMap a
     * React WritableMap.
     */
    boolean sendJsEvent(String eventName, Map<String, Object> params);

    boolean sendJsEventMap(String eventName, WritableMap params);

    MiRNBundleInfo getCommonBundleInfo();

    MiRNAppConfig getConfig();

    ReactInstanceManager getReactInstanceManager(String moduleName);

    MiRNCommonInstanceInfo getCommonInstance(String moduleName);

    HashMap<String, MiRNBundleInfo> getLoadedBundleInfoMap();
}
