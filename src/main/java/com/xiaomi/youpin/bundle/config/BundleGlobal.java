/*
 * Gathers shared constants for the bundle SDK: log tag, bundle file name, cache directory names,
 * retry count, package name and platform. Most are final, but the common id map version and the
 * two API levels are plain statics, so an assignment anywhere is seen by the whole process.
 */
package com.xiaomi.youpin.bundle.config;

public class BundleGlobal {
    /**
     * 日志标签
     */
    public static final String TAG = "yrn_sdk";
    /**
     * index.android.bundle
     */
    public static final String BUNDLE_FILENAME = "index.android.bundle";
    /**
     * bundle的缓存目录
     */
    public static final String BUNDLE_CACHE_DIR = "yrn_bundles";

    /**
     * 通用的包名
     */
    public static final String MODULE_NAME_COMMON = "common";

    /**
     * bundle包加载重试的次数
     */
    public static final int RETRY_COUNT = 3;

    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.xiaomi.youpin.sdk.yrn_bundle";

    /**
     * 包所在的文件夹
     */
    public static final String CACHE_DIR_RELEASE = "release";
    public static final String CACHE_DIR_TEST = "test";
    public static final String CACHE_DIR_DEV_BRANCH = "dev_branch";
    // 当前 YRN 的默认 map 文件的版本
    public static String CURRENT_COMMON_ID_MAP_VERSION = "1";

    // 客户端的Api的版本号
    public static int CURRENT_MAX_COMMON_JS_API_LEVEL = 1;

    /**
     * Starts at 1, like the common JS level; because it is not final, any reassignment applies
     * process-wide.
     */
    public static int CURRENT_MAX_NATIVE_API_LEVEL = 1;

    public static final String PLATFORM = "Android";
}
