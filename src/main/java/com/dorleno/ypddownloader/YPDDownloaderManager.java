/*
 * Downloads a URL into a folder under the app cache and names the file from the md5 and the last
 * URL segment. A matching cached file is reused and a fresh file is checked against the md5. On
 * request, the download is then extracted through YPDUnzipManager. Data moves through
 * getDefaultPath and getTargetFile, which confines the path to the cache folder. needDownloadFile
 * then decides between reusing and deleting, YPDDownloadUtils fetches, and onCallback reports the
 * result. downloadAndUnzip wraps downloadAsync and adds the unzip step after a successful
 * download.
 */
package com.dorleno.ypddownloader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorleno.ypdbase.utils.LogUtils;
import com.xiaomi.mirn_sdk.utils.MD5Utils;
import com.dorleno.ypdbase.utils.YPDZipUtils;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderListener;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderUnzipListener;
import com.dorleno.ypddownloader.listener.OnYPDUnzipListener;
import com.dorleno.ypddownloader.pojo.YPDDownloadData;
import com.dorleno.ypddownloader.utils.YPDDownloadUtils;

import java.io.File;
import java.io.IOException;

public class YPDDownloaderManager {

    private final static String TAG = "YPDDownloaderManager";

    /**
     * 下载数据 并且根据是否需要解压操作解压
     * <p>
     * 下载成功后 如果有md5且存在同名的解压文件夹 直接返回该文件夹 否则解压后返回解压的文件夹
     *
     * @param context
     * @param downloadData
     * @param onUnzipDownloaderListener
     */
    public static void downloadAndUnzip(@NonNull Context context, @NonNull YPDDownloadData downloadData, OnYPDDownloaderUnzipListener onUnzipDownloaderListener) {
        // With null download data nothing runs and the listener is never called.
        if (downloadData != null) {
            // 需要解压的下载 先执行下载操作 下载成功后执行解压操作 操作完毕后返回解压目录
            if (downloadData.isNeedUnzip()) {  // 需要解压
                // For unzip requests the caller first gets onSuccess with the zip path, then
                // exactly one of onUnzipSuccess or onUnzipError. A failed download gives only
                // onError.
                downloadAsync(context, downloadData, new OnYPDDownloaderListener() {

                    /**
                     * 下载失败直接返回
                     */
                    @Override
                    public void onError() {
                        if (onUnzipDownloaderListener != null) {
                            onUnzipDownloaderListener.onError();
                        }
                    }

                    /**
                     * 下载成功开始解压
                     *
                     * @param path
                     */
                    @Override
                    public void onSuccess(String path) {
                        // 下载回调
                        if (onUnzipDownloaderListener != null) {
                            onUnzipDownloaderListener.onSuccess(path);
                        }

                        // 下载成功后马上解压
                        if (YPDUnzipManager.hasSameFolderByFile(path) && !TextUtils.isEmpty(downloadData.getMd5())) { // 存在同名的解压文件 并且有md5 那么直接返回该目录
                            if (onUnzipDownloaderListener != null) {
                                onUnzipDownloaderListener.onUnzipSuccess(YPDUnzipManager.getUnzipFolderPath(path) + File.separator);
                            }
                        } else { // 不存在同名的解压文件 重新解压
                            // The file name without its extension becomes the folder name. No
                            // target path is set, so the archive is extracted next to the zip.
                            YPDDownloader.getInstance().unzipFile(YPDUnzipManager.getYPDUnzipData(path), new OnYPDUnzipListener() {

                                // 解压回调 成功返回解压文件路径
                                @Override
                                public void onSuccess(String folderPath) {
                                    if (onUnzipDownloaderListener != null) {
                                        onUnzipDownloaderListener.onUnzipSuccess(folderPath);
                                    }
                                }

                                @Override
                                public void onError() {
                                    if (onUnzipDownloaderListener != null) {
                                        onUnzipDownloaderListener.onUnzipError();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // The unzip listener is passed where a plain download listener is expected, so
                // only onSuccess or onError fire here and the unzip callbacks do not.
                downloadAsync(context, downloadData, onUnzipDownloaderListener);
            }
        }
    }

    /**
     * 异步的下载 不解压
     *
     * @param context
     * @param downloadData
     * @param onDownloaderListener
     */
    public static void downloadAsync(@NonNull Context context, @NonNull YPDDownloadData downloadData, OnYPDDownloaderListener onDownloaderListener) {

        // 获取需要下载的文件
        File file = getTargetFile(context, downloadData);

        // 下载参数校验
        if (downloadData == null || TextUtils.isEmpty(downloadData.getUrl()) || file == null) {
            // file is null when the URL is null, the context is null, or the resolved path leaves
            // the cache folder. onCallback turns each of these into onError.
            onCallback(onDownloaderListener, false, file);
            return;
        }

        // 文件不存在 或者md5不同
        if (needDownloadFile(file, downloadData.getMd5())) {
            YPDDownloadUtils.downloadFileASync(downloadData.getUrl(), file, new OnYPDDownloaderListener() {
                @Override
                public void onError() {
                    onCallback(onDownloaderListener, false, file);
                }

                @Override
                public void onSuccess(String path) {
                    //  校验md5是否正确
                    if (!TextUtils.isEmpty(downloadData.getMd5())) {
                        // When the hashes differ this reports an error but leaves the file on
                        // disk. The next needDownloadFile call deletes it because its content no
                        // longer matches.
                        onCallback(onDownloaderListener, TextUtils.equals(MD5Utils.fileMD5(file), downloadData.getMd5()), file);
                    } else {  // 无md5不用校验 直接返回
                        onCallback(onDownloaderListener, true, file);
                    }
                }
            });
        } else {
            // The cached file passed the name and content md5 checks, so no network request is
            // made.
            onCallback(onDownloaderListener, true, file);
        }
    }


    /**
     * 同步的下载 不解压
     *
     * @param context
     * @param ypdDownloadData
     * @param onDownloaderListener
     */
    public static void downloadSync(Context context, YPDDownloadData ypdDownloadData, OnYPDDownloaderListener onDownloaderListener) {

        // 获取需要下载的文件
        File file = getTargetFile(context, ypdDownloadData);

        // 是否下载成功
        boolean success = true;

        // 下载参数校验
        if (ypdDownloadData == null || TextUtils.isEmpty(ypdDownloadData.getUrl()) || file == null) {
            success = false;
        } else {
            // 文件不存在 或者md5不同
            if (needDownloadFile(file, ypdDownloadData.getMd5())) {
                // This runs on the caller's thread, and the listener is called only after this
                // call returns at the end of the method.
                success = YPDDownloadUtils.downloadFileSync(ypdDownloadData.getUrl(), file);
                //  校验md5是否正确
                if (success && !TextUtils.isEmpty(ypdDownloadData.getMd5())) {
                    success = TextUtils.equals(MD5Utils.fileMD5(file), ypdDownloadData.getMd5());
                }
            }
        }

        onCallback(onDownloaderListener, success, file);
    }


    /**
     * 删除下载缓存目录
     *
     * @param context
     */
    public static boolean clearCache(Context context) {
        // 下载的路径
        String path = getDefaultPath(context);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // 下载文件目录存在
            if (file.exists() && file.isDirectory()) {
                // The whole ypd_download_cache tree, including extracted folders, is removed, and
                // the result of deleteDir is returned.
                return YPDZipUtils.deleteDir(file);
            }
        }
        return false;
    }

    /**
     * 下载回调
     *
     * @param onDownloaderListener
     * @param success
     * @param file
     */
    private static void onCallback(OnYPDDownloaderListener onDownloaderListener, boolean success, File file) {
        if (onDownloaderListener != null) {
            // A reported success with a null file still becomes onError, so onSuccess never
            // receives a null path.
            if (success && file != null) {
                onDownloaderListener.onSuccess(file.getPath());
            } else {
                onDownloaderListener.onError();
            }
        }
    }

    /**
     * 根据下载参数获取目标文件
     *
     * @param context
     * @param ypdDownloadData
     * @return
     */
    private static File getTargetFile(Context context, YPDDownloadData ypdDownloadData) {
        // A null URL gives a null file, which callers report as a failure.
        if (ypdDownloadData != null && ypdDownloadData.getUrl() != null) {
            // 下载的路径
            String path = getDefaultPath(context);
            if (!TextUtils.isEmpty(path)) {
                File cacheDir = new File(path);
                // 如果下载文件根目录不存在 直接构建 只能创建一层 如果不存在就走下面的流程 直接new file 文件
                if (!cacheDir.exists()) {
                    // mkdir creates a single level. If it fails, the new File calls below still
                    // build a path, and the failure shows only when the file is written.
                    cacheDir.mkdir();
                }
                // 下载文件二级目录的
                if (!TextUtils.isEmpty(ypdDownloadData.getDir())) {
                    // The caller-supplied subfolder is joined unchecked. It may contain "..",
                    // which is why the containment check below runs on the final paths.
                    path = path + File.separator + ypdDownloadData.getDir();
                }
                if (!TextUtils.isEmpty(path)) {
                    File fileDir = new File(path);
                    File targetFile = new File(path, filenameForUrl(ypdDownloadData.getUrl(), ypdDownloadData.getMd5()));
                    // Canonical paths resolve ".." segments. For example, dir "../other" resolves
                    // to cache/other, which is outside cache/ypd_download_cache, so null is
                    // returned and the download fails.
                    if (!isWithinDir(cacheDir, fileDir) || !isWithinDir(cacheDir, targetFile)) {
                        return null;
                    }
                    if (!fileDir.exists()) {
                        // Again only one level is created, so a dir like "a/b" whose "a" does not
                        // exist is left uncreated.
                        fileDir.mkdir();
                    }
                    return targetFile;
                }
            }
        }
        return null;
    }

    /**
     * 判断文件是否位于指定目录内(或就是该目录)
     *
     * @param baseDir
     * @param file
     * @return
     */
    private static boolean isWithinDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator suffix keeps a sibling such as ypd_download_cache2 from passing as a
            // child of ypd_download_cache.
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // If the canonical path cannot be resolved, the file counts as outside, so
            // getTargetFile returns null.
            return false;
        }
    }

    /**
     * 根据file文件和md5验证是否需要下载文件
     *
     * @param file
     * @param md5
     * @return
     */
    private static boolean needDownloadFile(File file, String md5) {

        // 是否需要下载文件
        boolean needDownloadFile = true;

        // A cached file is kept only when it is non-empty, an md5 is given, the name starts with
        // that md5 and its content hash equals it. Any other existing regular file is deleted, so
        // an empty md5 always means a fresh download.
        if (file != null && file.exists() && file.isFile() && file.length() != 0) {
            if (!TextUtils.isEmpty(md5) && file.getName().startsWith(md5) && TextUtils.equals(MD5Utils.fileMD5(file), md5)) {
                needDownloadFile = false;
            } else {
                file.delete();
            }
        }

        // 需要下载文件但有文件存在 删除文件

        if (needDownloadFile && file.exists()) {
            // This catches what the first branch skipped, such as a zero-length file or an empty
            // directory at that path.
            file.delete();
        }

        return needDownloadFile;
    }


    /**
     * 默认下载路径为缓存目录+ ypd_download_cache
     *
     * @return
     */
    public static String getDefaultPath(Context context) {
        // For example, a cache dir /data/x/cache gives /data/x/cache/ypd_download_cache. A null
        // context gives "", which getTargetFile and clearCache treat as failure.
        return context != null ? context.getCacheDir().getPath() + File.separator + "ypd_download_cache" : "";
    }


    /**
     * md5_文件名 或者 cache_url
     *
     * @param url
     * @param md5
     * @return Name of a file corresponding to a url
     */
    public static String filenameForUrl(String url, String md5) {
        LogUtils.d(TAG, "url is " + url);
        StringBuilder filename = new StringBuilder();
        // md5前缀
        if (!TextUtils.isEmpty(md5)) {
            filename.append(md5).append("_");
        }

        if (!TextUtils.isEmpty(url) && url.contains("/") && (url.lastIndexOf("/") + 1) < url.length()) {
            return filename.append(url.substring(url.lastIndexOf("/") + 1)).toString();
        }

        return "cache_" + url;
    }

}
