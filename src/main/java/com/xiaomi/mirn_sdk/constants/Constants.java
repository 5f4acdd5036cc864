/*
 * Shared string keys, a default module name, the bundle info file name and the SDK version label
 * used across the SDK.
 */
package com.xiaomi.mirn_sdk.constants;

public class Constants {
    public static final String COMMON = "common";
    public static final String KEY_ROUTER_URL = "routerURL";
    //版本
    public static String RN_SDK_VERSION = "20191212";
    //bridge相关
    public static final String BUNDLE_INFO = "bundle_info";
    public static final String BUNDLE_INFO_FILE_NAME = "bundleInfo.txt";
}
