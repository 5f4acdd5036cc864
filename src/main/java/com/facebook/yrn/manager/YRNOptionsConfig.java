/*
 * Builds the options map for a biz bundle: a native map holding the max API level under
 * "maxApiLevel" and the caller's biz config map under "config".
 */
package com.facebook.yrn.manager;

import androidx.annotation.NonNull;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * YRN JS Bundle Initial Options Config.
 */
public class YRNOptionsConfig extends WritableNativeMap {

    /**
     * Public key that this class never writes itself.
     */
    public static final String INSTANCE_ID = "instanceId";

    private static final String MAX_API_LEVEL = "maxApiLevel";
    private static final String CONFIG = "config";

    public YRNOptionsConfig(int maxApiLevel, @NonNull WritableMap bizBundleConfig) {
        super();

        // A null config fails here, before anything is written to the map.
        Assertions.assertCondition(bizBundleConfig != null,
                "Biz bundle config should not be null,or js polyfill will not execute!");

        putInt(MAX_API_LEVEL, maxApiLevel);
        putMap(CONFIG, bizBundleConfig);
    }
}
