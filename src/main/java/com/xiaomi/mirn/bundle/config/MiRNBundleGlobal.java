/*
 * Shared constants for bundle caching and loading.
 */
package com.xiaomi.mirn.bundle.config;

public class MiRNBundleGlobal {

    public static final String PACKAGE_NAME = "com.xiaomi.mirn.sdk.mirn_bundle";

    public static final String PLATFORM = "android";

    public static final String BUNDLE_CACHE_DIR = "mirn_bundles";
    public static final String BUNDLE_FILENAME = "index.android.bundle";
    public static final String CACHE_DIR_DEV_BRANCH = "dev_branch";

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final long UPDATE_INTERVAL = 5 * 60 * 1000;

    /**
     * MiRNTask starts its retry counter from this, which gives three attempts in total.
     */
    public static final int RETRY_COUNT = 3;

}
