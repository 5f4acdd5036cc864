/*
 * Holds one process-wide BundleNetService, built lazily from the config given to the first init;
 * later init calls are ignored, and getService throws until init has run.
 */
package com.xiaomi.youpin.bundle.net.api;

import com.xiaomi.youpin.bundle.config.BundleConfig;

public class BundleNetServiceFactory {

    private static volatile BundleNetService SERVICE;

    public static void init(BundleConfig config) {
        // Double-checked locking, in which the volatile field makes the fully built instance
        // visible to other threads.
        if (SERVICE == null) {
            synchronized (BundleNetServiceFactory.class) {
                if (SERVICE == null) {
                    SERVICE = new BundleNetServiceImpl(config);
                }
            }
        }
    }

    public static BundleNetService getService() {
        if (SERVICE == null) {
            throw new IllegalStateException("please init first!");
        }
        return SERVICE;
    }
}
