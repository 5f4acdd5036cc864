/*
 * Fills the base info screen with one block per app config held by MiRNEnvManager. Each block has
 * an app-name header row, rows for engine version, max native API level, dev mode, env type and a
 * JSON summary of the info provider, then one row per bundle that MiRNBundleManager reports as
 * loaded for that app. Rows are appended to the inherited infoList before the adapter is refreshed
 * once at the end.
 */
package com.xiaomi.mirn.channel.debugui;

import com.xiaomi.mirn.bundle.MiRNBundleManager;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.outer.IMiRNInfoProvider;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.utils.MiRNJsonParserUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置和详细信息汇总展示
 */
public class MiRNDetailInfoActivity extends MiRNBaseInfoActivity {

  @Override
  protected void initData() {
    mTitleView.setText("MIRN SDK 详细信息");
    // Cleared first so that running this again rebuilds the rows instead of duplicating them.
    infoList.clear();
    ConcurrentHashMap<String, MiRNAppConfig> map = MiRNEnvManager.getInstance().getConfigMap();
    if (map != null) {
      for (Map.Entry<String, MiRNAppConfig> entry : map.entrySet()) {
        if (entry == null) continue;
        String appName = entry.getKey();
        MiRNAppConfig config = entry.getValue();
        // The key contains "appName", so the base adapter draws this row as a centered green
        // header that starts each app's block.
        infoList.add(new MiRNInfoBean("appName:", appName));
        // A null config still gives its header and bundle rows, with empty strings for these
        // fields.
        infoList.add(new MiRNInfoBean("rnEngineVersion:", config != null ? config.getRnEngineVersion() : ""));
        infoList.add(new MiRNInfoBean("maxNativeApiLevel:", config != null ? String.valueOf(config.getMaxNativeApiLevel()) : ""));
        infoList.add(new MiRNInfoBean("devMode:", config != null ? String.valueOf(config.isDevMode()) : ""));
        infoList.add(new MiRNInfoBean("envType:", config != null ? config.getEnvType() : ""));
        infoList.add(new MiRNInfoBean("RNInfo:", config != null ? getRNInfo(config) : ""));
        Map<String, MiRNBundleInfo> loadedBundleMap = MiRNBundleManager.getInstance().getLoadedBundleInfoMap(appName);
        for(Map.Entry<String, MiRNBundleInfo> subEntry : loadedBundleMap.entrySet()) {
          if (subEntry == null) continue;
          // The bundle map key becomes the row label and String.valueOf gives the value text, so a
          // null bundle info shows as "null".
          infoList.add(new MiRNInfoBean(subEntry.getKey(), String.valueOf(subEntry.getValue())));
        }
      }
    }
    mAdapter.notifyDataSetChanged();
  }

  /**
   * A LinkedHashMap keeps insertion order, so the JSON fields come out in the order they are put;
   * if config or its provider is null, this returns the JSON of an empty map.
   */
  private String getRNInfo(MiRNAppConfig config) {
    Map<String, Object> rnInfo = new LinkedHashMap<>();
    if (config != null) {
      IMiRNInfoProvider provider = config.getInfoProvider();
      if (provider != null) {
        rnInfo.put("enableRN", provider.isEnableRN());
        // Converted to a JSON string before being put, so the preload list appears in RNInfo as
        // one string value.
        rnInfo.put("preLoadBundle", MiRNJsonParserUtils.toJsonString(provider.getPreLoadBundle()));
        rnInfo.put("assetsBuiltinBundleJsonPath", provider.getAssetsBuiltInBundleJsonPath());
        rnInfo.put("commonModuleName", provider.getCommonModuleName());
        rnInfo.put("jsMainModulePath", provider.getJSMainModulePath());
        rnInfo.put("isSingleFullBundle", provider.isSingleFullBundle());
      }
    }
    return MiRNJsonParserUtils.toJsonString(rnInfo);
  }
}
