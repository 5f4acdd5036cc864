/*
 * Single access point for stored bundle records, delegating to BundleStorageManager. Reads and
 * writes of ordinary records go to the test or the release store depending on BundleManager's
 * config, while built-in, dev-branch and dev-mode records each have a fixed store. Lookups by
 * module are traced, and two helpers build cache paths from a module name and md5.
 */
package com.xiaomi.youpin.bundle.cache;

import androidx.annotation.Nullable;

import com.xiaomi.youpin.bundle.BundleManager;
import com.xiaomi.youpin.bundle.dev.DevModeInfo;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;
import com.xiaomi.youpin.bundle.storage.BundleStorageManager;
import com.xiaomi.youpin.bundle.trace.BundleTraceManager;
import com.xiaomi.youpin.bundle.trace.TraceEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 读写本地bundle信息
 * <p>
 * 1. save bundle Info
 * 2. delete bundle Info
 * 3. get bundle Info
 */

public class BundleCacheService {

    /**
     * Holder-class idiom: the JVM creates INSTANCE on the first call to getInstance, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final BundleCacheService INSTANCE = new BundleCacheService();
    }

    private BundleCacheService() {

    }

    public static BundleCacheService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean saveBundleInfo(BundleInfo info) {
        // The environment is read on every call, so if isTestEnv changes, later saves follow it.
        if (BundleManager.getInstance().getConfig().isTestEnv()) {
            return BundleStorageManager.getInstance().saveTestBundleInfo(info);
        } else {
            return BundleStorageManager.getInstance().saveReleaseBundleInfo(info);
        }
    }

    @Nullable
    public BundleInfo getBundleInfo(String module) {


        // The common bundle's loaded info is attached to each trace event; Map.get yields null
        // when nothing is stored under that key, and the value is passed on as is.
        BundleInfo commonBundleInfo = BundleManager.getInstance().getLoadedBundleInfoMap().get("common");

        BundleTraceManager.getInstance().traceEvent(new TraceEvent(11,
                "查询bundle缓存",
                commonBundleInfo, module));

        BundleInfo bundleInfo = null;
        if (BundleManager.getInstance().getConfig().isTestEnv()) {
            bundleInfo = BundleStorageManager.getInstance().getTestBundleInfo(module);
        } else {
            bundleInfo = BundleStorageManager.getInstance().getReleaseBundleInfo(module);
        }

        // Exactly one of the success or failure trace events follows the query event, depending on
        // whether a record was found.
        if (bundleInfo != null) {
            BundleTraceManager.getInstance().traceEvent(new TraceEvent(110,
                    "查询bundle缓存成功",
                    commonBundleInfo, module));
        } else {
            BundleTraceManager.getInstance().traceEvent(new TraceEvent(111,
                    "查询bundle缓存失败",
                    commonBundleInfo, module));
        }
        return bundleInfo;
    }

    public boolean saveBuiltinBundleInfo(BundleInfo info) {
        return BundleStorageManager.getInstance().saveBuiltinBundleInfo(info);
    }

    public BundleInfo getBuiltinBundleInfo(String module) {
        return BundleStorageManager.getInstance().getBuiltinBundleInfo(module);
    }


    //----------------Dev Bundle data---------------------------
    public boolean saveDevBranchBundleInfo(BundleInfo info) {
        return BundleStorageManager.getInstance().saveDevBranchBundleInfo(info);
    }

    public BundleInfo getDevBranchBundleInfo(String module) {
        return BundleStorageManager.getInstance().getDevBranchBundleInfo(module);
    }

    public boolean saveDevModeInfo(DevModeInfo info) {
        return BundleStorageManager.getInstance().saveDevModeInfo(info);
    }

    public DevModeInfo getDevModeBundleInfo(String module) {
        return BundleStorageManager.getInstance().getDevModeInfo(module);
    }

    public void deleteDevModeBundleInfo(String module) {
        BundleStorageManager.getInstance().deleteDevModeInfo(module);
    }

    @Nullable
    public List<BundleInfo> getAllNormalBundleInfo() {
        // Returns a new list with release records first, then dev-branch ones. Test and built-in
        // records are not included, and if both sources are null or empty the list is empty rather
        // than null.
        List<BundleInfo> normal = new ArrayList();
        List<BundleInfo> release = BundleStorageManager.getInstance().getAllReleaseBundleInfo();
        List<BundleInfo> devBranch = BundleStorageManager.getInstance().getAllDevBranchBundleInfo();

        if (release != null && release.size() > 0) {
            normal.addAll(release);
        }

        if (devBranch != null && devBranch.size() > 0) {
            normal.addAll(devBranch);
        }

        return normal;
    }

    @Nullable
    public List<BundleInfo> getAllTestBundleInfo() {
        return BundleStorageManager.getInstance().getAllTestBundleInfo();
    }

    public List<BundleInfo> getAllBuiltinBundleInfo() {
        return BundleStorageManager.getInstance().getAllBuiltinBundleInfo();
    }

    public List<DevModeInfo> getAllDevModeInfo() {
        return BundleStorageManager.getInstance().getAllDevModeInfo();
    }

    public String getBundleCacheDirPath(BundleInfo info, String fileCacheDir) {
        // For example, cache dir /data/c, module home and md5 ab12 give /data/c/home/ab12, so each
        // bundle version gets its own directory under its module.
        return fileCacheDir + File.separator + info.getModule() + File.separator + info.getMd5();
    }

    public String getBundleCacheFilePath(BundleInfo info, String fileCacheDir) {
        // Same directory as getBundleCacheDirPath with index.android.bundle appended.
        return fileCacheDir + File.separator + info.getModule() + File.separator + info.getMd5() + File.separator + "index.android.bundle";
    }

    public void clear() {
        BundleStorageManager.getInstance().clear();
    }
}
