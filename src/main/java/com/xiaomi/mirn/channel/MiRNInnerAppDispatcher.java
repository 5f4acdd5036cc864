/*
 * Per-app dispatcher that forwards each IMiRNAppDispatcher call to a MiRNChannel, except React
 * Native initialization, which goes to MiRNAppInitEntry. Both are built once in the constructor
 * from the same config and receive this dispatcher (the channel through MiRNRecycleReload) so they
 * can call back into it. The config is exposed unchanged through getConfig.
 */
package com.xiaomi.mirn.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.mirn.channel.channel.MiRNAppInitEntry;
import com.xiaomi.mirn.channel.channel.MiRNChannel;
import com.xiaomi.mirn.channel.reload.MiRNRecycleReload;
import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNAppDispatcher;
import com.xiaomi.mirn.env.api.inner.IMiRNOnInitialCompleteListener;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBizInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNInstanceInfo;
import com.xiaomi.mirn.view.helper.MiRNJsEventHelper;
import com.xiaomi.mirn.view.ui.MiRNViewManager;

import java.util.HashMap;
import java.util.Map;

class MiRNInnerAppDispatcher implements IMiRNAppDispatcher {

    private final MiRNChannel mChannel;
    private final MiRNAppConfig mConfig;
    private final MiRNAppInitEntry mInit;

    public MiRNInnerAppDispatcher(MiRNAppConfig config) {
        // Rejects a null config. When MiRNChannel and MiRNRecycleReload are constructed, mInit is
        // still null, because it is assigned on the following line.
        Assertions.assertNotNull(config, "config can not be null!");
        mConfig = config;
        mChannel = new MiRNChannel(mConfig, new MiRNRecycleReload(this));
        mInit = new MiRNAppInitEntry(mConfig, this);
    }

    @Override
    public MiRNCommonInstanceInfo getCommonInstance(String moduleName) {
        if (mChannel != null) {
            return mChannel.getCommonInstanceInfo(moduleName);
        }
        return null;
    }

    @Override
    public MiRNBundleInfo getCommonBundleInfo() {
        if (mChannel != null) {
            MiRNCommonInstanceInfo instance = mChannel.getCommonInstanceInfo();
            if (instance != null && instance.getBundleInfo() != null) {
                return instance.getBundleInfo().clone();
            }
        }
        return null;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager(String instanceName) {
        if (mChannel != null) {
            return mChannel.getReactInstanceManager(instanceName);
        }
        return null;
    }

    @Override
    public void initReactNative(IMiRNOnInitialCompleteListener listener) {
        if (mInit != null) {
            mInit.initReactNative(listener);
        }
    }

    @Override
    public boolean sendJsEvent(String eventName, Map<String, Object> params) {
        // Converts the Java map with Arguments.makeNativeMap and then takes the WritableMap path.
        return sendJsEventMap(eventName, Arguments.makeNativeMap(params));
    }

    @Override
    public boolean sendJsEventMap(String eventName, @Nullable WritableMap params) {
        if (mChannel != null) {
            // The target is the React context of the module MiRNViewManager reports as current,
            // not one chosen by the caller. The boolean comes from MiRNJsEventHelper.
            ReactContext context = mChannel.getReactContext(MiRNViewManager.getInstance().getCurrentModule());
            return MiRNJsEventHelper.sendJsEventMap(eventName, params, context);
        }
        return false;
    }

    @Override
    public void removeLoadCallback(@NonNull String moduleName, IMiRNLoadCallback callback) {
        if (mChannel != null) {
            mChannel.removeLoadingModuleCallback(moduleName, callback);
        }
    }

    @Override
    public void incrementModuleCount(@NonNull MiRNInstanceInfo instance) {
        if (mChannel != null) {
            mChannel.incrementModuleCount(instance);
        }
    }

    @Override
    public void decrementModuleCount(@NonNull MiRNCommonInstanceInfo instance, @Nullable MiRNBizInstanceInfo module) {
        if (mChannel != null) {
            mChannel.decrementModuleCount(instance, module);
        }
    }

    @Override
    public void loadBundle(String moduleName, IMiRNLoadCallback callback) {
        if (mChannel != null) {
            mChannel.loadBundle(moduleName, callback);
        }
    }

    @Override
    public HashMap<String, MiRNBundleInfo> getLoadedBundleInfoMap() {
        // Falls back to an empty map, whereas the library dispatcher returns null for an unknown
        // app.
        if (mChannel != null) {
            return mChannel.getLoadedBundleInfoMap();
        }
        return new HashMap<>();
    }

    @Override
    public void removeDevModeReactInstanceManager(String instanceName) {
        if (mChannel != null) {
            mChannel.removeDevModeReactInstanceManager(instanceName);
        }
    }

    @Override
    public MiRNAppConfig getConfig() {
        return mConfig;
    }
}
