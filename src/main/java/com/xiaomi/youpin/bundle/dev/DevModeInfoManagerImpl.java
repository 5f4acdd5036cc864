/*
 * Implements the dev-mode contract by forwarding each call unchanged to the BundleCacheService
 * singleton, so storage and lookup behaviour belong wholly to that service. The class holds no
 * state, so any number of instances behave alike.
 */
package com.xiaomi.youpin.bundle.dev;

import com.xiaomi.youpin.bundle.cache.BundleCacheService;

import java.util.List;

public class DevModeInfoManagerImpl implements DevModeInfoManager {
    @Override public boolean saveDevModeInfo(DevModeInfo devModeInfo) {
        return BundleCacheService.getInstance().saveDevModeInfo(devModeInfo);
    }

    @Override public void deleteDevModeInfo(String module) {
        BundleCacheService.getInstance().deleteDevModeBundleInfo(module);
    }

    @Override public DevModeInfo getDevModeInfo(String module) {
        return BundleCacheService.getInstance().getDevModeBundleInfo(module);

    }

    @Override public List<DevModeInfo> getAllDevModeInfoList() {
        return BundleCacheService.getInstance().getAllDevModeInfo();
    }
}
