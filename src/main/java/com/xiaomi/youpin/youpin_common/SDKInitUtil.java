/*
 * Adapts a StoreApiProvider to the network layer's NetWorkDependency and installs it through
 * NetworkConfigManager. Login state, user id, test-environment flag and unauthorized events are
 * forwarded to the provider, while both user-agent strings come from UserAgent. Token refresh asks
 * the provider for the "miotstore" service token, then updates the sid cookie on success or
 * reports the failure code.
 */
package com.xiaomi.youpin.youpin_common;

import android.content.Context;

import com.xiaomi.youpin.youpin_common.api.StoreBaseCallback;
import com.xiaomi.youpin.youpin_common.login.MiServiceTokenInfo;
import com.xiaomi.youpin.youpin_common.login.YouPinCookieUtils;
import com.xiaomi.youpin.youpin_network.NetWorkDependency;
import com.xiaomi.youpin.youpin_network.NetworkConfig;
import com.xiaomi.youpin.youpin_network.NetworkConfigManager;

public class SDKInitUtil {

    public static void initYouPinHttpSDK(Context context, StoreApiProvider appStoreApiProvider) {
        NetWorkDependency netWorkDependency = new NetWorkDependency() {
            @Override
            public void onUnAuthorized() {
                appStoreApiProvider.onUnAuthorized();
            }

            @Override
            public boolean isTestEnv() {
                return appStoreApiProvider.isTestEnv();
            }

            @Override
            public String getUserAgent() {
                return UserAgent.getUserAgent();
            }

            @Override
            public boolean isLogin() {
                return appStoreApiProvider.isLogin();
            }

            @Override
            public String getUserId() {
                return appStoreApiProvider.getUserId();
            }

            @Override
            public String getXUserAgent() {
                return UserAgent.getXUserAgent();
            }

            @Override
            public void refreshAndSaveMiotStoreServiceToken(final ServiceTokenCallback callback) {
                // Runs asynchronously through the provider, so the caller's ServiceTokenCallback
                // fires only once the provider reports back.
                appStoreApiProvider.refreshServiceToken("miotstore", new StoreBaseCallback<MiServiceTokenInfo>() {
                    @Override
                    public void onSuccess(MiServiceTokenInfo data) {
                        // The cookie is updated before the caller is notified, so work resumed in
                        // onSuccess already sees the new sid cookie; the update happens even when
                        // callback is null.
                        YouPinCookieUtils.updateSidCookie(data);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Only codes -1007, -2007 and -2011 set isPassToken to true; every other
                        // failure code, for example -1, passes false.
                        boolean isPassToken = code == -1007 || code == -2007 || code == -2011;
                        if (callback != null) {
                            callback.onFailure(code, msg, isPassToken);
                        }
                    }
                });
            }
        };

        NetworkConfig networkConfig = new NetworkConfig.Builder(context).setNetWorkDependency(netWorkDependency).build();
        // The dependency captures appStoreApiProvider, so that provider answers the network
        // layer's later calls through this config.
        NetworkConfigManager.getInstance().setNetworkConfig(networkConfig);
    }
}
