/*
 * Immutable settings for the analysis module, built with a Builder that requires an Application
 * and optionally takes a platform id.
 */
package com.xiaomi.youpin.youpin_common.analysis;

import android.app.Application;

public class AnalysisConfig {
    private final Application application;
    private final String platformId;

    /**
     * Copies the builder's values once, so later changes to the builder do not affect a config
     * that is already built.
     */
    private AnalysisConfig(Builder builder) {
        this.application = builder.application;
        this.platformId = builder.platformId;
    }

    /**
     * application
     */
    public Application getApplication() {
        return application;
    }

    /**
     * platformId
     */
    public String getPlatformId() {
        return platformId;
    }

    public static class Builder {
        Application application;
        String platformId;

        public Builder() {

        }

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder platformId(String platformId) {
            this.platformId = platformId;
            return this;
        }

        public AnalysisConfig build() {
            // Only application is checked; platformId may stay null.
            if (this.application == null) {
                throw new IllegalArgumentException("application can not be null!");
            }
            return new AnalysisConfig(this);
        }


    }
}
