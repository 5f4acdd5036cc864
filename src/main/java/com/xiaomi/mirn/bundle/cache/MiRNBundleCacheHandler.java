/*
 * Verifies a downloaded bundle zip and unpacks it into the request's cache directory while holding
 * a lock for that app and module. handlePackage first traces the request and rejects an empty
 * module, then takes the lock. Next it checks that the zip exists, deletes other version
 * directories next to the target, creates the target, compares the zip's MD5 with the expected one
 * and unpacks. The finally block releases the lock on every exit after the lock was taken. Each
 * failure is logged and thrown as a plain Exception, and unpack's boolean result is returned
 * unchanged.
 */
package com.xiaomi.mirn.bundle.cache;

import android.text.TextUtils;

import com.xiaomi.mirn.bundle.config.MiRNBundleError;
import com.xiaomi.mirn.bundle.load.MiRNLockHelper;
import com.xiaomi.mirn.bundle.utils.MiRNBundleUtils;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNLoadRequest;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNFileUtils;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.io.File;

/**
 * @description: 解压，验签
 */
public class MiRNBundleCacheHandler {
    private final String TAG = "MIRN_YRNV3_SDK";

    /**
     * 解压MiBundle到指定目录
     *
     * @param loadRequest 加载请求
     * @return true or false
     */

    public boolean handlePackage(MiRNLoadRequest loadRequest) throws Exception {
        MiRNLogUtils.d(TAG, "MiRNBundleCacheHandler.handlePackage: " + loadRequest);
        String module = loadRequest.getModule();

        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(loadRequest.getAppName(), 1100, "解压请求", null, loadRequest));

        // This check runs before locking because the lock key includes the module. An empty module
        // fails without ever taking a lock, so no unlock is needed.
        if (TextUtils.isEmpty(module)) {
            String errorDesc = "MiRNBundleCacheHandler.handlePackage:loadRequest.getModule() == null";
            MiRNLogUtils.e(TAG, MiRNBundleUtils.errorMessage(MiRNBundleError.UNZIP_ERROR, errorDesc));
            throw new Exception(errorDesc);
        }

        // On a false result the method throws here, outside the try, so unlockModule is never
        // called for a lock this call did not get.
        boolean lockModuleResult = MiRNLockHelper.lockModule(loadRequest.getAppName(), module);
        if (!lockModuleResult) {
            String errorDesc = "MiRNBundleCacheHandler.handlePackage:LockHelper.lockModule: " + module + " failed";
            MiRNLogUtils.e(TAG, MiRNBundleUtils.errorMessage(MiRNBundleError.UNZIP_ERROR, errorDesc));
            throw new Exception(errorDesc);
        }

        try {
        File srcFile = new File(loadRequest.getZipCachePath());
        if (!srcFile.exists()) {
            String errorDesc = "MiRNBundleCacheHandler.handlePackage:unzip file:" + srcFile.getAbsolutePath() + " does not exist";
            MiRNLogUtils.e(TAG, MiRNBundleUtils.errorMessage(MiRNBundleError.UNZIP_ERROR, errorDesc));
            throw new Exception(errorDesc);
        }

        String cacheDirPath = loadRequest.getCacheDirPath();
        File cacheFile = new File(cacheDirPath);
        // Remove other cached versions of this module, keeping the one in use and the source zip
        String usingBundlePath = loadRequest.getUsingBundlePath();
        // Pruning runs only when a bundle is in use. Entries are compared by absolute path string,
        // so usingBundlePath must be absolute to be kept. Example: a parent holding md5A (in use),
        // md5B and the zip ends up with only md5B deleted.
        if (!TextUtils.isEmpty(usingBundlePath)) {
            File parentDir = cacheFile.getParentFile();
            if (parentDir != null && parentDir.exists()) {
                File[] bundleFileArray = parentDir.listFiles();
                if (bundleFileArray != null && bundleFileArray.length > 0) {
                    for (File itemFile : bundleFileArray) {
                        if (TextUtils.equals(usingBundlePath, itemFile.getAbsolutePath())
                                || TextUtils.equals(srcFile.getAbsolutePath(), itemFile.getAbsolutePath())) {
                            continue;
                        }
                        MiRNFileUtils.deleteDir(itemFile.getAbsolutePath());
                    }
                }
            }
        }

        // The return of mkdirs is ignored, and existence is checked next instead, so a directory
        // that already exists counts as success.
        cacheFile.mkdirs();

        boolean created = cacheFile.exists();
        if (!created) {
            String errorDesc = "MiRNBundleCacheHandler.handlePackage:file:" + loadRequest.getCacheDirPath() + " create failed";
            MiRNLogUtils.e(TAG, MiRNBundleUtils.errorMessage(MiRNBundleError.UNZIP_ERROR, errorDesc));
            throw new Exception(errorDesc);
        }

        //MD5验证
        String md5 = MiRNFileUtils.fileMD5(srcFile);
        // On mismatch the zip is deleted before throwing, so the next attempt must obtain the file
        // again. The already-created target directory is left in place.
        if (!TextUtils.equals(md5, loadRequest.getMd5())) {
            srcFile.delete();
            String errorDesc = "MiRNBundleCacheHandler.handlePackage:file:" + srcFile.getAbsolutePath() + " md5:" + md5 + " does not equal loadRequest.getMd5():" + loadRequest.getMd5();
            MiRNLogUtils.e(TAG, MiRNBundleUtils.errorMessage(MiRNBundleError.VERIFY_ERROR, errorDesc));
            throw new Exception(errorDesc);
        } else {
            String desc = "MiRNBundleCacheHandler.handlePackage:file:" + srcFile.getAbsolutePath() + " md5:" + md5 + " does equal loadRequest.getMd5():" + loadRequest.getMd5();
            MiRNLogUtils.d(TAG, MiRNBundleUtils.errorMessage(MiRNBundleError.VERIFY_ALREADY_LATEST_ERROR, desc));
        }

        MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(loadRequest.getAppName(), 1100, "解压路径", null, cacheFile.getPath()));

        // Unpacking happens inside the try, so the lock covers the whole write to the cache
        // directory.
        return MiRNFileUtils.unpack(srcFile, cacheFile);
        } finally {
            MiRNLockHelper.unlockModule(loadRequest.getAppName(), module);
        }
    }
}
