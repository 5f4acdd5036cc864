/*
 * Fronts MiRNBundleStorageManager for bundle metadata. Normal bundles are read and written under
 * the app's current environment type, while built-in and dev-branch bundles, dev-mode records and
 * dev config are delegated straight through. Creating the singleton initializes storage with
 * MiRNEnvManager's app context. The public save/get pair picks the normal or dev-branch store by a
 * flag, and getAllBundleInfo adds dev-branch entries only in production. It also builds the
 * on-disk directory path for a bundle version.
 */
package com.xiaomi.mirn.bundle.cache;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.inner.IMiRNDevModeInfoManager;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNDevConfigInfo;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description:  Bundle缓存逻辑
 */
public class MiRNBundleCacheService implements IMiRNDevModeInfoManager {

    /**
     * Calling initBeforeSdkInit requires getInstance, so this init always runs before that
     * method's body does.
     */
    private MiRNBundleCacheService() {
        MiRNBundleStorageManager.getInstance().init(MiRNEnvManager.getInstance().getAppContext());
    }

    public static MiRNBundleCacheService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void initBeforeSdkInit(@NonNull Context applicationContext) {
        // Skipped when storage already reports initialized, so the context given here is used only
        // if the constructor's init left storage uninitialized.
        if (!MiRNBundleStorageManager.getInstance().isInit()) {
            MiRNBundleStorageManager.getInstance().init(applicationContext);
        }
    }

    /**
     * The flag routes to exactly one store, and neither path falls back to the other.
     */
    public boolean saveBundleInfo(final MiRNBundleInfo bundleInfo, boolean isDevBranch) {
        if (isDevBranch) {
            return saveDevBranchBundleInfo(bundleInfo);
        } else {
            return saveBundleInfo(bundleInfo);
        }
    }

    public MiRNBundleInfo getBundleInfo(final String appName, String module, boolean isDevBranch) {
        if (isDevBranch) {
            return getDevBranchBundleInfo(appName, module);
        } else {
            return getBundleInfo(appName, module);
        }
    }

    /**
     * Returns false without writing for a null info or an empty app name. Otherwise the app's env
     * type, looked up on each call, is passed to storage together with the info.
     */
    private boolean saveBundleInfo(final MiRNBundleInfo bundleInfo) {
        if (bundleInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(bundleInfo.getAppName())) {
            return false;
        }
        String env = MiRNEnvManager.getInstance().getEnvType(bundleInfo.getAppName());
        return MiRNBundleStorageManager.getInstance().saveBundleInfo(env, bundleInfo);
    }

    @Nullable
    private MiRNBundleInfo getBundleInfo(final String appName, final String module) {
        MiRNBundleInfo bundleInfo = null;
        long startTime = System.currentTimeMillis();
        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 11, "查询bundle缓存", null, module));
        // An empty app name skips storage and leaves bundleInfo null, so the miss event (111) is
        // traced instead of the hit (110). Both events carry the milliseconds elapsed since
        // startTime.
        if (!TextUtils.isEmpty(appName)) {
            String env = MiRNEnvManager.getInstance().getEnvType(appName);
            bundleInfo = MiRNBundleStorageManager.getInstance().getBundleInfo(env, appName, module);
        }
        if (bundleInfo != null) {
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 110, "查询bundle缓存成功", bundleInfo, module, System.currentTimeMillis() - startTime));
        } else {
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 111, "查询bundle缓存失败", bundleInfo, module, System.currentTimeMillis() - startTime));
        }
        return bundleInfo;
    }

    @Nullable
    public List<MiRNBundleInfo> getAllBundleInfo(final String appName) {
        // A new list is always returned, and it is empty when appName is empty or nothing is
        // stored.
        List<MiRNBundleInfo> bundleInfoList = new ArrayList<MiRNBundleInfo>();
        if (!TextUtils.isEmpty(appName)) {
            String env = MiRNEnvManager.getInstance().getEnvType(appName);
            List<MiRNBundleInfo> currentAppInfoList = MiRNBundleStorageManager.getInstance().getAllBundleInfo(env, appName);
            if (currentAppInfoList != null && currentAppInfoList.size() > 0) {
                bundleInfoList.addAll(currentAppInfoList);
            }
            // Example: env entries [a, b] and dev-branch entries [c] give [a, b, c] in production,
            // but only [a, b] in any other env. Entries are concatenated without removing
            // duplicates.
            if (TextUtils.equals(env, "production")) {
                List<MiRNBundleInfo> devBranchAppInfoList = MiRNBundleStorageManager.getInstance().getAllDevBranchBundleInfo(appName);
                if (devBranchAppInfoList != null && devBranchAppInfoList.size() > 0) {
                    bundleInfoList.addAll(devBranchAppInfoList);
                }
            }
        }
        return bundleInfoList;
    }

    /**
     * Built-in records are saved without the null, app-name and env checks that the normal save
     * applies.
     */
    public boolean saveBuiltinBundleInfo(final MiRNBundleInfo bundleInfo) {
        return MiRNBundleStorageManager.getInstance().saveBuiltinBundleInfo(bundleInfo);
    }

    public MiRNBundleInfo getBuiltinBundleInfo(final String appName, String module) {
        return MiRNBundleStorageManager.getInstance().getBuiltinBundleInfo(appName, module);
    }

    public List<MiRNBundleInfo> getAllBuiltinBundleInfo(final String appName) {
        return MiRNBundleStorageManager.getInstance().getAllBuiltinBundleInfo(appName);
    }

    private boolean saveDevBranchBundleInfo(final MiRNBundleInfo bundleInfo) {
        return MiRNBundleStorageManager.getInstance().saveDevBranchBundleInfo(bundleInfo);
    }

    private MiRNBundleInfo getDevBranchBundleInfo(final String appName, final String module) {
        return MiRNBundleStorageManager.getInstance().getDevBranchBundleInfo(appName, module);
    }

    public List<MiRNBundleInfo> getAllDevBranchBundleInfo(final String appName) {
        return MiRNBundleStorageManager.getInstance().getAllDevBranchBundleInfo(appName);
    }

    @Override
    public boolean saveDevModeInfo(MiRNDevModeInfo devModeInfo) {
        return MiRNBundleStorageManager.getInstance().saveDevModeInfo(devModeInfo);
    }

    @Override
    public MiRNDevModeInfo getDevModeInfo(String appName, String module) {
        return MiRNBundleStorageManager.getInstance().getDevModeInfo(appName, module);
    }

    @Override
    public void deleteDevModeInfo(String appName, String module) {
        MiRNBundleStorageManager.getInstance().deleteDevModeInfo(appName, module);
    }

    @Override
    public List<MiRNDevModeInfo> getAllDevModeInfoList() {
        return MiRNBundleStorageManager.getInstance().getAllDevModeInfo();
    }

    @Override
    public boolean saveDevConfigInfo(String appName, MiRNDevConfigInfo devConfigInfo) {
        return MiRNBundleStorageManager.getInstance().saveDevConfigInfo(appName, devConfigInfo);
    }

    @Override
    public MiRNDevConfigInfo getDevConfigInfo(String appName) {
        return MiRNBundleStorageManager.getInstance().getDevConfigInfo(appName);
    }

    /**
     * Joins cacheDirPath, appName, module and md5 with the platform separator, giving one
     * directory per md5 under each app and module. Example: "/data/cache", "shop", "home", "abc"
     * gives "/data/cache/shop/home/abc". A null info throws NullPointerException, and a null field
     * is appended as the text "null".
     */
    public String getBundleCacheDirPath(MiRNBundleInfo info, String cacheDirPath){
        StringBuilder sb = new StringBuilder();
        sb.append(cacheDirPath);
        sb.append(File.separator);
        sb.append(info.getAppName());
        sb.append(File.separator);
        sb.append(info.getModule());
        sb.append(File.separator);
        sb.append(info.getMd5());
        return sb.toString();
    }

    public void clear() {
        MiRNBundleStorageManager.getInstance().clear();
    }

    private static class InstanceHolder {
        private static final MiRNBundleCacheService INSTANCE = new MiRNBundleCacheService();
    }

}
