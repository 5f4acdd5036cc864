/*
 * Lazily builds one API proxy per interface from the shared HTTP manager on first request and
 * caches it in a static field.
 */
package com.xiaomi.jr.scaffold;

import com.xiaomi.jr.http.MifiHttpManager;

public class AppManager {
    private static MifiApi sMifiApi;
    private static MiFiStatApi sMiFiStatApi;

    public static MifiApi getMifiApi() {
        if (sMifiApi == null) {
            sMifiApi = MifiHttpManager.get().createApi(MifiApi.class);
        }
        return sMifiApi;
    }

    public static MiFiStatApi getMiFiStatApi() {
        // Later calls return the cached proxy.
        if (sMiFiStatApi == null) {
            sMiFiStatApi = MifiHttpManager.get().createApi(MiFiStatApi.class);
        }
        return sMiFiStatApi;
    }
}
