/*
 * Holds the host's CoreHostApi, built through Builder. build throws unless a non-null CoreHostApi
 * was added, so a built instance always returns a non-null value, which FrameManager.start passes
 * to CoreApi.initial.
 */
package com.xiaomi.shop.yrnsdk.base;

import com.xiaomi.shop.yrnsdk.core.CoreHostApi;

public class HostDependency {
    private final CoreHostApi mCoreHostApi;

    private HostDependency(Builder builder) {
        mCoreHostApi = builder.coreHostApi;
    }

    public CoreHostApi getCoreHostApi() {
        return mCoreHostApi;
    }

    public static class Builder {
        private CoreHostApi coreHostApi;

        public Builder() {
        }

        public Builder addCoreHostApi(CoreHostApi coreHostApi) {
            this.coreHostApi = coreHostApi;
            return this;
        }

        public HostDependency build() {
            if (coreHostApi == null) {
                throw new RuntimeException("CoreHostApi is null");
            }
            return new HostDependency(this);
        }
    }
}
