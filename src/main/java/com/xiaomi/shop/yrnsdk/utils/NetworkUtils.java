/*
 * Builds the gray-scale config URL by joining a host picked from the stored YRN mode with a fixed
 * path.
 */
package com.xiaomi.shop.yrnsdk.utils;

import com.xiaomi.miot.store.utils.PreferenceUtils;

public class NetworkUtils {
    public static String RN_ROUTER_PATH = "/mtop/b2csvr/grayscale/matchConfig";

    public static String getRnRouterUrl() {
        return getRhNewHost() + RN_ROUTER_PATH;
    }

    public static String getRhNewHost() {
        int currentYrnMode = PreferenceUtils.getCurrentYrnMode();
        // Example: mode 1 gives the test host; any mode besides 0, 1 or 2 gives "", so
        // getRnRouterUrl returns the bare path.
        switch (currentYrnMode) {
            case 0:
                return "https://trade-api.shop.example";
            case 1:
                return "http://test-trade-api.shop.example";
            case 2:
                return "http://pre-trade-api.shop.example";
            default:
                return "";
        }
    }


}
