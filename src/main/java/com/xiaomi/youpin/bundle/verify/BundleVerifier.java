/*
 * Checks a downloaded bundle file against an expected MD5, and compares new bundle metadata with
 * the previous list. verifyBundle either returns true or throws an Exception whose message
 * LogHelper builds with the VERIFY_ERROR code. A file whose hash does not match is deleted before
 * the throw. verifyBundleInfoList changes the new list in place, clearing the update flag for
 * modules whose MD5 is unchanged, and returns that same list.
 */
package com.xiaomi.youpin.bundle.verify;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xiaomi.youpin.bundle.config.BundleError;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;
import com.xiaomi.youpin.bundle.utils.BundleLog;
import com.xiaomi.youpin.bundle.utils.FileUtils;
import com.xiaomi.youpin.bundle.utils.LogHelper;

import java.io.File;
import java.util.List;

/**
 * 对Bundle的md5值进行校验，md5未变化的BundleInfo标记为无需更新
 */

public class BundleVerifier {
    private static final String TAG = "yrn_sdk";

    /**
     * Never returns false: an empty path, a missing file or an MD5 mismatch each throw, so any
     * returned value means success.
     */
    public static boolean verifyBundle(String md5, String cachePath) throws Exception {

        BundleLog.d(TAG, "BundleVerifier.verifyBundle: " + cachePath);
        if (TextUtils.isEmpty(cachePath)) {
            String error = LogHelper.errorMessage(BundleError.VERIFY_ERROR, "BundleVerifier.verifyBundle: cachePath == null");
            BundleLog.d(TAG, error);
            throw new Exception(error);
        }
        File file = new File(cachePath);
        if (!file.exists()) {
            String error = LogHelper.errorMessage(BundleError.VERIFY_ERROR, "BundleVerifier.verifyBundle: file:" + cachePath + " does not exist");
            BundleLog.d(TAG, error);
            throw new Exception(error);
        }
        String fileMd5 = FileUtils.fileMD5(file);
        // TextUtils.equals is case-sensitive and treats two nulls as equal, so the expected md5
        // must have the same form that FileUtils.fileMD5 returns.
        if (!TextUtils.equals(fileMd5, md5)) {
            String error = LogHelper.errorMessage(BundleError.VERIFY_ERROR,
                    "BundleVerifier.verifyBundle: md5 does not equal :" + md5 + " | " + fileMd5
                    + " | " + "file size:" + file.length());
            BundleLog.d(TAG, error);
            // The mismatched file is removed so a later attempt cannot reuse it; the result of
            // delete is ignored.
            file.delete();
            throw new Exception(error);
        }
        BundleLog.d(TAG, "BundleVerifier.verifyBundle:success " + cachePath);
        return true;
    }

    /**
     * Returns null only when newBundleInfos is null. Entries never get needUpdate set to true
     * here: a new module absent from the old list keeps its current flag.
     */
    public static List<BundleInfo> verifyBundleInfoList(@Nullable List<BundleInfo> oldBundleInfos, @Nullable List<BundleInfo> newBundleInfos) {
        if (newBundleInfos == null) {
            return null;
        }
        if (oldBundleInfos == null || oldBundleInfos.size() == 0) {
            return newBundleInfos;
        }

        for (BundleInfo newBundleInfo : newBundleInfos) {
            for (BundleInfo oldBundleInfo : oldBundleInfos) {
                if (TextUtils.equals(newBundleInfo.getModule(), oldBundleInfo.getModule())) {
                    boolean needUpdate = !TextUtils.equals(oldBundleInfo.getMd5(), newBundleInfo.getMd5());
                    if (!needUpdate) {
                        newBundleInfo.setNeedUpdate(false);
                    }
                    // Only the first old entry with the same module is compared. Example: old
                    // {A:x}, new {A:x, B:y} gives A needUpdate false and leaves B as it was.
                    break;
                }
            }
        }

        return newBundleInfos;
    }
}
