package com.xiaomi.shop.yrnsdk;

import com.xiaomi.plugin.XmPluginHostApi;

/**
 * Settings of the RN store as the shop sets them.
 */
public class AppStoreConstants {

    /** The RN store runs in debug mode while the shop is in dev mode. */
    public static boolean getShopDebugMode() {
        return XmPluginHostApi.instance().isDevMode();
    }
}
