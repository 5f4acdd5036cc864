/*
 * Holds the process-wide settings: the Android Application, an optional log provider and the list
 * of per-app MiRNAppConfig entries. A nested Builder collects these and build() creates the
 * config, then asserts that an application is present and the list is non-empty.
 */
package com.xiaomi.mirn.env.config;

import android.app.Application;

import androidx.annotation.NonNull;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.env.api.outer.IMiRNLogProvider;

import java.util.List;

public class MiRNConfig {
    /**
     * Package-private rather than private, so classes in this package can read it without the
     * getter.
     */
    Application application;

    private IMiRNLogProvider logProvider;

    /**
     * 配置信息列表
     */
    private List<MiRNAppConfig> envConfigList;


    public Application getApplication() {
        return application;
    }

    public IMiRNLogProvider getLogProvider() {
        return logProvider;
    }

    public List<MiRNAppConfig> getEnvConfigList() {
        return envConfigList;
    }

    public static final class Builder {
        private Application application;
        private IMiRNLogProvider logProvider;
        private List<MiRNAppConfig> envConfigList;

        public Builder() {
        }

        public Builder application(@NonNull Application val) {
            application = val;
            return this;
        }

        public Builder logProvider(IMiRNLogProvider val) {
            logProvider = val;
            return this;
        }


        public Builder envConfigList(@NonNull List<MiRNAppConfig> val) {
            envConfigList = val;
            return this;
        }

        /**
         * The list is stored as the same reference the caller passed in, so later changes to that
         * list show through getEnvConfigList(). A null logProvider passes the checks; only
         * application and a non-empty list are required.
         */
        public MiRNConfig build() {
            MiRNConfig customInfo = new MiRNConfig();
            customInfo.envConfigList = envConfigList;
            customInfo.logProvider = logProvider;
            customInfo.application = application;

            //check some required field
            Assertions.assertNotNull(application);
            Assertions.assertCondition(envConfigList != null && !envConfigList.isEmpty(), "envConfigList can not be empty!");
            return customInfo;
        }
    }
}
