/*
 * Declares the storage contract for three kinds of record: bundle metadata, development-mode
 * records and per-app development config. Bundle and dev-mode records each have a save, a single
 * lookup by key, a per-app listing and a delete. Dev config has only a save and a lookup. The
 * string constants are table-name prefixes for implementations to use.
 */
package com.xiaomi.mirn.bundle.cache;

import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNDevConfigInfo;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;

import java.util.List;

/**
 * @description: bundle缓存
 */
public interface IMiRNBundleStorage {
    String TAB_NAME_PREFIX = "BUNDLE_INFO_DEFAULT_";
    String TAB_NAME_DEV_MODE_INFO = "DEV_MODE_INFO_";
    String TAB_NAME_DEV_MODE_CONFIG_INFO = "DEV_MODE_CONFIG_INFO_";
    String TAB_NAME_BUNDLE_INFO_BUILTIN = "BUNDLE_INFO_BUILTIN_";
    String TAB_NAME_BUNDLE_INFO_DEV_BRANCH = "BUNDLE_INFO_DEV_BRANCH";

    boolean saveBundleInfo(String env, MiRNBundleInfo bundleInfo);

    MiRNBundleInfo getBundleInfo(String key);

    List<MiRNBundleInfo> getAllBundleInfo(String appName);

    boolean saveDevModeInfo(String key, MiRNDevModeInfo devModeInfo);

    MiRNDevModeInfo getDevModeInfo(String key);

    List<MiRNDevModeInfo> getAllDevModeInfo(String appName);

    void deleteDevModeInfo(String packageName);

    boolean saveDevConfigInfo(String appName, MiRNDevConfigInfo bundleInfo);

    MiRNDevConfigInfo getDevConfigInfo(String appName);

    void deleteBundleInfo(String module);

    void clear();

}
