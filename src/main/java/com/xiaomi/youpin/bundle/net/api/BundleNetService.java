/*
 * Contract for the bundle network layer: two asynchronous metadata queries that report through
 * Callback, and one blocking download that returns its status and body stream directly.
 */
package com.xiaomi.youpin.bundle.net.api;

import androidx.annotation.NonNull;

import com.xiaomi.youpin.bundle.load.request.NetworkLoadRequest;
import com.xiaomi.youpin.bundle.net.bean.AppBundleResponse;
import com.xiaomi.youpin.bundle.net.bean.BundleDownloadInfo;
import com.xiaomi.youpin.bundle.net.bean.BundleResponse;
import com.xiaomi.youpin.bundle.net.bean.request.BaseBundleRequest;

public interface BundleNetService {

    void getAppBundleInfo(BaseBundleRequest baseRequest, Callback<AppBundleResponse> callback);

    void getBundleInfo(BaseBundleRequest baseBundleRequest, Callback<BundleResponse> callback);

    /**
     * Runs on the calling thread, and the implementation reports failures in the returned
     * BundleDownloadInfo instead of throwing.
     */
    BundleDownloadInfo downloadBundle(NetworkLoadRequest request);

    interface Callback<T> {

        void onSuccess(@NonNull T response);

        /**
         * The implementation passes 0 as code on every failure, so msg is the only detail.
         */
        void onFailure(int code, String msg);
    }
}
