/*
 * Reacts to newly delivered bundles and to instance use counts by marking loaded React Native
 * instances dirty, unloading them once unused, or rebuilding them at once. doUpdateStrategyFromNet
 * drops duplicates, throttles per module, then branches on the bundle's strategy value and on
 * whether the target is the common (main channel) instance or a business instance. Every unload
 * goes through unloadInstanceIfNeeded, which acts only at a use count of zero. Forced updates
 * rebuild through the channel and reload previously loaded business modules, broadcasting an
 * update event for each successful reload.
 */
package com.xiaomi.mirn.channel.channel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.bundle.utils.MiRNBundleUtils;
import com.xiaomi.mirn.channel.reload.MiRNRecycleReload;
import com.xiaomi.mirn.env.api.callback.IMiRNReactCallback;
import com.xiaomi.mirn.env.api.cast.MiRNLocalBroadcast;
import com.xiaomi.mirn.env.entity.MiRNBizInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNCommonInstanceInfo;
import com.xiaomi.mirn.env.entity.MiRNInstanceInfo;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class MiRNUpdateStrategy {

  private final String TAG = "MIRN_YRNV3_SDK";
  private final MiRNChannel mDelegate;
  private final MiRNRecycleReload mReload;
  /**
   * Module name to the last time in milliseconds an update strategy was accepted for it, shared by
   * all calls; keyed by module only, so two app names with the same module share one timestamp.
   */
  private final ConcurrentHashMap<String, Long> updateTimeMap = new ConcurrentHashMap<>();


  public MiRNUpdateStrategy(@NonNull MiRNChannel channel, MiRNRecycleReload reload) {
    Assertions.assertNotNull(channel);
    Assertions.assertNotNull(reload);
    mDelegate = channel;
    mReload = reload;
  }

  /**
   * Passes the module's last accepted time and 300000 ms (5 * 60 * 1000, five minutes) to
   * exceedTimeInterval; on true it stamps now so the next update for that module is measured from
   * this moment, otherwise it traces a cool-down event and the caller drops the update. Null
   * bundle info counts as not exceeded.
   */
  private boolean exceedUpdateInterval(MiRNBundleInfo bundleInfo) {
    if (bundleInfo == null) {
      return false;
    }

    String appName = bundleInfo.getAppName();
    String moduleName = bundleInfo.getModule();

    if (MiRNBundleUtils.exceedTimeInterval(updateTimeMap.get(moduleName), 5 * 60 * 1000)) {
      updateTimeMap.put(moduleName, System.currentTimeMillis());
      return true;
    } else {
      MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, -23,
          "Cool Down No Update Strategy!", null, moduleName));
      return false;
    }
  }

  /**
   * Applies the update strategy of a newly received bundle whose MD5 differs from the one in use
   * (grey take effect / real-time take effect).
   */
  synchronized void doUpdateStrategyFromNet(MiRNInstanceInfo instanceInfo,
      MiRNBundleInfo newBundleInfo) {
    MiRNLogUtils.d(TAG, "MiRNUpdateStrategy.doUpdateStrategyFromNet:");
    // Missing data or an empty module name ends the call before the throttle map is touched.
    if (instanceInfo == null || newBundleInfo == null || TextUtils.isEmpty(newBundleInfo.getModule())) {
      return;
    }

    // Checked before the throttle so a repeated message does not use up the module's cool-down
    // window.
    if (instanceInfo.getBundleInfo() != null
        && TextUtils.equals(instanceInfo.getBundleInfo().getMd5(), newBundleInfo.getMd5())) {
      return; // 消息重复
    }

    // A throttled update is dropped, not queued for later.
    if (!exceedUpdateInterval(newBundleInfo)) {
      return;
    }

    final int updateStrategy = newBundleInfo.getUpdateStrategy();
    // Any value other than 2 is traced as a real-time start; only 2 and 3 have branches below, so
    // strategy 1 ends after stamping the throttle time.
    if (updateStrategy != 1) {
      MiRNTraceManager.getInstance().trace(MiRNTraceEvent
          .newEvent(newBundleInfo.getAppName(), 33,
              (updateStrategy == 2) ? "开始静默更新" : "开始实时更新", null,
              newBundleInfo));
    }

    if (instanceInfo instanceof MiRNCommonInstanceInfo) {
      // Strategy 2 does not load the new bundle here; it only marks instances dirty and destroys
      // those that are already unused.
      if (updateStrategy == 2) { // 灰度生效
        instanceInfo.setDirty(true);
        tryUnloadCommonInstance((MiRNCommonInstanceInfo) instanceInfo);
      } else if (updateStrategy == 3) { // 实时生效/强制生效
        instanceInfo.setDirty(true);
        tryUnloadCommonInstance((MiRNCommonInstanceInfo) instanceInfo);
        // Strategy 3 additionally rebuilds the main channel right away with the new bundle.
        forceUpdateCommonInstanceWithBundleInfo(newBundleInfo);
      }
    } else if (instanceInfo instanceof MiRNBizInstanceInfo) {
      MiRNBizInstanceInfo bizInstanceInfo = (MiRNBizInstanceInfo) instanceInfo;

      // Business updates apply only to a created instance whose bundle info is known.
      if (bizInstanceInfo.getInstance() == null || !bizInstanceInfo.getInstance().hasInstanceCreated()
          || bizInstanceInfo.getBundleInfo() == null) {
        return;
      }

      if (TextUtils.equals(bizInstanceInfo.getBundleInfo().getMd5(), newBundleInfo.getMd5())) {
        return;
      }

      if (updateStrategy == 2) { // 灰度生效
        instanceInfo.setDirty(true);
        // If the instance is still in use it stays dirty and is destroyed later, when
        // decrementModuleCount brings its count to zero.
        if (instanceInfo.getCount() <= 0) {
          unloadInstanceIfNeeded(instanceInfo);
        }
      } else if (updateStrategy == 3) { // 实时生效/强制生效
        instanceInfo.setDirty(true);
        // In use means the new business instance is created now; unused means it is only unloaded.
        if (instanceInfo.getCount() > 0) {
          forceUpdateBusinessInstanceWithBundleInfo(newBundleInfo);
        } else {
          unloadInstanceIfNeeded(instanceInfo);
        }
      }
    }
  }

  /**
   * An unused common instance is unloaded directly; one still in use cannot be, so each loaded
   * business instance is marked dirty and unloaded if its own count is zero, while those in use
   * stay dirty for a later decrement.
   */
  private void tryUnloadCommonInstance(MiRNCommonInstanceInfo commonInstanceInfo) {
    MiRNLogUtils.d(TAG, "MiRNUpdateStrategy.tryUnloadCommonInstance:");
    if (commonInstanceInfo == null) {
      return;
    }

    if (commonInstanceInfo.getCount() <= 0) {
      unloadInstanceIfNeeded(commonInstanceInfo);
    } else {
      if (commonInstanceInfo.getLoadedBizModules() != null && commonInstanceInfo.getLoadedBizModules()
          .size() > 0) {
        for (String bizModuleName : commonInstanceInfo.getLoadedBizModules()) {
          MiRNBizInstanceInfo bizInstanceInfo = commonInstanceInfo.getBizInstanceInfo(bizModuleName);
          if (bizInstanceInfo != null) {
            bizInstanceInfo.setDirty(true);
            unloadInstanceIfNeeded(bizInstanceInfo);
          }
        }
      }
    }
  }

  private void forceUpdateCommonInstanceWithBundleInfo(MiRNBundleInfo newBundleInfo) {
    MiRNLogUtils.d(TAG, "MiRNUpdateStrategy.forceUpdateCommonInstanceWithBundleInfo:");
    MiRNTraceManager.getInstance().trace(MiRNTraceEvent
        .newEvent(newBundleInfo.getAppName(), 33,
            "强制更新主通道", null, newBundleInfo));

    List<String> loadedBizModules = null;
    if (mDelegate.getCommonInstanceInfo() != null) { // 先记录 load 主通道时的重载业务通道
      loadedBizModules = mDelegate.getCommonInstanceInfo().getLoadedBizModules();
    }

    // Copied into an effectively final local so the asynchronous callback can read it; a null list
    // yields an empty callback map.
    final List<String> finalLoadedBizModules = loadedBizModules;

    mDelegate.createCommonInstanceForReleaseMode(newBundleInfo, instance -> {
      // Only a successful creation resets the channel and reloads modules; a null instance leaves
      // the current state untouched.
      if (instance != null) {
        mDelegate.resetButRetainCommonInstance();
        mReload.recycleForceUpdateModules(createRecycleLoadCallbackMap(finalLoadedBizModules));
      }
    });
  }

  private void forceUpdateBusinessInstanceWithBundleInfo(MiRNBundleInfo newBundleInfo) {
    MiRNLogUtils.d(TAG, "MiRNUpdateStrategy.forceUpdateBusinessInstanceWithBundleInfo:");
    MiRNTraceManager.getInstance().trace(MiRNTraceEvent
        .newEvent(newBundleInfo.getAppName(), 33,
            "强制更新业务通道", null, newBundleInfo));

    mDelegate.createBusinessInstanceForReleaseMode(newBundleInfo, bizInstanceInfo -> {
      // The broadcast uses the bundle info of the created instance, not newBundleInfo, and is
      // skipped when either is missing.
      if (bizInstanceInfo == null || bizInstanceInfo.getBundleInfo() == null) {
        return;
      }

      MiRNBundleInfo bundleInfo = bizInstanceInfo.getBundleInfo();
      MiRNLocalBroadcast.sendUpdateEvent(bundleInfo.getAppName(), bundleInfo.getModule());
    });
  }

  /**
   * 当实例生命周期为 0 时，需要销毁已脏的实例
   */
  private void unloadInstanceIfNeeded(MiRNInstanceInfo instanceInfo) {
    MiRNLogUtils.d(TAG, "MiRNUpdateStrategy.unloadInstanceIfNeeded:");
    // Any positive count means the instance is in use, so nothing is destroyed.
    if (instanceInfo == null || instanceInfo.getCount() > 0) {
      return;
    }

    //  开发模式下不进行更新
    if (mDelegate != null && instanceInfo.getBundleInfo() != null && mDelegate.loadDevModeIPBundle(
        instanceInfo.getBundleInfo().getModule())) {
      return;
    }

    //  非常驻内存业务通道卸载
    final MiRNBundleInfo bundleInfo = instanceInfo.getBundleInfo();
    // An unused common instance is destroyed only when dirty; a clean one stays loaded.
    if (instanceInfo instanceof MiRNCommonInstanceInfo) {
      MiRNCommonInstanceInfo commonInstanceInfo = (MiRNCommonInstanceInfo) instanceInfo;
      if (commonInstanceInfo.isDirty()) {
        commonInstanceInfo.destroyManager();
      }
    } else if (instanceInfo instanceof MiRNBizInstanceInfo) {
      MiRNBizInstanceInfo bizInstanceInfo = (MiRNBizInstanceInfo) instanceInfo;
      if (bizInstanceInfo.isDirty() ||
          (bundleInfo != null && !bundleInfo.isResidentMemory())) { //生命周期为 0 且已脏的实例销毁
        bizInstanceInfo.destroyInstance(); // 销毁 manager 实例
        removeBizInstanceInfo(bizInstanceInfo); // 清除内存中
        // Removing a business instance may leave the common instance unused, so it is re-checked;
        // this recursion stops there because the common branch does not recurse.
        unloadInstanceIfNeeded(mDelegate.getCommonInstanceInfo());
      }
    }
  }


  // 只负责移除内存里的 instanceInfo ，不销毁 manager 实例
  private void removeBizInstanceInfo(MiRNBizInstanceInfo bizInstanceInfo) {
    MiRNLogUtils.d(TAG, "MiRNUpdateStrategy.removeBizInstanceInfo:");
    if (bizInstanceInfo == null || bizInstanceInfo.getBundleInfo() == null
        || TextUtils.isEmpty(bizInstanceInfo.getBundleInfo().getModule())) {
      return;
    }

    String moduleName = bizInstanceInfo.getBundleInfo().getModule();
    MiRNCommonInstanceInfo commonInstanceInfo = mDelegate.getCommonInstanceInfo();
    if (commonInstanceInfo != null) {
      // Identity check: a different object registered under the same module name is left in place.
      if (bizInstanceInfo != commonInstanceInfo.getBizInstanceInfo(moduleName)) {
        return;
      }

      commonInstanceInfo.removeBusinessModuleInfo(moduleName);//在内存中 移除
      mDelegate.removeLoadedBranchIfNeed(moduleName);
    }
  }

  /**
   * Builds module name to callback; each callback broadcasts an update event for its module with
   * the config's app name, only when the reload reports success and a config exists. Null or empty
   * input gives an empty map, and duplicate names keep one callback.
   */
  private HashMap<String, IMiRNReactCallback<Boolean>> createRecycleLoadCallbackMap(
      List<String> loadedBizModules) {
    MiRNLogUtils.d(TAG, "MiRNUpdateStrategy.createRecycleLoadCallbackMap:" + loadedBizModules);
    HashMap<String, IMiRNReactCallback<Boolean>> callbackHashMap = new HashMap<>();

    if (loadedBizModules != null && loadedBizModules.size() > 0) {
      for (String bizModuleName : loadedBizModules) {
        IMiRNReactCallback<Boolean> callback = isReLoadSuccess -> {
          if (isReLoadSuccess && mDelegate.getConfig() != null) {
            MiRNLocalBroadcast.sendUpdateEvent(mDelegate.getConfig().getAppName(), bizModuleName);
          }
        };
        callbackHashMap.put(bizModuleName, callback);
      }
    }
    return callbackHashMap;
  }

  void incrementModuleCount(MiRNInstanceInfo instanceInfo) {
    if (instanceInfo != null) {
      instanceInfo.incrementCount();
    }
  }

  void decrementModuleCount(MiRNCommonInstanceInfo commonInstanceInfo,
      MiRNBizInstanceInfo bizInstanceInfo) {
    if (bizInstanceInfo != null) { // 必须先取业务通道的实例来释放
      bizInstanceInfo.decrementCount();
      unloadInstanceIfNeeded(bizInstanceInfo);

      // When the passed common instance is no longer the channel's current one, it must be checked
      // on its own, since the business unload path re-checks only the current common instance.
      if (commonInstanceInfo != mDelegate.getCommonInstanceInfo()) {
        MiRNLogUtils.d(TAG, "MiRNUpdateStrategy.decrementModuleCount: commonInstanceInfo");
        unloadInstanceIfNeeded(commonInstanceInfo);
      }
    } else if (commonInstanceInfo != null) {
      commonInstanceInfo.decrementCount();
      unloadInstanceIfNeeded(commonInstanceInfo);
    }
  }

  /**
   * Recovers from an instance error: with business modules loaded on the common instance it
   * behaves like a forced update using the common instance's current bundle; otherwise it resets
   * the channel and reloads the common module plus any preload bundles.
   */
  void meetInstanceErrorNeedReload(Exception e) {
    if (mDelegate == null) {
      return;
    }

    if (mDelegate.getConfig() != null) {
      MiRNTraceManager.getInstance().trace(MiRNTraceEvent
          .newEvent(mDelegate.getConfig().getAppName(), 1100,
              "meetInstanceErrorNeedReload", null, e != null ? e.toString() : ""));
    }

    MiRNCommonInstanceInfo commonInstanceInfo = mDelegate.getCommonInstanceInfo();
    if (commonInstanceInfo != null && commonInstanceInfo.getLoadedBizModules() != null
        && commonInstanceInfo.getLoadedBizModules().size() > 0) {
      commonInstanceInfo.setDirty(true);
      tryUnloadCommonInstance(commonInstanceInfo);
      forceUpdateCommonInstanceWithBundleInfo(commonInstanceInfo.getBundleInfo());
    } else {
      mDelegate.reset();
      List<String> loadedBizNames = new ArrayList<>();
      if (mDelegate.getConfig() != null && mDelegate.getConfig().getInfoProvider() != null) {
        // The common module name goes first, followed by the preload bundle names; all become
        // reload keys with update-broadcast callbacks.
        loadedBizNames.add(mDelegate.getConfig().getInfoProvider().getCommonModuleName());
        if (mDelegate.getConfig().getInfoProvider().getPreLoadBundle() != null) {
          loadedBizNames.addAll(mDelegate.getConfig().getInfoProvider().getPreLoadBundle());
        }
      }

      if (mReload != null) {
        mReload.recycleForceUpdateModules(createRecycleLoadCallbackMap(loadedBizNames));
      }
    }
  }

}
