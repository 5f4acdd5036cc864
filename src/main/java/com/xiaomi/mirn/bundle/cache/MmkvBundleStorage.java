/*
 * Backs the bundle storage interface with one MMKV instance in the app cache directory, storing
 * each record as a Parcelable under the key the caller gives. Every kind of record shares that
 * instance. If the constructor got a null Context, the instance stays null: saves return false,
 * reads return null, and deletes and clear do nothing. The list readers scan every key for a
 * substring and decode the matches.
 */
package com.xiaomi.mirn.bundle.cache;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.MiRNDevConfigInfo;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MmkvBundleStorage implements IMiRNBundleStorage {

  private MMKV mmkv;

  public MmkvBundleStorage(Context context) {
    if (context != null) {
      String cacheDir = context.getCacheDir().getAbsolutePath()
          + File.separator + "mirn_bundles";
      // MMKV needs a one-time global initialization. It runs only when no root directory is set
      // yet, so a setup already done elsewhere in the process is kept.
      if (TextUtils.isEmpty(MMKV.getRootDir())) {
        MMKV.initialize(context);
      }
      // The fixed ID and the separate directory give these records their own MMKV file.
      mmkv = MMKV.mmkvWithID("com.xiaomi.mirn.sdk.mirn_bundle", cacheDir);
    }
  }

  @Override
  public boolean saveBundleInfo(String key, MiRNBundleInfo miRNBundleInfo) {
    return mmkv != null && mmkv.encode(key, miRNBundleInfo);
  }

  @Override
  public MiRNBundleInfo getBundleInfo(String key) {
    if (mmkv != null) {
      return mmkv.decodeParcelable(key, MiRNBundleInfo.class);
    }
    return null;
  }

  @Override
  public void deleteBundleInfo(String key) {
    if (mmkv != null) {
      mmkv.remove(key);
    }
  }

  @Override
  public boolean saveDevConfigInfo(String key, MiRNDevConfigInfo miRNDevConfigInfo) {
    return mmkv != null && mmkv.encode(key, miRNDevConfigInfo);
  }

  @Override
  public MiRNDevConfigInfo getDevConfigInfo(String key) {
    if (mmkv != null) {
      return mmkv.decodeParcelable(key, MiRNDevConfigInfo.class);
    }
    return null;
  }

  @Override
  public boolean saveDevModeInfo(String key, MiRNDevModeInfo miRNDevModeInfo) {
    return mmkv != null && mmkv.encode(key, miRNDevModeInfo);
  }

  @Override
  public MiRNDevModeInfo getDevModeInfo(String key) {
    if (mmkv != null) {
      return mmkv.decodeParcelable(key, MiRNDevModeInfo.class);
    }
    return null;
  }

  @Override
  public void deleteDevModeInfo(String key) {
    if (mmkv != null) {
      mmkv.remove(key);
    }
  }

  @Override
  public List<MiRNBundleInfo> getAllBundleInfo(String prefix) {
    return getInfoList(prefix, MiRNBundleInfo.class);
  }

  @Override
  public List<MiRNDevModeInfo> getAllDevModeInfo(String prefix) {
    return getInfoList(prefix, MiRNDevModeInfo.class);
  }

  @Override
  public void clear() {
    if (mmkv != null) {
      // clearAll empties the whole instance, removing every category at once.
      mmkv.clearAll();
    }
  }

  private <T extends Parcelable> List<T> getInfoList(String prefix, Class<T> clazz) {
    List<T> result = null;
    if (mmkv != null) {
      String[] allKeys = mmkv.allKeys();
      if (allKeys == null || allKeys.length == 0) {
        return null;
      }
      for (String key : allKeys) {
        // The prefix may occur anywhere in a key, not only at its start. Entries that decode to
        // null are skipped, and result is created only on the first hit, so no match returns null
        // rather than an empty list.
        if (key.contains(prefix)) {
          T value = mmkv.decodeParcelable(key, clazz);
          if (value != null) {
            if (result == null) {
              result = new ArrayList<>();
            }
            result.add(value);
          }
        }
      }
    }
    return result;
  }
}
