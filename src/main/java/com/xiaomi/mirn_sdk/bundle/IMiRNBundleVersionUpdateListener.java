/*
 * Receives the updated bundle list together with an interceptor.
 */
package com.xiaomi.mirn_sdk.bundle;

import java.util.List;

public interface IMiRNBundleVersionUpdateListener {
    // 版本更新
    void onBundleListUpdate(List<BundleInfo> bundles, MiRNBundleVersionUpdateInterceptor interceptor);
}
