/*
 * Receives the unpacked bundle's info on success, or a failure message.
 */
package com.xiaomi.mirn_sdk.bundle;

public interface BundleUnzipListener {
    void onSuccess(BundleInfo bundleInfo);

    void onFailed(String msg);
}
