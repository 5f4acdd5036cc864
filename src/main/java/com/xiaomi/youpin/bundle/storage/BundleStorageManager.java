/*
 * Process-wide facade over a BundleStorage. It turns a module name into a storage tag for each
 * environment table (release, test, built-in, dev branch, dev mode), forwards the call, and logs
 * how long the store took in nanoseconds. One static lock serializes every operation made through
 * this manager, so reads and writes from different threads never interleave. init() must run
 * before any other method, because until then bundleStorage is null and each call throws
 * NullPointerException. The list getters hand back null rather than an empty list when nothing
 * matches.
 */
package com.xiaomi.youpin.bundle.storage;

import com.xiaomi.youpin.bundle.dev.DevModeInfo;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;
import com.xiaomi.youpin.bundle.utils.BundleLog;

import java.util.List;

public class BundleStorageManager {
    /**
     * Log tag passed to BundleLog.d for every timing message.
     */
    private static final String TAG = "yrn_sdk";
    /**
     * Shared by all locked methods, so one save, get, delete, list or clear finishes before the
     * next one starts.
     */
    private static final Object LOCK = new Object();

    /**
     * Assigned only by init(); null before that.
     */
    private BundleStorage bundleStorage;

    /**
     * Private so that the only instance is the one built in InstanceHolder.
     */
    private BundleStorageManager() {
        // do nothing
    }


    public static BundleStorageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each call installs a new MmkvBundleStorage; unlike the rest of the class it runs outside
     * LOCK.
     */
    public void init() {
        bundleStorage = new MmkvBundleStorage();
    }


    //============================================================正式环境bundleInfo============================================================

    public boolean saveReleaseBundleInfo(BundleInfo bundleInfo) {
        // Stores the record under BUNDLE_INFO_RELEASE_ plus its own module, e.g. module home
        // becomes BUNDLE_INFO_RELEASE_home, replacing any earlier release record for that module,
        // and returns the store's success flag. A null bundleInfo throws before the store is
        // touched; a null module yields the tag BUNDLE_INFO_RELEASE_null.
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            String tag = BundleStorage.TAB_NAME_BUNDLE_INFO_RELEASE + bundleInfo.getModule();
            boolean success = bundleStorage.saveBundleInfo(tag, bundleInfo);
            // The elapsed time is only logged and does not affect the result.
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.saveReleaseBundleInfo:" + bundleInfo.getModule() + "\nsuccess:" + success + "\nspend:" + spendNs + " ns" + "\nBundleInfo:" + bundleInfo);
            return success;
        }
    }

    /**
     * Reads the record saved by saveReleaseBundleInfo for the same module string; the MMKV store
     * can hand back null when nothing is stored under the tag.
     */
    public BundleInfo getReleaseBundleInfo(String module) {
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            String tag = BundleStorage.TAB_NAME_BUNDLE_INFO_RELEASE + module;
            BundleInfo bundleInfo = bundleStorage.getBundleInfo(tag);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.getReleaseBundleInfo:" + module + "\nspend:" + spendNs + " ns" + "\nBundleInfo:" + bundleInfo);
            return bundleInfo;
        }
    }

    //============================================================测试环境bundleInfo============================================================

    public boolean saveTestBundleInfo(BundleInfo bundleInfo) {
        // Same flow as the release save but under BUNDLE_INFO_TEST_, so one module can hold a test
        // record and a release record side by side.
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            String tag = BundleStorage.TAB_NAME_BUNDLE_INFO_TEST + bundleInfo.getModule();
            boolean success = bundleStorage.saveBundleInfo(tag, bundleInfo);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.saveTestBundleInfo:" + bundleInfo.getModule() + "\nsuccess:" + success + "\nspend:" + spendNs + " ns" + "\nBundleInfo:" + bundleInfo);
            return success;
        }
    }

    /**
     * Looks up only BUNDLE_INFO_TEST_ plus the module; there is no fallback to the release or
     * built-in table.
     */
    public BundleInfo getTestBundleInfo(String module) {
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            String tag = BundleStorage.TAB_NAME_BUNDLE_INFO_TEST + module;
            BundleInfo bundleInfo = bundleStorage.getBundleInfo(tag);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.getTestBundleInfo:" + module + "\nspend:" + spendNs + " ns" + "\nBundleInfo:" + bundleInfo);
            return bundleInfo;
        }
    }

    //============================================================内置bundleInfo============================================================

    public boolean saveBuiltinBundleInfo(BundleInfo bundleInfo) {
        // Stores under BUNDLE_INFO_BUILTIN_ plus the module, a table separate from release and
        // test.
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            String tag = BundleStorage.TAB_NAME_BUNDLE_INFO_BUILTIN + bundleInfo.getModule();
            boolean success = bundleStorage.saveBundleInfo(tag, bundleInfo);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.saveBuiltInBundleInfo:" + bundleInfo.getModule() + "\nsuccess:" + success + "\nspend:" + spendNs + " ns" + "\nBundleInfo:" + bundleInfo);
            return success;
        }
    }

    /**
     * Reads only the built-in entry for the module.
     */
    public BundleInfo getBuiltinBundleInfo(String module) {
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            String tag = BundleStorage.TAB_NAME_BUNDLE_INFO_BUILTIN + module;
            BundleInfo bundleInfo = bundleStorage.getBundleInfo(tag);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.getBuiltInBundleInfo:" + module + "\nspend:" + spendNs + " ns" + "\nBundleInfo:" + bundleInfo);
            return bundleInfo;
        }
    }

    //============================================================开发环境当前开发分支bundleInfo============================================================

    public boolean saveDevBranchBundleInfo(BundleInfo bundleInfo) {
        // The tag joins the prefix and module with no separator, e.g. module home is keyed
        // BUNDLE_INFO_DEV_BRANCHhome.
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            String tag = BundleStorage.TAB_NAME_BUNDLE_INFO_DEV_BRANCH + bundleInfo.getModule();
            boolean success = bundleStorage.saveBundleInfo(tag, bundleInfo);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.saveDevBranchBundleInfo:" + bundleInfo.getModule() + "\nsuccess:" + success + "\nspend:" + spendNs + " ns" + "\nBundleInfo:" + bundleInfo);
            return success;
        }
    }

    /**
     * Must receive the same module string used when saving, since the tag is rebuilt by plain
     * concatenation.
     */
    public BundleInfo getDevBranchBundleInfo(String module) {
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            String tag = BundleStorage.TAB_NAME_BUNDLE_INFO_DEV_BRANCH + module;
            BundleInfo bundleInfo = bundleStorage.getBundleInfo(tag);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.getDevBranchBundleInfo:" + module + "\nspend:" + spendNs + " ns" + "\nBundleInfo:" + bundleInfo);
            return bundleInfo;
        }
    }

    //============================================================开发模式DevModeInfo============================================================

    public boolean saveDevModeInfo(DevModeInfo devModeInfo) {
        // Dev-mode records use the store's saveDevModeInfo with the DEV_MODE_INFO_ prefix, e.g.
        // DEV_MODE_INFO_home, the same tag getDevModeInfo and deleteDevModeInfo rebuild.
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            String tag = BundleStorage.TAB_NAME_DEV_MODE_INFO + devModeInfo.getModule();
            boolean success = bundleStorage.saveDevModeInfo(tag, devModeInfo);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.saveDevModeInfo:" + devModeInfo.getModule() + "\nsuccess:" + success + "\nspend:" + spendNs + " ns" + "\nDevModeInfo:" + devModeInfo);
            return success;
        }
    }

    /**
     * Returns whatever the store decodes for DEV_MODE_INFO_ plus the module.
     */
    public DevModeInfo getDevModeInfo(String module) {
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            String tag = BundleStorage.TAB_NAME_DEV_MODE_INFO + module;
            DevModeInfo devModeInfo = bundleStorage.getDevModeInfo(tag);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.getDevModeInfo:" + module + "\nspend:" + spendNs + " ns" + "\nDevModeInfo:" + devModeInfo);
            return devModeInfo;
        }
    }

    /**
     * Removes only the dev-mode entry; bundle records of the same module in the other tables stay,
     * and the caller is not told whether anything existed.
     */
    public void deleteDevModeInfo(String module) {
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            String tag = BundleStorage.TAB_NAME_DEV_MODE_INFO + module;
            bundleStorage.deleteDevModeInfo(tag);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.deleteDevModeInfo:" + module + "\nspend:" + spendNs + " ns" + "\nmodule:" + module);
        }
    }


    //============================================================获取所有BundleInfo============================================================


    public List<BundleInfo> getAllReleaseBundleInfo() {
        // Collects every record whose key contains BUNDLE_INFO_RELEASE_; the store matches the
        // prefix as a substring anywhere in the key.
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            List<BundleInfo> bundleInfoList = bundleStorage.getAllBundleInfo(BundleStorage.TAB_NAME_BUNDLE_INFO_RELEASE);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.getAllReleaseBundleInfo:" + "\nspend:" + spendNs + " ns");
            // Empty is turned into null, so callers get either a non-empty list or null and must
            // null-check.
            return (bundleInfoList != null && bundleInfoList.size() != 0) ? bundleInfoList : null;
        }
    }

    public List<BundleInfo> getAllDevBranchBundleInfo() {
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            // Matches every key containing BUNDLE_INFO_DEV_BRANCH, whatever module text follows
            // it.
            List<BundleInfo> bundleInfoList = bundleStorage.getAllBundleInfo(BundleStorage.TAB_NAME_BUNDLE_INFO_DEV_BRANCH);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.getAllDevBranchBundleInfo:" + "\nspend:" + spendNs + " ns");
            return (bundleInfoList != null && bundleInfoList.size() != 0) ? bundleInfoList : null;
        }
    }

    public List<BundleInfo> getAllTestBundleInfo() {
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            // Same null-for-empty rule as the release list, over the test table.
            List<BundleInfo> bundleInfoList = bundleStorage.getAllBundleInfo(BundleStorage.TAB_NAME_BUNDLE_INFO_TEST);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.getAllTestBundleInfo:" + "\nspend:" + spendNs + " ns");
            return (bundleInfoList != null && bundleInfoList.size() != 0) ? bundleInfoList : null;
        }
    }

    public List<BundleInfo> getAllBuiltinBundleInfo() {
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            // Same null-for-empty rule as the release list, over the built-in table.
            List<BundleInfo> bundleInfoList = bundleStorage.getAllBundleInfo(BundleStorage.TAB_NAME_BUNDLE_INFO_BUILTIN);
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.getAllBuiltinBundleInfo:" + "\nspend:" + spendNs + " ns");
            return (bundleInfoList != null && bundleInfoList.size() != 0) ? bundleInfoList : null;
        }
    }

    public List<DevModeInfo> getAllDevModeInfo() {
        synchronized (LOCK) {
            long startNs = System.nanoTime();
            // The store picks the DEV_MODE_INFO_ prefix itself, so no tag is built here.
            List<DevModeInfo> devModeInfoList = bundleStorage.getAllDevModeInfo();
            long spendNs = System.nanoTime() - startNs;
            BundleLog.d(TAG, "BundleStorageManager.getAllDevModeInfo:" + "\nspend:" + spendNs + " ns");
            return (devModeInfoList != null && devModeInfoList.size() != 0) ? devModeInfoList : null;
        }
    }

    /**
     * Empties the whole backing store, wiping every table at once rather than a single
     * environment; unlike the other methods it is neither timed nor logged.
     */
    public void clear() {
        synchronized (LOCK) {
            bundleStorage.clear();
        }
    }

    /**
     * INSTANCE is created when this class is first loaded, which happens on the first
     * getInstance() call; the JVM's class initialization makes that creation thread-safe without
     * extra locking.
     */
    private static class InstanceHolder {
        private static final BundleStorageManager INSTANCE = new BundleStorageManager();
    }
}
