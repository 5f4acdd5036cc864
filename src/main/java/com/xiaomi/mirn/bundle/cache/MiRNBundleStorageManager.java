/*
 * Keeps one process-wide store for bundle records, developer debug records and developer config
 * records, and builds the string keys under which each kind is saved and looked up. getInstance
 * hands out the single instance. init must run with a non-null Context before the storage methods
 * do any work; until then saves return false, reads and list calls return null, and clear and
 * delete do nothing. Each storage method takes LOCK, builds a key from a category prefix plus app
 * name and module, calls the store and logs the elapsed nanoseconds. The list readers search keys
 * by prefix text and turn an empty result into null.
 */
package com.xiaomi.mirn.bundle.cache;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNDevConfigInfo;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;
import com.xiaomi.mirn.env.entity.type.MiRNEnvType;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.util.List;

public class MiRNBundleStorageManager {

  private static final String TAG = "MIRN_YRNV3_SDK";
  /**
   * Guards every storage call so that a save, read, list scan or clear cannot interleave with
   * another. The private list helpers take no lock and rely on their callers already holding it.
   */
  private static final Object LOCK = new Object();

  private MiRNBundleStorageManager() {
  }

  /**
   * Stays null until init receives a non-null Context. Every storage method checks it first and
   * falls back to false, null or doing nothing.
   */
  private IMiRNBundleStorage bundleStorage;

  /**
   * Uses the holder-class idiom. INSTANCE is created when InstanceHolder is first loaded, which
   * happens on the first call here, and JVM class initialization makes that creation happen once.
   */
  public static MiRNBundleStorageManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /** 初始化，默认使用mmkv存储 */
  public void init(Context context) {
    // Only the first call with a non-null context creates the store. Later calls keep it, even
    // with another context, and a null context leaves the manager uninitialized.
    if (bundleStorage == null && context != null) {
      bundleStorage = new MmkvBundleStorage(context);
    }
  }

  public boolean isInit() {
    return bundleStorage != null;
  }

  /**
   * 清理存储中的内容
   */
  public void clear() {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        // The store built by init is one MMKV instance holding every category. This call therefore
        // wipes online, built-in, dev-branch, dev-mode and dev-config entries alike.
        bundleStorage.clear();
      }
    }
  }

  // ------------------------------------------ 线上环境bundle ------------------------------------------

  /**
   * 从本地保存这个业务的信息，保存到磁盘
   *
   * @param envType              环境类型
   * @param miRNBundleInfo 业务信息
   */
  boolean saveBundleInfo(@NonNull @MiRNEnvType String envType,
                         @NonNull MiRNBundleInfo miRNBundleInfo) {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        long startTime = System.nanoTime();
        // The key is the env prefix + appName + '_' + module. For example, envType "prod", app
        // "app" and module "home" give "BUNDLE_INFO_DEFAULT_prod_app_home". Saving again with the
        // same three values overwrites the earlier record.
        String key = getKey(getPrefixByEnv(envType), miRNBundleInfo);
        boolean success = bundleStorage.saveBundleInfo(key, miRNBundleInfo);
        long spendTime = System.nanoTime() - startTime;
        MiRNLogUtils.d(TAG, "MiRNBundleStorageManager.saveBundleInfo:" + miRNBundleInfo.getModule()
            + "\nenvType:" + envType
            + "\nsuccess:" + success
            + "\nspend:" + spendTime + " ns" + "\nBundleInfo:" + miRNBundleInfo);
        return success;
      }
      return false;
    }
  }

  /**
   * 获取bundle信息
   *
   * @param envType  环境类型
   * @param appId    appId
   * @param bundleId 业务Id
   */
  MiRNBundleInfo getBundleInfo(@NonNull @MiRNEnvType String envType,
                               @NonNull String appId,
                               @NonNull String bundleId) {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        long startTime = System.nanoTime();
        // Builds the same key shape as saveBundleInfo, but from appId and bundleId. A saved record
        // is found only when these equal the saved info's app name and module.
        String key = getKey(getPrefixByEnv(envType), appId, bundleId);
        MiRNBundleInfo miRNBundleInfo = bundleStorage.getBundleInfo(key);
        MiRNLogUtils.d(TAG, "MiRNBundleStorageManager.getBundleInfo:" + bundleId
            + ", envType:" + envType + ", key:" + key
            + ", spend:" + (System.nanoTime() - startTime) + " ns" + ", BundleInfo:"
            + miRNBundleInfo);
        return miRNBundleInfo;
      }
      // Null here means the store is not initialized, which the caller sees the same as a missing
      // record.
      return null;
    }
  }

  /**
   * 获取所有的bundle信息
   *
   * @param envType 环境类型
   * @param appName 应用名
   */
  List<MiRNBundleInfo> getAllBundleInfo(@MiRNEnvType String envType, String appName) {
    synchronized (LOCK) {
      // A trailing '_' follows appName. "BUNDLE_INFO_DEFAULT_prod_app_" therefore matches
      // "..._prod_app_home" through the storage's substring match, but not keys of an
      // app named "app2". Returns null, not an empty list, when nothing matches.
      String prefix = getPrefixByEnv(envType) + appName + '_';
      String tag = "getAllBundleInfoByEnv_" + envType + "_" + appName;
      return getAllBundleInfoInStorage(prefix, tag);
    }
  }
  // ------------------------------------------ 线上环境bundle ------------------------------------------

  // ------------------------------------------ 内置bundle ------------------------------------------

  /**
   * 内置离线包版本信息存储
   *
   * @param miRNBundleInfo 业务信息
   */
  boolean saveBuiltinBundleInfo(MiRNBundleInfo miRNBundleInfo) {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        long startTime = System.nanoTime();
        // Built-in records use their own prefix, e.g. "BUNDLE_INFO_BUILTIN_app_home", so they
        // never overwrite the online record for the same app and module.
        String key = getKey("BUNDLE_INFO_BUILTIN_", miRNBundleInfo);
        boolean success = bundleStorage.saveBundleInfo(key, miRNBundleInfo);
        MiRNLogUtils.d(TAG, "MiRNBundleStorageManager.saveBuiltInBundleInfo:" + miRNBundleInfo.getModule()
            + ", success:" + success
            + ", spend:" + (System.nanoTime() - startTime) + " ns" + ", BundleInfo:" + miRNBundleInfo);
        return success;
      }
      return false;
    }
  }

  /**
   * 获取内置bundle信息
   *
   * @param appId    appId
   * @param bundleId 业务Id
   */
  MiRNBundleInfo getBuiltinBundleInfo(String appId, String bundleId) {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        long startTime = System.nanoTime();
        String key = getKey("BUNDLE_INFO_BUILTIN_", appId, bundleId);
        MiRNBundleInfo miRNBundleInfo = bundleStorage.getBundleInfo(key);
        MiRNLogUtils.d(TAG, "MiRNBundleStorageManager.getBuiltInBundleInfo:" + bundleId + ", spend:"
            + (System.nanoTime() - startTime) + " ns" + ", BundleInfo:" + miRNBundleInfo);
        return miRNBundleInfo;
      }
      return null;
    }
  }

  /**
   * 获取所有内置bundle信息
   *
   * @param appName 应用名
   */
  List<MiRNBundleInfo> getAllBuiltinBundleInfo(String appName) {
    synchronized (LOCK) {
      // The trailing '_' stops app "app" from also matching keys of app "app2". The store searches
      // for this text anywhere in a key.
      String prefix = "BUNDLE_INFO_BUILTIN_" + appName + '_';
      String tag = "getAllBuiltinBundleInfo_" + appName;
      return getAllBundleInfoInStorage(prefix, tag);
    }
  }
  // ------------------------------------------ 内置bundle ------------------------------------------

  // ------------------------------------------ 开发者分支bundle ------------------------------------------

  /**
   * 将开发者分支的bundle信息保存
   *
   * @param miRNBundleInfo 业务信息
   */
  boolean saveDevBranchBundleInfo(MiRNBundleInfo miRNBundleInfo) {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        long startTime = System.nanoTime();
        // This prefix has no trailing underscore, so app "app" and module "home" give
        // "BUNDLE_INFO_DEV_BRANCHapp_home". getDevBranchBundleInfo and getAllDevBranchBundleInfo
        // build the same shape, so a change here must be made in all three places.
        String key =
            getKey(
                "BUNDLE_INFO_DEV_BRANCH",
                miRNBundleInfo);
        boolean success = bundleStorage.saveBundleInfo(key, miRNBundleInfo);
        MiRNLogUtils.d(TAG, "MiRNBundleStorageManager.saveDevBranchBundleInfo:" + miRNBundleInfo.getModule()
            + ", success:" + success
            + ", spend:" + (System.nanoTime() - startTime) + " ns" + ", BundleInfo:" + miRNBundleInfo);
        return success;
      }
      return false;
    }
  }

  /**
   * 获取研发分支上的bundle信息
   *
   * @param appId    appId
   * @param bundleId 业务Id
   */
  MiRNBundleInfo getDevBranchBundleInfo(String appId, String bundleId) {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        long startTime = System.nanoTime();
        String key =
            getKey(
                "BUNDLE_INFO_DEV_BRANCH",
                appId, bundleId);
        MiRNBundleInfo miRNBundleInfo = bundleStorage.getBundleInfo(key);
        MiRNLogUtils.d(TAG, "MiRNBundleStorageManager.getDevBranchBundleInfo:" + bundleId + ", spend:"
            + (System.nanoTime() - startTime) + " ns" + ", BundleInfo:" + miRNBundleInfo);
        return miRNBundleInfo;
      }
      return null;
    }
  }

  /**
   * 获取所有研发分支上的bundle信息
   *
   * @param appName 应用名
   */
  List<MiRNBundleInfo> getAllDevBranchBundleInfo(String appName) {
    synchronized (LOCK) {
      // Matches the dev-branch key shape: "BUNDLE_INFO_DEV_BRANCHapp_" finds
      // "BUNDLE_INFO_DEV_BRANCHapp_home".
      String prefix =
          "BUNDLE_INFO_DEV_BRANCH" + appName + '_';
      String tag = "getAllDevBranchBundleInfo";
      return getAllBundleInfoInStorage(prefix, tag);
    }
  }
  // ------------------------------------------ 开发者分支bundle ------------------------------------------

  // ------------------------------------------ 开发者调试信息 ------------------------------------------

  /**
   * 保存开发者调试信息
   *
   * @param miRNDevModeInfo 开发调试信息
   */
  boolean saveDevModeInfo(MiRNDevModeInfo miRNDevModeInfo) {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        long startTime = System.nanoTime();
        // The key uses the info's app name and module, e.g. "DEV_MODE_INFO_app_home".
        // getDevModeInfo and deleteDevModeInfo rebuild it from appId and bundleId.
        String key = getKey("DEV_MODE_INFO_", miRNDevModeInfo);
        boolean success = bundleStorage.saveDevModeInfo(key, miRNDevModeInfo);
        MiRNLogUtils.d(TAG, "MiRNBundleStorageManager.saveDevModeInfo:"
            + miRNDevModeInfo.getAppName()
            + ", " + miRNDevModeInfo.getModule()
            + ", success:" + success
            + ", spend:" + (System.nanoTime() - startTime) + " ns"
            + ", DevModeInfo:" + miRNDevModeInfo);
        return success;
      }
      return false;
    }
  }

  /**
   * 获取开发者模式下bundleId对应的调试信息
   *
   * @param appId    appId
   * @param bundleId 业务Id
   */
  MiRNDevModeInfo getDevModeInfo(String appId, String bundleId) {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        long startTime = System.nanoTime();
        String key = getKey("DEV_MODE_INFO_", appId, bundleId);
        MiRNDevModeInfo result = bundleStorage.getDevModeInfo(key);
        MiRNLogUtils.d(TAG, "MiRNBundleStorageManager.getDevModeInfo:" + appId + ", "
            + bundleId + ", spend:" + (System.nanoTime() - startTime)
            + " ns" + ", DevModeInfo:" + result);
        return result;
      }
      return null;
    }
  }

  /**
   * 删除bundleId对应的开发调试信息
   *
   * @param appId    appId
   * @param bundleId 业务Id
   */
  void deleteDevModeInfo(String appId, String bundleId) {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        long startTime = System.nanoTime();
        String key = getKey("DEV_MODE_INFO_", appId, bundleId);
        // Nothing is returned, so a missing entry and an uninitialized store both pass without any
        // signal.
        bundleStorage.deleteDevModeInfo(key);
        MiRNLogUtils.d(TAG, "MiRNBundleStorageManager.deleteDevModeInfo:" + appId + ", "
            + bundleId
            + ", spend:" + (System.nanoTime() - startTime) + " ns"
            + ", module:" + bundleId);
      }
    }
  }

  /**
   * 获取所有开发者模式下的调试信息
   */
  List<MiRNDevModeInfo> getAllDevModeInfo() {
    synchronized (LOCK) {
      // The search is by substring. It matches every "DEV_MODE_INFO_..." key but no
      // "DEV_MODE_CONFIG_INFO_..." key, since those do not contain this text.
      String prefix = "DEV_MODE_INFO_";
      String tag = "getAllDevModeInfoInStorage";
      return getAllDevModeInfoInStorage(prefix, tag);
    }
  }

  /**
   * Unlike the other writers, this one is public and writes no log line. When the store is unset,
   * the lock is released before false is returned.
   */
  public boolean saveDevConfigInfo(String devId, MiRNDevConfigInfo miRNDevConfigInfo) {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        String devConfigInfoKey = getDevConfigInfoKey(devId);
        return bundleStorage.saveDevConfigInfo(devConfigInfoKey, miRNDevConfigInfo);
      }
    }
    return false;
  }

  public MiRNDevConfigInfo getDevConfigInfo(String devId) {
    synchronized (LOCK) {
      if (bundleStorage != null) {
        String devConfigInfoKey = getDevConfigInfoKey(devId);
        return bundleStorage.getDevConfigInfo(devConfigInfoKey);
      }
    }
    return null;
  }

  private String getDevConfigInfoKey(String devId) {
    // devId "d1" gives "DEV_MODE_CONFIG_INFO_d1_". The trailing '_' is part of the stored key, so
    // writers and readers must both build it here.
    return "DEV_MODE_CONFIG_INFO_" + devId + '_';
  }

  // ------------------------------------------ 开发者调试信息 ------------------------------------------

  private List<MiRNDevModeInfo> getAllDevModeInfoInStorage(String prefix, String tag) {
    // Takes no lock itself; getAllDevModeInfo holds LOCK around this call. Null and empty results
    // from the store both come back as null, so callers need only test for null.
    if (bundleStorage != null) {
      long startTime = System.nanoTime();
      List<MiRNDevModeInfo> allDevModeInfo = bundleStorage.getAllDevModeInfo(prefix);
      MiRNLogUtils.d(TAG, "MiRNBundleStorageManager.getAllDevModeInfoInStorage:" + tag + ":, spend:"
          + (System.nanoTime() - startTime) + " ns");
      if (allDevModeInfo == null || allDevModeInfo.size() == 0) {
        return null;
      }
      return allDevModeInfo;
    }
    return null;
  }

  /**
   * Shared by the three bundle list readers, which already hold LOCK. The tag only names the
   * caller in the log line.
   */
  private List<MiRNBundleInfo> getAllBundleInfoInStorage(String prefix, String tag) {
    if (bundleStorage != null) {
      long startTime = System.nanoTime();
      List<MiRNBundleInfo> bundleInfoList = bundleStorage.getAllBundleInfo(prefix);
      MiRNLogUtils.d(TAG, "MiRNBundleStorageManager.getAllBundleInfoInStorage:" + tag + ":, spend:"
          + (System.nanoTime() - startTime) + " ns");
      if (bundleInfoList == null || bundleInfoList.size() == 0) {
        return null;
      }
      return bundleInfoList;
    }
    return null;
  }

  private String getPrefixByEnv(@MiRNEnvType String envType) {
    // envType "prod" gives "BUNDLE_INFO_DEFAULT_prod_". The env segment keeps records of different
    // environments apart for the same app and module.
    return "BUNDLE_INFO_DEFAULT_" + envType + '_';
  }

  private String getKey(String keyPrefix, MiRNBundleInfo miRNBundleInfo) {
    return keyPrefix + miRNBundleInfo.getAppName() + '_' + miRNBundleInfo.getModule();
  }

  private String getKey(String keyPrefix, MiRNDevModeInfo miRNDevModeInfo) {
    return keyPrefix + miRNDevModeInfo.getAppName() + '_' + miRNDevModeInfo.getModule();
  }

  /**
   * The two info overloads read the app name and module from the object, while this one takes them
   * as arguments. All three yield prefix + app + '_' + module, which is why reads find what writes
   * stored.
   */
  private String getKey(String keyPrefix, String appId, String module) {
    return keyPrefix + appId + '_' + module;
  }

  private static class InstanceHolder {

    private static final MiRNBundleStorageManager INSTANCE = new MiRNBundleStorageManager();
  }
}
