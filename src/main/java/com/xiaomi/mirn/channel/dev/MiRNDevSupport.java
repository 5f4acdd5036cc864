/*
 * Per-app cache of dev-IP-mode React instances, keyed by module name.
 * initDevModeReactInstanceManager decides whether dev IP mode applies: the app must be in dev mode
 * and the stored dev info must have a non-empty IP. When it applies, the method answers from the
 * cache or creates an instance through MiRNInstanceHelper, and that creation callback stores the
 * new entry. The remove and clear methods empty cache entries, so the next request builds a fresh
 * instance.
 */
package com.xiaomi.mirn.channel.dev;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.xiaomi.mirn.channel.instance.MiRNInstanceHelper;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.callback.IMiRNReactCallback;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;

import java.util.HashMap;

public class MiRNDevSupport {

  private final MiRNAppConfig mConfig;
  private final MiRNInstanceHelper instanceHelper;
  /**
   * Entries are added only in the creation callback and removed only by
   * removeDevModeReactInstanceManager or clear.
   */
  private final HashMap<String, MiRNCommonInstanceInfo> MAP_DEV_MODE_REACT_INSTANCE = new HashMap<>();

  public MiRNDevSupport(@NonNull MiRNAppConfig config, MiRNInstanceHelper instanceHelper) {
    this.mConfig = config;
    this.instanceHelper = instanceHelper;
  }

  public boolean initDevModeReactInstanceManager(String module, IMiRNReactCallback<MiRNCommonInstanceInfo> callback) {
    MiRNDevModeInfo devModeInfo = MiRNDevModeInfoManager.getInstance().getDevModeInfo(mConfig.getAppName(), module);
    // All three conditions must hold. For example, dev mode is on but the IP is empty gives false,
    // and the caller takes its normal path.
    boolean isDevIpMode = MiRNEnvManager.getInstance().isDevMode(mConfig.getAppName()) && devModeInfo != null && !TextUtils.isEmpty(devModeInfo.getIp());
    if (isDevIpMode) {
      MiRNCommonInstanceInfo instanceInfo = MAP_DEV_MODE_REACT_INSTANCE.get(module);
      // A cached entry whose manager is null counts as missing, and a new instance is created.
      if (instanceInfo != null && instanceInfo.getManager() != null) {
        if (callback != null) {
          callback.onResult(instanceInfo);
        }
      } else {
        createDevReactInstanceManager(devModeInfo, callback);
      }
      // True means dev IP mode took the request. The result arrives through the callback, which
      // may happen after this method returns.
      return true;
    }
    return false;
  }

  private void createDevReactInstanceManager(MiRNDevModeInfo devModeInfo, IMiRNReactCallback<MiRNCommonInstanceInfo> callback) {
    if (instanceHelper != null) {
      instanceHelper.createCommonInstanceForDevIPMode(devModeInfo, new IMiRNReactCallback<MiRNCommonInstanceInfo>() {
        @Override
        public void onResult(MiRNCommonInstanceInfo instanceInfo) {
          if (devModeInfo != null) {
            // Stored under the module named in the dev info, while the lookups in this class key
            // by their module argument.
            MAP_DEV_MODE_REACT_INSTANCE.put(devModeInfo.getModule(), instanceInfo);
          }
          if (callback != null) {
            callback.onResult(instanceInfo);
          }
        }
      });
    }
  }

  public MiRNCommonInstanceInfo getDevModeCommonInstanceInfo(String module) {
    return MAP_DEV_MODE_REACT_INSTANCE.get(module);
  }

  /**
   * Returns null when no instance has been cached for the module.
   */
  public ReactInstanceManager getDevModeReactInstanceManager(String module) {
    MiRNCommonInstanceInfo instanceInfo = MAP_DEV_MODE_REACT_INSTANCE.get(module);
    if (instanceInfo != null) {
      return instanceInfo.getManager();
    }
    return null;
  }

  public void removeDevModeReactInstanceManager(String module) {
    MAP_DEV_MODE_REACT_INSTANCE.remove(module);
  }

  public void clear() {
    MAP_DEV_MODE_REACT_INSTANCE.clear();
  }
}
