/*
 * Caches a splash video in the app cache directory under a file named by the URL's upper-case MD5
 * digest, and reports the local path through a Callback. checkVideoFileStatus returns the cached
 * file when it exists and its name matches the digest saved in preferences. Otherwise it empties
 * the directory, creates an empty file and starts an asynchronous download. The download listener
 * saves the digest and then calls back. A shared set of names with downloads in progress makes a
 * repeat check for the same URL report an error instead of starting a second download.
 */
package com.xiaomi.shop.splash.helper;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.accountsdkwrapper.MD5Util;
import com.xiaomi.shop.utils.SplashCommonUtils;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 视频cache管理
 */
public class SplashVideoHelper {

    /**
     * Holds the names of files being downloaded. A name is added before the download starts and
     * removed in both the success and the error branch of the listener.
     */
    private static final Set<String> sDownloadingNames = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 校验视频文件状态
     *
     * @param videoUrl 视频url
     * @param callback 回调
     */
    public static void checkVideoFileStatus(String videoUrl, Callback<String> callback) {
        try {
            // 1. 校验url
            if (TextUtils.isEmpty(videoUrl)) {
                errorCallback(callback);
                return;
            }

            // 2. 获取本地文件File对象
            File outputFile = getVideoFile(videoUrl);
            // getVideoFile returns null only when the URL or the cache directory path is empty.
            if (outputFile == null) {
                errorCallback(callback);
                return;
            }

            // 3. 判断文件可用性
            if (outputFile.exists() && !isOutOfDate(videoUrl)) {
                // 文件存在且未过期
                successCallback(callback, outputFile.getAbsolutePath());
            } else {
                // While a download runs, the empty file already exists but the saved digest does
                // not match yet, so the check reaches this branch and reports an error.
                if (sDownloadingNames.contains(outputFile.getName())) {
                    errorCallback(callback);
                    return;
                }
                // 文件过期，删除文件夹下所有文件
                if (isOutOfDate(videoUrl) && outputFile.getParentFile() != null && outputFile.getParentFile()
                        .listFiles() != null) {
                    // Only one digest is saved, so a stale check deletes every file in
                    // splash_video_dir, including videos of other URLs.
                    for (File file : outputFile.getParentFile()
                            .listFiles()) {
                        if (file != null) {
                            file.delete();
                        }
                    }
                }
                // 文件不存在或者过期，创建文件，下载视频
                if (outputFile.createNewFile()) {
                    // If createNewFile returns false, neither callback is invoked.
                    downloadVideoFile(videoUrl, callback);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            errorCallback(callback);
        }
    }

    private static void successCallback(Callback callback, String filePath) {
        if (callback != null) {
            callback.onSuccess(filePath);
        }
    }

    private static void errorCallback(Callback callback) {
        if (callback != null) {
            callback.onError();
        }
    }

    private static void downloadVideoFile(String url, final Callback callback) {
        if (TextUtils.isEmpty(url)) {
            errorCallback(callback);
            return;
        }

        final File file = new File(getVideoFilePath(), getVideoFileName(url));
        // The name is added before the async call so that a check made during the download already
        // sees it.
        sDownloadingNames.add(file.getName());
        SplashCommonUtils.downloadFileAsync(file, url, new Response.SimpleListener() {
            @Override
            public void onSuccess(Object response, boolean fromCache) {
                sDownloadingNames.remove(file.getName());
                if (file.exists()) {
                    // Saving the file name, which is the digest, is what makes isOutOfDate false
                    // next time. For example, URL → digest D → file D and pref D, so the next
                    // check returns the cached path.
                    PreferenceUtil.setStringPref(ShopApp.instance, "pref_key_splash_video_md5",
                            file.getName());
                    successCallback(callback, file.getAbsolutePath());
                } else {
                    errorCallback(callback);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (file != null) {
                    // Removes the partly written file so the next check downloads again.
                    file.delete();
                }
                sDownloadingNames.remove(file.getName());
                errorCallback(callback);
            }
        });
    }

    private static File getVideoFile(String videoUrl) throws IOException {
        File outputFile = null;
        String filePath = getVideoFilePath();
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(filePath)) {
            outputFile = new File(filePath, getVideoFileName(videoUrl));
            // getVideoFilePath has already created this directory; mkdir here creates only one
            // level.
            if (!outputFile.getParentFile()
                    .exists()) {
                outputFile.getParentFile()
                        .mkdir();
            }
        }
        return outputFile;
    }

    /**
     * 获取视频名字
     *
     * @param videoUrl 视频url
     * @return 视频名字
     */
    private static String getVideoFileName(String videoUrl) {
        // The same URL always maps to the same file name, which both the cache lookup and the
        // saved preference depend on.
        return MD5Util.getMd5DigestUpperCase(videoUrl);
    }

    /**
     * 获取视频cache目录
     *
     * @return 视频cache目录
     */
    private static String getVideoFilePath() {
        File outpatFile = new File(ShopApp.instance.getCacheDir(), "splash_video_dir");
        if (!outpatFile.isDirectory()) {
            outpatFile.mkdirs();
        }
        return outpatFile.getAbsolutePath();
    }

    /**
     * 检查视频版本是否过期
     *
     * @param videoUrl 视频url
     * @return 是否过期
     */
    private static boolean isOutOfDate(String videoUrl) {
        String localFileMd5 = PreferenceUtil.getStringPref(ShopApp.instance,
                "pref_key_splash_video_md5", "");
        // Any difference from the saved name counts as out of date, so switching to a new URL
        // marks the old cache as stale.
        return !TextUtils.equals(localFileMd5, getVideoFileName(videoUrl));
    }

    /**
     * 回调
     *
     * @param <T> 传递的数据类型
     */
    public interface Callback<T> {
        /**
         * 成功
         */
        void onSuccess(T data);


        /**
         * 失败
         */
        void onError();
    }
}
