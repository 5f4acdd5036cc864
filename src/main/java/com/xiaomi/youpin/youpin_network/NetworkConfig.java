/*
 * Immutable holder of what the network layer needs. A Builder collects the context and the host's
 * NetWorkDependency, build() copies them into a NetworkConfig, and the getters read them back.
 */
package com.xiaomi.youpin.youpin_network;

import android.content.Context;

/**
 * Settings of the network layer, built once at start (SDKInitUtil) and kept by NetworkConfigManager.
 */
public class NetworkConfig {
    private final Context context;
    private final NetWorkDependency netWorkDependency;

    private NetworkConfig(Builder builder) {
        context = builder.context;
        netWorkDependency = builder.netWorkDependency;
    }

    public Context getContext() {
        return context;
    }

    public NetWorkDependency getNetWorkDependency() {
        return netWorkDependency;
    }

    public static class Builder {
        private final Context context;
        private NetWorkDependency netWorkDependency;

        public Builder(Context context) {
            // Keeps the application context, so a config built from an Activity does not hold on
            // to that Activity.
            this.context = context.getApplicationContext();
        }

        /**
         * Optional on the builder, but YouPinHttpsApi.buildRequest calls into this dependency, so
         * a config without it fails on the first request.
         */
        public Builder setNetWorkDependency(NetWorkDependency netWorkDependency) {
            this.netWorkDependency = netWorkDependency;
            return this;
        }

        public NetworkConfig build() {
            return new NetworkConfig(this);
        }
    }
}
