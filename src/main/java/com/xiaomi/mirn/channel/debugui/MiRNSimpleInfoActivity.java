/*
 * Fills the inherited info list with one header row per configured app that has loaded bundles,
 * followed by one row per bundle showing its make time and a resident or non-resident label. It
 * uses mTitleView, infoList and mAdapter from MiRNBaseInfoActivity.
 */
package com.xiaomi.mirn.channel.debugui;

import com.xiaomi.mirn.bundle.MiRNBundleManager;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiRNSimpleInfoActivity extends MiRNBaseInfoActivity {

  @Override
  protected void initData() {
    mTitleView.setText("MIRN SDK 简要信息");

    // Cleared first so that running initData again does not duplicate rows.
    infoList.clear();
    ConcurrentHashMap<String, MiRNAppConfig> mConfigMap = MiRNEnvManager.getInstance().getConfigMap();
    if (mConfigMap != null) {
      for (Map.Entry<String, MiRNAppConfig> entry : mConfigMap.entrySet()) {
        String appName = entry.getKey();
        HashMap<String, MiRNBundleInfo> bundleInfoHashMap = MiRNBundleManager.getInstance().getLoadedBundleInfoMap(appName);

        // Apps whose loaded-bundle map is null or empty are skipped entirely, with no header row.
        if (bundleInfoHashMap != null && bundleInfoHashMap.size() > 0) {
          infoList.add(new MiRNInfoBean("appName:", appName));

          for (Map.Entry<String, MiRNBundleInfo> item : bundleInfoHashMap.entrySet()) {
            MiRNBundleInfo info = item.getValue();
            if (info != null) {
              String makeTime = info.getMaketime();
              // For example, a bundle keyed "main" gives the row "main:" followed by its make
              // time, three spaces and the residency label. Row order follows HashMap iteration
              // and is not guaranteed.
              infoList.add(new MiRNInfoBean(item.getKey() + ":", makeTime + "   " + (info.isResidentMemory() ? "常驻" : "非常驻")));
            }
          }
        }
      }
    }
    mAdapter.notifyDataSetChanged();
  }
}
