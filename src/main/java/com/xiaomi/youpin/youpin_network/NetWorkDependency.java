package com.xiaomi.youpin.youpin_network;

/**
 * What the network layer needs from the host: login state, user agents, environment and the
 * service token refresh used on 401.
 */
public interface NetWorkDependency {
    void onUnAuthorized();

    boolean isTestEnv();

    String getUserAgent();

    boolean isLogin();

    String getUserId();

    String getXUserAgent();

    void refreshAndSaveMiotStoreServiceToken(ServiceTokenCallback callback);

    interface ServiceTokenCallback {
        void onSuccess();

        void onFailure(int errCode, String errMsg, boolean isUploadLog);
    }
}
