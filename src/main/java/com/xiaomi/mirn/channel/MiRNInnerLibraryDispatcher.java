/*
 * Process-wide singleton that routes IMiRNLibraryDispatcher calls by app name to per-app
 * MiRNInnerAppDispatcher instances. The name-to-dispatcher map is filled only in the constructor,
 * from MiRNEnvManager's config map, so configs added after the first getInstance call are not
 * seen. Every method resolves its app through getMiRNApp, which traces and logs unknown names. For
 * an unknown app a method returns null or false, or does nothing.
 */
package com.xiaomi.mirn.channel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.xiaomi.mirn.channel.dev.MiRNDevModeInfoManager;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNAppDispatcher;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNLibraryDispatcher;
import com.xiaomi.mirn.env.api.inner.IMiRNOnInitialCompleteListener;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBizInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNInstanceInfo;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class MiRNInnerLibraryDispatcher implements IMiRNLibraryDispatcher {

    private static final String TAG = "MIRN_YRNV3_SDK";

    /**
     * Keyed by app name. It is written only during construction and read afterwards.
     */
    private final ConcurrentHashMap<String, IMiRNAppDispatcher> mChannelMap = new ConcurrentHashMap<>();

    public static MiRNInnerLibraryDispatcher getInstance() {
        // Holder-class idiom: the instance is created on the first call, and the JVM's class
        // initialization makes that creation thread-safe.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MiRNInnerLibraryDispatcher INSTANCE = new MiRNInnerLibraryDispatcher();
    }


    private MiRNInnerLibraryDispatcher() {
        mChannelMap.clear();
        // Reads the env manager's config map at construction time, so MiRNEnvManager must be
        // initialized before the first getInstance call. Entries with an empty name or a null
        // config are skipped.
        ConcurrentHashMap<String, MiRNAppConfig> configMap = MiRNEnvManager.getInstance().getConfigMap();
        if (configMap != null) {
            for (Map.Entry<String, MiRNAppConfig> entry : configMap.entrySet()) {
                if (entry != null) {
                    String appName = entry.getKey();
                    MiRNAppConfig config = entry.getValue();
                    if (TextUtils.isEmpty(appName) || config == null) {
                        continue;
                    }
                    mChannelMap.put(appName, new MiRNInnerAppDispatcher(config));
                }
            }
        }
    }

    private IMiRNAppDispatcher getMiRNApp(String appName) {
        IMiRNAppDispatcher channel = null;
        // A null or empty name skips the map lookup entirely and is reported the same way as an
        // unregistered name: a trace event with code 1200 plus an error log, and a null return.
        if (!TextUtils.isEmpty(appName)) {
            channel = mChannelMap.get(appName);
        }
        if (channel == null) {
            MiRNTraceManager.getInstance()
                    .trace(MiRNTraceEvent.newEvent(appName, 1200, "MiRNInnerLibraryDispatcher.getMiRNApp:appName is " + appName + " and app is null", null, null));
            MiRNLogUtils.e(TAG, "MiRNInnerLibraryDispatcher.getMiRNApp:appName is " + appName + " and app is null");
        }
        return channel;
    }

    @Override
    public MiRNCommonInstanceInfo getCommonInstanceInfo(@NonNull String appName, String instanceName) {
        IMiRNAppDispatcher app = getMiRNApp(appName);
        if (app != null) {
            return app.getCommonInstance(instanceName);
        }
        return null;
    }

    @Override
    public MiRNBundleInfo getCommonBundleInfo(@NonNull String appName) {
        IMiRNAppDispatcher app = getMiRNApp(appName);
        return (app != null) ? app.getCommonBundleInfo() : null;
    }

    @Override
    public void removeDevModeReactInstanceManager(@NonNull String appName, @NonNull String instanceName) {
        IMiRNAppDispatcher app = getMiRNApp(appName);
        if (app != null) {
            app.removeDevModeReactInstanceManager(instanceName);
        }
    }

    @Override
    public void initReactNative(@NonNull String appName, IMiRNOnInitialCompleteListener listener) {
        IMiRNAppDispatcher app = getMiRNApp(appName);
        if (app != null) {
            app.initReactNative(listener);
        }
    }

    @Override
    public boolean sendJsEvent(@NonNull String appName, @NonNull String eventName, Map<String, Object> params) {
        IMiRNAppDispatcher app = getMiRNApp(appName);
        if (app != null) {
            return app.sendJsEvent(eventName, params);
        }
        return false;
    }

    @Override
    public boolean sendJsEventMap(@NonNull String appName, @NonNull String eventName, @Nullable WritableMap params) {
        IMiRNAppDispatcher app = getMiRNApp(appName);
        if (app != null) {
            return app.sendJsEventMap(eventName, params);
        }
        return false;
    }

    @Override
    public void removeLoadCallback(@NonNull String appName, @NonNull String moduleName, IMiRNLoadCallback callback) {
        IMiRNAppDispatcher app = getMiRNApp(appName);
        if (app != null) {
            app.removeLoadCallback(moduleName, callback);
        }
    }

    @Override
    public void incrementModuleCount(@NonNull String appName, @NonNull MiRNInstanceInfo instance) {
        IMiRNAppDispatcher app = getMiRNApp(appName);
        if (app != null) {
            app.incrementModuleCount(instance);
        }
    }

    @Override
    public void decrementModuleCount(@NonNull String appName, @NonNull MiRNCommonInstanceInfo instance, @Nullable MiRNBizInstanceInfo module) {
        IMiRNAppDispatcher app = getMiRNApp(appName);
        if (app != null) {
            app.decrementModuleCount(instance, module);
        }
    }

    @Override
    public void loadBundle(@NonNull String appName, @NonNull String moduleName, IMiRNLoadCallback callback) {
        IMiRNAppDispatcher app = getMiRNApp(appName);
        if (app != null) {
            app.loadBundle(moduleName, callback);
        }
    }

    @Override
    public HashMap<String, MiRNBundleInfo> getLoadedBundleInfoMap(@NonNull String appName) {
        IMiRNAppDispatcher app = getMiRNApp(appName);
        // Returns null when the app is unknown, while an app dispatcher without a channel returns
        // an empty map.
        return (app != null) ? app.getLoadedBundleInfoMap() : null;
    }

    @Override
    public boolean getShowDevRMButton(@NonNull String appName) {
        // True only when the env manager reports dev mode for the app, a dev config exists, and
        // its show-RM-button flag is set. getDevConfigInfo is called twice for the same app.
        return (MiRNEnvManager.getInstance() != null && MiRNEnvManager.getInstance().isDevMode(appName))
                && (MiRNDevModeInfoManager.getInstance().getDevConfigInfo(appName) != null)
                && (MiRNDevModeInfoManager.getInstance().getDevConfigInfo(appName).isShowRMButton());
    }
}
