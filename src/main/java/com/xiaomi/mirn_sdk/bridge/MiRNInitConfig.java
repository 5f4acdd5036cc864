/*
 * Collects the SDK start-up settings (application, default app name, module path, extra React
 * packages, statistics handler, HTTP client) through a fluent builder. Each builder setter stores
 * one value and returns the builder for chaining; build passes everything to the package-private
 * constructor.
 */
package com.xiaomi.mirn_sdk.bridge;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.xiaomi.mirn_sdk.stat.IStatHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class MiRNInitConfig {
    public String defaultAppName;
    public Application application;
    public List<ReactPackage> reactPackages = new ArrayList<>();
    public String modulePath;
    public IStatHandler statHandler;
    public OkHttpClient okHttpClient;

    /**
     * Copies the package list into its own list, so packages added to the builder after build do
     * not reach this config; a null list leaves it empty.
     */
    MiRNInitConfig(Application application, String defaultAppName, String modulePath, List<ReactPackage> reactPackages, IStatHandler statHandler, OkHttpClient okHttpClient) {
        this.application = application;
        this.defaultAppName = defaultAppName;
        this.modulePath = modulePath;
        if (reactPackages != null) {
            this.reactPackages.addAll(reactPackages);
        }
        this.statHandler = statHandler;
        this.okHttpClient = okHttpClient;
    }

    public static class MiRNConfigBuilder {
        private String defaultAppName;
        private Application application;
        private OkHttpClient okHttpClient;
        private final List<ReactPackage> initReactPackages = new ArrayList<>();
        private String modulePath;
        private IStatHandler statHandler;

        public MiRNConfigBuilder() {
        }

        public MiRNConfigBuilder application(Application application) {
            this.application = application;
            return this;
        }

        public MiRNConfigBuilder defaultAppName(String defaultAppName) {
            this.defaultAppName = defaultAppName;
            return this;
        }

        /**
         * Packages accumulate in call order and duplicates are kept.
         */
        public MiRNConfigBuilder addInitPackage(ReactPackage pack) {
            this.initReactPackages.add(pack);
            return this;
        }

        public MiRNConfigBuilder modulePath(String modulePath) {
            this.modulePath = modulePath;
            return this;
        }

        public MiRNConfigBuilder statHandler(IStatHandler statHandler) {
            this.statHandler = statHandler;
            return this;
        }

        public MiRNConfigBuilder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public MiRNInitConfig build() {
            // A missing statistics handler is replaced by one that ignores every event, so
            // statHandler is never null in a built config.
            if (statHandler == null) {
                //set empty handler
                statHandler = (category, name, params) -> {};
            }
            return new MiRNInitConfig(application, defaultAppName, modulePath, initReactPackages, statHandler, okHttpClient);
        }
    }
}
