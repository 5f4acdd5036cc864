/*
 * Backs BundleStorage with one MMKV instance kept in a yrn_bundles folder under the application's
 * cache directory, writing BundleInfo and DevModeInfo as Parcelables under the caller's tag.
 * Single-record calls map directly onto encode, decodeParcelable and remove, while the list calls
 * scan all keys. Construction needs BundleManager's config to already hold the application.
 */
package com.xiaomi.youpin.bundle.storage;

import android.os.Parcelable;

import com.tencent.mmkv.MMKV;
import com.xiaomi.youpin.bundle.BundleManager;
import com.xiaomi.youpin.bundle.dev.DevModeInfo;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MmkvBundleStorage implements BundleStorage {
    private MMKV mmkv;

    public MmkvBundleStorage() {
        mmkv = MMKV.mmkvWithID("com.xiaomi.youpin.sdk.yrn_bundle", BundleManager.getInstance().getConfig().getApplication().getCacheDir().getAbsolutePath() + File.separator + "yrn_bundles");
    }

    @Override
    public boolean saveBundleInfo(String tag, BundleInfo bundleInfo) {
        checkInit();
        return mmkv.encode(tag, bundleInfo);
    }

    @Override
    public BundleInfo getBundleInfo(String tag) {
        checkInit();
        return mmkv.decodeParcelable(tag, BundleInfo.class);
    }

    @Override
    public void deleteBundleInfo(String tag) {
        checkInit();
        mmkv.remove(tag);
    }

    @Override
    public boolean saveDevModeInfo(String tag, DevModeInfo devModeInfo) {
        checkInit();
        return mmkv.encode(tag, devModeInfo);
    }

    @Override
    public DevModeInfo getDevModeInfo(String tag) {
        checkInit();
        return mmkv.decodeParcelable(tag, DevModeInfo.class);
    }

    @Override
    public void deleteDevModeInfo(String tag) {
        checkInit();
        mmkv.remove(tag);
    }

    @Override
    public List<BundleInfo> getAllBundleInfo(String prefix) {
        return getInfoList(prefix, BundleInfo.class);
    }

    @Override
    public List<DevModeInfo> getAllDevModeInfo() {
        return getInfoList(BundleStorage.TAB_NAME_DEV_MODE_INFO, DevModeInfo.class);
    }

    @Override
    public void clear() {
        // clearAll drops every key in this MMKV instance, covering all tables.
        mmkv.clearAll();
    }

    /**
     * Returns null, not an empty list, when there are no keys or no matching key decodes to a
     * value; matches that decode to null are skipped.
     */
    private <T extends Parcelable> List<T> getInfoList(String tabName, Class<T> clazz) {
        checkInit();
        List<T> tList = null;
        String[] allKeys = mmkv.allKeys();
        if (!(allKeys == null || allKeys.length == 0)) {
            for (String key : allKeys) {
                // contains() finds the table name anywhere in the key, e.g. BUNDLE_INFO_TEST_
                // matches BUNDLE_INFO_TEST_home.
                if (key.contains(tabName)) {
                    T t = mmkv.decodeParcelable(key, clazz);
                    if (t != null) {
                        if (tList == null) {
                            tList = new ArrayList<>();
                        }
                        tList.add(t);
                    }
                }
            }
        }
        return tList;
    }

    /**
     * Rebuilds the instance with the same ID and directory as the constructor if the field is
     * null; clear() does not call it.
     */
    private void checkInit() {
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID("com.xiaomi.youpin.sdk.yrn_bundle", BundleManager.getInstance().getConfig().getApplication().getCacheDir().getAbsolutePath() + File.separator + "yrn_bundles");
        }
    }
}
