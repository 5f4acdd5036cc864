/*
 * Holds mutable static settings for the React Native setup; setAppName picks one of two app names.
 */
package com.xiaomi.miot.store.mirn;

public class RNConfig {
    public static String RN_ENGINE_VERSION = "610";
    public static String APP_NAME = "rh_mishop";
    public static String KEY_URL = "uri";
    public static void setAppName(boolean isCom) {
        APP_NAME = isCom ? "com-xiaomi-shop" : "rh_mishop";
    }
    public static int MAX_API_LEVEL = 4;
}
