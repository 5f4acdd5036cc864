/*
 * Holds one process-wide IDeviceInfoProvider and forwards device-info requests to it.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;

import com.xiaomi.jr.common.IDeviceInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoHelper {

/**
 * Stays null until setProvider is called; each setProvider call replaces the previous provider.
 */
private static IDeviceInfoProvider sProvider;

    /**
     * 设置自定义{@link IDeviceInfoProvider}
     * @param provider
     */
    public static void setProvider(IDeviceInfoProvider provider) {
        sProvider = provider;
    }

    public static IDeviceInfoProvider getProvider() {
        return sProvider;
    }

    public static Map<String, String> getDeviceInfo(Context context) {
        // Without a provider, an empty map is returned instead of null, and it is a new map on
        // each call.
        return sProvider != null ? sProvider.getDeviceInfo(context) : new HashMap<>();
    }
}
