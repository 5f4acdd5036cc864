/*
 * Lets a host decide, given a bridge and pulled bundles, whether to reload, answering through a
 * handler; also hooks bridge initialization.
 */
package com.xiaomi.mirn_sdk.bundle;

import com.xiaomi.mirn_sdk.bridge.MiRNBridge;

import java.util.List;

public interface MiRNBundleVersionUpdateInterceptor {
    void shouldBundleReload(MiRNBridge miRNBridge, List<BundleInfo> pullModuleList, MiRNBundleVersionUpdateInterceptorHandler handler);

    void shouldInitBridge();
}
