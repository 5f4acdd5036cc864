/*
 * Lazily builds and caches one API proxy for each of two HTTP interfaces, using double-checked
 * locking on the class so that concurrent first callers share a single instance.
 */
package com.xiaomi.jr.mipay.codepay.api;

import com.xiaomi.jr.http.MifiHttpManager;
import com.xiaomi.jr.mipay.common.http.MipayHttpManager;

public class ApiManager {
    /**
     * volatile makes the fully built proxy visible to threads that read it outside the lock.
     */
    private static volatile CodePayApi sCodePayApi;
    private static volatile MifiApi sMifiApi;

    public static CodePayApi getCodepayApi() {
        if (sCodePayApi == null) {
            synchronized (ApiManager.class) {
                if (sCodePayApi == null) {
                    sCodePayApi = MipayHttpManager.get().createApi(CodePayApi.class);
                }
            }
        }
        return sCodePayApi;
    }

    public static MifiApi getMifiApi() {
        if (sMifiApi == null) {
            synchronized (ApiManager.class) {
                if (sMifiApi == null) {
                    sMifiApi = MifiHttpManager.get().createApi(MifiApi.class);
                }
            }
        }
        return sMifiApi;
    }
}
