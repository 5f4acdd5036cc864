/*
 * Keeps one process-wide instance that forwards loaded-bundle lookups to the dispatcher given to
 * init. Until init is called, or if init was given null, getLoadedBundleInfoMap returns null
 * instead of a map.
 */
package com.xiaomi.mirn.bundle;

import com.xiaomi.mirn.env.api.dispatcher.IMiRNLibraryDispatcher;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;

import java.util.HashMap;

/**
 * @description: Bundle的全局管理类
 */
public class MiRNBundleManager {
    private IMiRNLibraryDispatcher dispatcher;

    private MiRNBundleManager() {}

    public static MiRNBundleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(IMiRNLibraryDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public HashMap<String, MiRNBundleInfo> getLoadedBundleInfoMap(String appName) {
        if (dispatcher != null) {
           return dispatcher.getLoadedBundleInfoMap(appName);
        }
        return null;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so every caller
     * gets the same object.
     */
    private static class InstanceHolder {
        private static final MiRNBundleManager INSTANCE = new MiRNBundleManager();
    }

}
