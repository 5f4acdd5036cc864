/*
 * Delivers a fetched bundle or a MiRNError; the progress and flow hooks default to doing nothing.
 */
package com.xiaomi.mirn_sdk.bundle;

import com.xiaomi.mirn_sdk.entity.MiRNError;

public interface GetBundleCallback {
    void onSuccess(BundleInfo bundleInfo);

    void onFailed(MiRNError error);

    default void onProgress(long current, long total) {

    }

    default void onFlow(long flow) {

    }
}
