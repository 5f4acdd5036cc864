/*
 * Callback for asynchronous bundle loads; MiRNManager.load forwards bridge-fetch failures to
 * onFailed with the original code and message.
 */
package com.xiaomi.mirn_sdk.bridge;

import com.xiaomi.mirn_sdk.bundle.BundleInfo;

public interface JSBundleLoadListener {
    /**
     * bundle 加载回调
     */
    public void onSuccess(BundleInfo bundleInfo);

    /**
     * bundle加载失败
     */
    public void onFailed(int errorCode, String msg);
}
