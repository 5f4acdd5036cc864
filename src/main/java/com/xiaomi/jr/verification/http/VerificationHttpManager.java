/*
 * Lazily creates one shared VerificationApi through MifiHttpManager and unwraps Retrofit responses
 * to their MiFiResponse payload.
 */
package com.xiaomi.jr.verification.http;

import com.xiaomi.jr.http.MifiHttpManager;
import com.xiaomi.jr.http.model.MiFiResponse;

import retrofit2.Response;

public class VerificationHttpManager {
    private static final String TAG = "VerificationHttpManager";

    private static VerificationApi sVerificationApi;
    private static final VerificationHttpManager sManager = new VerificationHttpManager();

    /** The manager the verification screens ask for their api. */
    public static VerificationHttpManager getManager(Object owner) {
        return sManager;
    }

    public static VerificationApi getApi() {
        // Created on the first call and reused on every later one.
        if (null == sVerificationApi) {
            sVerificationApi = MifiHttpManager.get().createApi(VerificationApi.class);
        }
        return sVerificationApi;
    }

    /**
     * Returns the payload only when the HTTP call succeeded and the body reports success. A null
     * response, an error status, a missing body or a false success flag all give null, as does a
     * successful body whose value is null, so callers cannot tell these cases apart.
     */
    public static<T> T getResponse(Response<MiFiResponse<T>> response) {
        if (null != response && response.isSuccessful()) {
            MiFiResponse<T> miFiResponse = response.body();
            if (null != miFiResponse && miFiResponse.getSuccess()) {
                return miFiResponse.getValue();
            }
        }
        return null;
    }
}
