/*
 * Reports the outcome of a bundle update; onProgress and onLastSecond default to doing nothing.
 */
package com.xiaomi.mirn_sdk.bundle;

import com.xiaomi.mirn_sdk.entity.MiRNError;

public interface BundleDownloadListener {
    void onSuccess(String path, boolean offlineHandler);

    void onFailed(MiRNError error);

    default void onProgress(int progress) {

    }

    default void onLastSecond(int lastSecond) {

    }
}
