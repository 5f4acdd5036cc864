/*
 * Abstract contract that the embedding app implements and hands to CoreApi.initial. The SDK calls
 * it to ask for service-token refreshes, to report unauthorized responses, and to read the
 * test-environment flag and the user agent.
 */
package com.xiaomi.shop.yrnsdk.core;

import com.xiaomi.shop.yrnsdk.MiServiceTokenInfo;

public abstract class CoreHostApi {

    public static final String KEY_IS_TEST_ENV = "isTestEnv";

    public interface ServiceTokenCallback {
        void onSuccess(MiServiceTokenInfo serviceTokenInfo);

        void onFailure(int errorCode, String errorDesc);
    }

    public abstract void refreshServiceToken(String accountId, String serviceId, boolean secNetSalt, boolean cUserId, String accountDomain,
                                             ServiceTokenCallback callback);

    public abstract void onUnAuthorized();

    public abstract boolean isTestEnv();

    public abstract String getUserAgent();

}
