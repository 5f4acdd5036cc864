/*
 * Holds process-wide MiRN settings: one config passed once to init, and a table of per-app configs
 * keyed by app name. init stores the config and builds the table. The lookup methods read that
 * table through getConfig, which records a trace event whenever an app has no entry. Queries built
 * on it, such as environment type, common module name and the dev-mode checks, fall back to fixed
 * defaults or false when the config or provider is missing.
 */
package com.xiaomi.mirn.env;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.env.api.MiRNEnvConstants;
import com.xiaomi.mirn.env.api.inner.IMiRNDevModeInfoManager;
import com.xiaomi.mirn.env.api.outer.IMiRNInfoProvider;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.config.MiRNConfig;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;
import com.xiaomi.mirn.env.entity.type.MiRNEnvType;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MiRN 的环境相关信息汇总
 */
public class MiRNEnvManager {

    /**
     * Static, and getConfigMap hands out this live map itself rather than a copy, so its callers
     * share it.
     */
    private static final ConcurrentHashMap<String, MiRNAppConfig> mConfigMap = new ConcurrentHashMap<>();
    private Application mApplication;
    private MiRNConfig mConfig;
    /**
     * Set by the first init; a second init fails the assertion.
     */
    private static volatile boolean mManagerInit = false;

    private MiRNEnvManager() {
    }

    /**
     * The holder class delays creating the instance until getInstance is first called, and class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final MiRNEnvManager INSTANCE = new MiRNEnvManager();
    }

    public static MiRNEnvManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(@NonNull MiRNConfig config) {
        Assertions.assertNotNull(config);
        Assertions.assertCondition(!mManagerInit, "MiRNEnvManager had been initialized!");
        mManagerInit = true;
        mConfig = config;
        initConfig();
    }

    /**
     * 初始化配置
     */
    private void initConfig() {
        mApplication = mConfig.getApplication();
        MiRNLogUtils.setLog(mConfig.getLogProvider());
        // Cleared before filling. Apps whose config is null or has an empty name are skipped, and
        // when two configs share a name the later one in the list wins.
        mConfigMap.clear();
        if (mConfig.getEnvConfigList() != null) {
            for (MiRNAppConfig config : mConfig.getEnvConfigList()) {
                if (config != null && !TextUtils.isEmpty(config.getAppName())) {
                    mConfigMap.put(config.getAppName(), config);
                }
            }
        }
    }

    public Application getAppContext() {
        return mApplication;
    }

    /**
     * 根据应用名获取配置
     *
     * @param appName 应用名
     * @return MiRNAppConfig 配置
     */
    public MiRNAppConfig getConfig(@NonNull String appName) {
        MiRNAppConfig config = null;
        if (!TextUtils.isEmpty(appName)) {
            config = mConfigMap.get(appName);
        }
        // Reached both for an empty name and for an unknown one; the trace carries the list of
        // known app names, so the miss can be compared against them.
        if (config == null) {
            String msg = "MiRNEnvManager.getConfig:appName is " + appName + " and config is null,init is " + mManagerInit;
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 1200, msg, null, getAppNameList() != null ? getAppNameList().toString() : ""));
        }
        return config;
    }

    public ConcurrentHashMap<String, MiRNAppConfig> getConfigMap() {
        return mConfigMap;
    }

    /**
     * 获取应用配置的IMiRNInfoProvider 接口
     *
     * @param appName 应用名
     * @return MiRNInfoProvider
     */
    public IMiRNInfoProvider getMiRNInfoProvider(String appName) {
        IMiRNInfoProvider infoProvider = null;
        MiRNAppConfig config = getConfig(appName);
        if (config != null) {
            infoProvider = config.getInfoProvider();
        }
        return infoProvider;
    }

    /**
     * 获取应用环境类型
     *
     * @param appName 应用名
     * @return 环境类型
     */
    @MiRNEnvType
    public String getEnvType(String appName) {
        if (!TextUtils.isEmpty(appName)) {
            MiRNAppConfig config = getConfig(appName);
            if (config != null && !TextUtils.isEmpty(config.getEnvType())) {
                return config.getEnvType();
            }
        }
        // Returned when the name is empty, the app is unknown, or its config gives no type.
        return "production";
    }

    /**
     * 获取应用通用模块名
     *
     * @param appName 应用名
     * @return 通用模块名
     */
    public String getCommonModuleName(String appName) {
        IMiRNInfoProvider miRNInfoProvider = getMiRNInfoProvider(appName);
        if (miRNInfoProvider != null) {
            return miRNInfoProvider.getCommonModuleName();
        }
        // When there is no provider, for example for an unknown app name, the shared COMMON name
        // is returned.
        return MiRNEnvConstants.COMMON;
    }

    /**
     * 是否是DevMode
     *
     * @param appName 应用名
     * @return 是否是DevMode
     */
    public boolean isDevMode(String appName) {
        MiRNAppConfig config = getConfig(appName);
        return config != null && config.isDevMode();
    }

    /**
     * 是否是模块DevMode分支
     *
     * @return true-DevMode下分支不为空
     */
    public boolean isModuleDevModeBranch(String appName, String module, IMiRNDevModeInfoManager devModeInfoManager) {
        // Both module dev-mode checks need the app's config to be in dev mode and a per-module
        // info with a non-empty field; this one tests the branch, the next one the IP.
        boolean devMode = isDevMode(appName);
        if (devMode && devModeInfoManager != null) {
            MiRNDevModeInfo devModeInfo = devModeInfoManager.getDevModeInfo(appName, module);
            if (devModeInfo != null && !TextUtils.isEmpty(devModeInfo.getBranch())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是模块DevMode ip是否为空
     *
     * @return true-DevMode下ip不为空
     */
    public boolean isModuleDevModeIP(String appName, String module, IMiRNDevModeInfoManager devModeInfoManager) {
        boolean devMode = isDevMode(appName);
        if (devMode && devModeInfoManager != null) {
            MiRNDevModeInfo devModeInfo = devModeInfoManager.getDevModeInfo(appName, module);
            if (devModeInfo != null && !TextUtils.isEmpty(devModeInfo.getIp())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list on every call, so callers can change it without touching the table; the
     * order follows the concurrent map's iteration.
     */
    public List<String> getAppNameList() {
        List<String> appNames = new ArrayList<>();
        for (Map.Entry<String, MiRNAppConfig> entry : mConfigMap.entrySet()) {
            if (entry != null) {
                appNames.add(entry.getKey());
            }
        }
        return appNames;
    }
}
