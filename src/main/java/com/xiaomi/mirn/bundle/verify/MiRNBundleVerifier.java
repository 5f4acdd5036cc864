/*
 * Two static checks on bundles. The first compares the remote list against the local cache list
 * and marks remote entries that need no download. The second confirms that a file on disk matches
 * an expected MD5 and deletes the file when it does not.
 */
package com.xiaomi.mirn.bundle.verify;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xiaomi.mirn.bundle.config.MiRNBundleError;
import com.xiaomi.mirn.bundle.utils.MiRNBundleUtils;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.utils.MiRNFileUtils;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.io.File;
import java.util.List;

public class MiRNBundleVerifier {
    private static final String TAG = "MIRN_YRNV3_SDK";

    /**
     * 对比云控信息和本地信息，对比最终下载信息
     *
     * @param cacheArray  本地缓存数组
     * @param remoteArray 云控信息数组
     * @return 最终用于下载的数组
     */
    public static List<MiRNBundleInfo> verifyBundleInfoList(@Nullable List<MiRNBundleInfo> cacheArray, @Nullable List<MiRNBundleInfo> remoteArray) {
        // A null remote list yields null. An empty or null cache list returns the remote list
        // untouched, so every entry keeps whatever needUpdate value it arrived with.
        if (null == remoteArray) {
            return null;
        }
        if (null == cacheArray || cacheArray.size() == 0) {
            return remoteArray;
        }
        // Mutates remote entries in place and returns the same list. For each remote entry only
        // the first cache entry with the same module is examined, because of the break. needUpdate
        // is cleared only when the MD5s match and both the bundle path and the bundle file exist;
        // otherwise it is left as it was.
        for (MiRNBundleInfo remoteBundleInfo : remoteArray) {
            for (MiRNBundleInfo cacheBundle : cacheArray) {
                if (TextUtils.equals(remoteBundleInfo.getModule(), cacheBundle.getModule())) {
                    if (TextUtils.equals(cacheBundle.getMd5(), remoteBundleInfo.getMd5())) {
                        if (MiRNFileUtils.isFileExist(cacheBundle.getBundlePath()) && MiRNFileUtils.isFileExist(cacheBundle.getBundlePathFileName())) {
                            remoteBundleInfo.setNeedUpdate(false);
                        }
                    }
                    break;
                }

            }
        }
        return remoteArray;
    }

    /**
     * Never returns false; every failure throws an Exception carrying the formatted message.
     * Checks run in order: empty path, then missing file, then MD5 mismatch.
     */
    public static boolean verifyBundle(String md5, String cachePath) throws Exception {
        MiRNLogUtils.d(TAG, "MiRNBundleVerifier.verifyBundle: " + cachePath);
        if (TextUtils.isEmpty(cachePath)) {
            String errorString = MiRNBundleUtils.errorMessage(MiRNBundleError.VERIFY_ERROR, "MiRNBundleVerifier.verifyBundle: cachePath == null");
            MiRNLogUtils.e(TAG, errorString);
            throw new Exception(errorString);
        }
        File file = new File(cachePath);
        if (!file.exists()) {
            String errorString = MiRNBundleUtils.errorMessage(MiRNBundleError.VERIFY_ERROR, "MiRNBundleVerifier.verifyBundle: file:" + cachePath + " does not exist");
            MiRNLogUtils.e(TAG, errorString);
            throw new Exception(errorString);
        }
        String cacheMd5 = MiRNFileUtils.fileMD5(file);
        if (!TextUtils.equals(cacheMd5, md5)) {
            String errorString = MiRNBundleUtils.errorMessage(MiRNBundleError.VERIFY_ERROR, "MiRNBundleVerifier.verifyBundle: md5 does not equal :" + md5 + " | " + cacheMd5 + " | file size:" + file.length());
            MiRNLogUtils.e(TAG, errorString);
            //如果对比失败，删除文件
            file.delete();
            throw new Exception(errorString);
        }
        MiRNLogUtils.d(TAG, "MiRNBundleVerifier.verifyBundle:success " + cachePath);
        return true;
    }
}
