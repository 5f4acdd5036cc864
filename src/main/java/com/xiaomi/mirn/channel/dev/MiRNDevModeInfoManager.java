/*
 * Singleton implementation of IMiRNDevModeInfoManager. Every read and save forwards directly to
 * MiRNBundleCacheService. Only deleteDevModeInfo does extra work: it also asks the library
 * dispatcher to drop the React instance for that app and module. init must be called to wire in
 * the dispatcher; until then, deletion only removes the stored info.
 */
package com.xiaomi.mirn.channel.dev;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.mirn.bundle.cache.MiRNBundleCacheService;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNLibraryDispatcher;
import com.xiaomi.mirn.env.api.inner.IMiRNDevModeInfoManager;
import com.xiaomi.mirn.env.entity.MiRNDevConfigInfo;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;

import java.util.List;

public class MiRNDevModeInfoManager implements IMiRNDevModeInfoManager {

  /**
   * Set by init and null before that.
   */
  private IMiRNLibraryDispatcher mDispatcher;

  private MiRNDevModeInfoManager() {

  }

  public static MiRNDevModeInfoManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void init(IMiRNLibraryDispatcher dispatcher) {
    this.mDispatcher = dispatcher;
  }

  /**
   * Only forwards the Context so the cache service can prepare its storage.
   */
  public void initBeforeSdkInit(@NonNull Context context) {
    MiRNBundleCacheService.getInstance().initBeforeSdkInit(context);
  }

  @Override
  public boolean saveDevModeInfo(MiRNDevModeInfo info) {
    return MiRNBundleCacheService.getInstance().saveDevModeInfo(info);
  }

  @Override
  public void deleteDevModeInfo(String appName, String module) {
    MiRNBundleCacheService.getInstance().deleteDevModeInfo(appName, module);
    // Skipped silently when init has not run, in which case only the stored record is deleted.
    if (mDispatcher != null) {
      mDispatcher.removeDevModeReactInstanceManager(appName, module);
    }
  }

  @Override
  public MiRNDevModeInfo getDevModeInfo(String appName, String module) {
    return MiRNBundleCacheService.getInstance().getDevModeInfo(appName, module);
  }

  @Override
  public List<MiRNDevModeInfo> getAllDevModeInfoList() {
    return MiRNBundleCacheService.getInstance().getAllDevModeInfoList();
  }

  @Override
  public boolean saveDevConfigInfo(String appName, MiRNDevConfigInfo info) {
    return MiRNBundleCacheService.getInstance().saveDevConfigInfo(appName, info);
  }

  @Override
  public MiRNDevConfigInfo getDevConfigInfo(String appName) {
    return MiRNBundleCacheService.getInstance().getDevConfigInfo(appName);
  }

  private static class InstanceHolder {

    private static final MiRNDevModeInfoManager INSTANCE = new MiRNDevModeInfoManager();
  }
}
