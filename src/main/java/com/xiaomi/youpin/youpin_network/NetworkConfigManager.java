/*
 * Process-wide slot for the one NetworkConfig: created lazily through getInstance, filled by
 * setNetworkConfig and read by getNetworkConfig.
 */
package com.xiaomi.youpin.youpin_network;

/**
 * Holds the NetworkConfig that SDKInitUtil sets at start.
 */
public class NetworkConfigManager {
    private static volatile NetworkConfigManager sInstance;
    private NetworkConfig mNetworkConfig;

    private NetworkConfigManager() {
    }

    public static NetworkConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (NetworkConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null until setNetworkConfig runs. YouPinHttpsApi dereferences it when building each request,
     * so it must be set before any request is made.
     */
    public NetworkConfig getNetworkConfig() {
        return mNetworkConfig;
    }

    public void setNetworkConfig(NetworkConfig networkConfig) {
        mNetworkConfig = networkConfig;
    }
}
