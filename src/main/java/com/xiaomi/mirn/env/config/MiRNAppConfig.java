/*
 * Holds the per-app settings for one React Native environment: identity, engine version, native
 * API level, debug flag, environment type and the host-supplied providers for info, page
 * containers, data capture and networking. Instances are immutable from outside and can only be
 * made through the nested Builder, whose setters fill matching fields and whose build() copies
 * them over and then checks the required ones. The two boolean queries read through the info
 * provider, so results can change whenever that provider's answers change.
 */
package com.xiaomi.mirn.env.config;

import android.text.TextUtils;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.env.api.outer.IMiRNCaptureProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNContainerProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNInfoProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNNetDefaultFrameInfoProvider;
import com.xiaomi.mirn.env.api.outer.IMiRNNetFrameProvider;
import com.xiaomi.mirn.env.entity.type.MiRNEnvType;

/**
 * Every field is written once in Builder.build() and never changed afterwards, since the class
 * exposes only getters.
 */
public class MiRNAppConfig {
    /**
     * 应用名
     */
    private String appName;

    /**
     * reactNative版本号
     */
    private String rnEngineVersion;

    /**
     * rn引擎支持的最大nativeAPI级别
     */
    private int maxNativeApiLevel;

    /**
     * 是否开启开发者调试模式
     */
    private boolean devMode;

    /**
     * 当前RN环境类型
     */
    @MiRNEnvType
    private String envType;

    /**
     * 信息提供者
     */
    private IMiRNInfoProvider infoProvider;

    /**
     * 页面容器
     */
    private IMiRNContainerProvider containerProvider;

    /**
     * RN数据收集
     */
    private IMiRNCaptureProvider captureProvider;

    /**
     * RN 自定义网络请求能力
     */
    private IMiRNNetFrameProvider customNetFrameProvider;

    /**
     * RN 使用默认网络请求能力所需要的信息提供器
     */
    private IMiRNNetDefaultFrameInfoProvider defaultNetFrameInfoProvider;

    /**
     * Private so that the only way to get an instance is Builder.build(), which applies the
     * required-field checks.
     */
    private MiRNAppConfig() {
    }

    public String getAppName() {
        return appName;
    }

    public String getRnEngineVersion() {
        return rnEngineVersion;
    }

    public int getMaxNativeApiLevel() {
        return maxNativeApiLevel;
    }

    public boolean isDevMode() {
        return devMode;
    }

    @MiRNEnvType
    public String getEnvType() {
        return envType;
    }

    public IMiRNInfoProvider getInfoProvider() {
        return infoProvider;
    }

    /**
     * Returns false when no info provider is set rather than throwing; otherwise the answer comes
     * straight from the provider on each call.
     */
    public boolean isEnableRN() {
        return infoProvider != null && infoProvider.isEnableRN();
    }

    /**
     * Same null handling as isEnableRN: a missing info provider reads as false.
     */
    public boolean isSingleFullBundle() {
        return infoProvider != null && infoProvider.isSingleFullBundle();
    }

    public IMiRNContainerProvider getContainerProvider() {
        return containerProvider;
    }

    public IMiRNCaptureProvider getCaptureProvider() {
        return captureProvider;
    }

    public IMiRNNetFrameProvider getCustomNetFrameProvider() {
        return customNetFrameProvider;
    }

    public IMiRNNetDefaultFrameInfoProvider getDefaultNetFrameInfoProvider() {
        return defaultNetFrameInfoProvider;
    }

    /**
     * Collects values through chained setters, each returning this, so a config can be written as
     * one expression ending in build().
     */
    public static final class Builder {
        private String appName;
        private String rnEngineVersion;
        private int maxNativeApiLevel;
        private boolean devMode;
        @MiRNEnvType
        private String envType = "production";
        private IMiRNInfoProvider infoProvider;
        private IMiRNContainerProvider containerProvider;
        private IMiRNCaptureProvider captureProvider;
        private IMiRNNetFrameProvider customNetFrameProvider;
        private IMiRNNetDefaultFrameInfoProvider defaultNetFrameInfoProvider;

        public Builder() {
        }

        public Builder appName(String val) {
            appName = val;
            return this;
        }

        public Builder rnEngineVersion(String val) {
            rnEngineVersion = val;
            return this;
        }

        /**
         * Fills maxNativeApiLevel; leaving it at the int default 0 makes build() fail, since the
         * level must be greater than 0.
         */
        public Builder maxApiLevel(int val) {
            maxNativeApiLevel = val;
            return this;
        }

        public Builder devMode(boolean val) {
            devMode = val;
            return this;
        }

        public Builder envType(@MiRNEnvType String val) {
            envType = val;
            return this;
        }

        public Builder infoProvider(IMiRNInfoProvider val) {
            infoProvider = val;
            return this;
        }

        public Builder containerProvider(IMiRNContainerProvider val) {
            containerProvider = val;
            return this;
        }

        public Builder captureProvider(IMiRNCaptureProvider val) {
            captureProvider = val;
            return this;
        }

        public Builder customNetFrameProvider(IMiRNNetFrameProvider val) {
            customNetFrameProvider = val;
            return this;
        }

        public Builder defaultNetFrameInfoProvider(IMiRNNetDefaultFrameInfoProvider val) {
            defaultNetFrameInfoProvider = val;
            return this;
        }

        /**
         * Copies every builder field into a new config first, then runs the checks; a failing
         * assertion throws, so a config that breaks a rule is never returned to the caller.
         */
        public MiRNAppConfig build() {
            MiRNAppConfig customInfo = new MiRNAppConfig();
            customInfo.rnEngineVersion = rnEngineVersion;
            customInfo.infoProvider = infoProvider;
            customInfo.devMode = devMode;
            customInfo.defaultNetFrameInfoProvider = defaultNetFrameInfoProvider;
            customInfo.envType = envType;
            customInfo.captureProvider = captureProvider;
            customInfo.appName = appName;
            customInfo.customNetFrameProvider = customNetFrameProvider;
            customInfo.maxNativeApiLevel = maxNativeApiLevel;
            customInfo.containerProvider = containerProvider;

            //check some required field
            Assertions.assertCondition(!TextUtils.isEmpty(appName), "appName can not be Empty!");
            Assertions.assertCondition(maxNativeApiLevel > 0, "maxNativeApiLevel must be greater than 0 !");
            Assertions.assertNotNull(infoProvider);
            // Either network source is enough and both may be given; only the case where both are
            // null is rejected.
            Assertions.assertCondition(defaultNetFrameInfoProvider != null || customNetFrameProvider != null, "For defaultNetFrameInfoProvider and customNetFrameProvider, you must implements one of Them.");
            return customInfo;
        }
    }
}
