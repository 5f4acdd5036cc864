/*
 * Contract for saving, deleting, fetching and listing dev-mode entries, each keyed by its module.
 */
package com.xiaomi.youpin.bundle.dev;

import java.util.List;

public interface DevModeInfoManager {
    boolean saveDevModeInfo(DevModeInfo devModeInfo);

    void deleteDevModeInfo(String module);

    DevModeInfo getDevModeInfo(String module);

    List<DevModeInfo> getAllDevModeInfoList();
}
