/*
 * Keeps one preference-change callback per HybridContext in a shared static map, which
 * Storage.setPreference reads to notify other contexts.
 */
package com.xiaomi.jr.feature.storage;

import com.xiaomi.jr.common.utils.Callback;
import com.xiaomi.jr.hybrid.HybridContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存各 HybridContext 的偏好变化监听
 */
public class FeaturePreferenceManager {
    private static Map<HybridContext, Callback<Map<String, ?>>> sListenerMap = new HashMap<>();

    /**
     * Registering the same context again replaces its earlier callback.
     */
    public static void register(HybridContext context, Callback<Map<String, ?>> callback) {
        sListenerMap.put(context, callback);
    }

    public static void unRegister(HybridContext context) {
        sListenerMap.remove(context);
    }

    public static Map<HybridContext, Callback<Map<String, ?>>> getListenerMap() {
        return sListenerMap;
    }

}
