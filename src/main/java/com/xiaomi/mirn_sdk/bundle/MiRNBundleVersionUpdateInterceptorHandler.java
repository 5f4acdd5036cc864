/*
 * Callback through which an interceptor reports whether bundles should reload.
 */
package com.xiaomi.mirn_sdk.bundle;

public interface MiRNBundleVersionUpdateInterceptorHandler {
    void shouldBundleReload(Boolean reload);
}
