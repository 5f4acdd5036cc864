/*
 * Key-value store contract for bundle and dev-mode records, each kept under a tag made of a prefix
 * below plus a module name.
 */
package com.xiaomi.youpin.bundle.storage;

import com.xiaomi.youpin.bundle.dev.DevModeInfo;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;

import java.util.List;

public interface BundleStorage {
    String TAB_NAME_BUNDLE_INFO_RELEASE = "BUNDLE_INFO_RELEASE_";
    String TAB_NAME_BUNDLE_INFO_TEST = "BUNDLE_INFO_TEST_";
    String TAB_NAME_BUNDLE_INFO_BUILTIN = "BUNDLE_INFO_BUILTIN_";
    /**
     * Unlike the other prefixes this one has no trailing underscore, so module home gives the key
     * BUNDLE_INFO_DEV_BRANCHhome.
     */
    String TAB_NAME_BUNDLE_INFO_DEV_BRANCH = "BUNDLE_INFO_DEV_BRANCH";
    String TAB_NAME_DEV_MODE_INFO = "DEV_MODE_INFO_";

    boolean saveBundleInfo(String tag, BundleInfo bundleInfo);

    BundleInfo getBundleInfo(String tag);

    void deleteBundleInfo(String tag);

    boolean saveDevModeInfo(String tag, DevModeInfo devModeInfo);

    DevModeInfo getDevModeInfo(String tag);

    void deleteDevModeInfo(String tag);

    List<BundleInfo> getAllBundleInfo(String prefix);

    List<DevModeInfo> getAllDevModeInfo();

    void clear();
}
