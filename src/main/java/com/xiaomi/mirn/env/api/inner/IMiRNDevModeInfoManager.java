/*
 * Stores and looks up development-mode records keyed by app and module name, plus one development
 * config per app. The save methods report their outcome as a boolean, deletion reports nothing,
 * and getAllDevModeInfoList returns the records as a list.
 */
package com.xiaomi.mirn.env.api.inner;

import com.xiaomi.mirn.env.entity.MiRNDevConfigInfo;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;

import java.util.List;

public interface IMiRNDevModeInfoManager {

    MiRNDevModeInfo getDevModeInfo(String appName, String moduleName);

    void deleteDevModeInfo(String appName, String moduleName);

    boolean saveDevModeInfo(MiRNDevModeInfo mirnDevModeInfo);

    boolean saveDevConfigInfo(String appName, MiRNDevConfigInfo mirnAppDevConfigInfo);

    List<MiRNDevModeInfo> getAllDevModeInfoList();

    MiRNDevConfigInfo getDevConfigInfo(String appName);
}
