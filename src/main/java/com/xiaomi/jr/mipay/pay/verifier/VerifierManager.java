/*
 * Creates one shared VerifierApi when the class loads and returns it to every caller.
 */
package com.xiaomi.jr.mipay.pay.verifier;

import com.xiaomi.jr.mipay.common.http.MipayHttpManager;

public class VerifierManager {
    private static VerifierApi sVerifierApi;

    static {
        sVerifierApi = MipayHttpManager.get().createApi(VerifierApi.class);
    }

    public static VerifierApi getApi() {
        return sVerifierApi;
    }
}
