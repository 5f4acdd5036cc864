/*
 * A process-wide singleton facade that forwards download, batch download, unzip and cache-clearing
 * requests to the static manager classes, so callers and the React Native bridge go through one
 * entry point. It also holds an optional custom download interface that callers set and read.
 */
package com.dorleno.ypddownloader;

import android.content.Context;

import com.dorleno.ypddownloader.listener.OnYPDDownloadInterface;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderListListener;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderListener;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderUnzipListener;
import com.dorleno.ypddownloader.listener.OnYPDUnzipListener;
import com.dorleno.ypddownloader.pojo.YPDDownloadData;
import com.dorleno.ypddownloader.pojo.YPDUnzipData;

import java.util.List;

public class YPDDownloader {

    public static final String ypdDownloaderModule = "YPDDownloaderModule";

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * reference to an object that is still being constructed.
     */
    private volatile static YPDDownloader ypdDownloader;

    // 下载拦截接口 默认接口为空 自己实现
    private OnYPDDownloadInterface downloadInterface;

    // 单例模式 私有构造
    private YPDDownloader() {
    }

    // getInstance
    public static YPDDownloader getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (ypdDownloader == null) {
            synchronized (YPDDownloader.class) {
                if (ypdDownloader == null) {
                    ypdDownloader = new YPDDownloader();
                }
            }
        }
        return ypdDownloader;
    }


    /**
     * 自定义下载替换接口
     *
     * @return
     */
    public OnYPDDownloadInterface getDownloadInterface() {
        return downloadInterface;
    }

    /**
     * 设置默认的 YPDDownloaderInterface 实现类
     *
     * @param downloadInterface
     */
    public void setDownloadInterface(OnYPDDownloadInterface downloadInterface) {
        // Stored as given, with no null check; a later call replaces the earlier value.
        this.downloadInterface = downloadInterface;
    }

    /**
     * 下载并解压
     *
     * @param context
     * @param downloadData
     * @param onUnzipDownloaderListener
     */
    public void download(Context context, YPDDownloadData downloadData, OnYPDDownloaderUnzipListener onUnzipDownloaderListener) {
        // A listener whose static type is OnYPDDownloaderUnzipListener also fits the download-only
        // overload, so Java picks this more specific overload for it. That is how an unzip
        // listener gets the unzip callbacks.
        YPDDownloaderManager.downloadAndUnzip(context, downloadData, onUnzipDownloaderListener);
    }

    /**
     * 只下载
     *
     * @param context
     * @param downloadData
     * @param onDownloaderListener
     */
    public void download(Context context, YPDDownloadData downloadData, OnYPDDownloaderListener onDownloaderListener) {
        YPDDownloaderManager.downloadAsync(context, downloadData, onDownloaderListener);
    }

    /**
     * 批量下载
     *
     * @param context
     * @param downloadDataList
     * @param ypdDownloaderListListener
     */
    public void downloadList(Context context, List<YPDDownloadData> downloadDataList, OnYPDDownloaderListListener ypdDownloaderListListener) {
        YPDDownloadListManager.downloadList(context, downloadDataList, ypdDownloaderListListener);
    }

    /**
     * 解压
     *
     * @param ypdUnzipData
     * @param onUnzipListener
     */
    public void unzipFile(YPDUnzipData ypdUnzipData, OnYPDUnzipListener onUnzipListener) {
        YPDUnzipManager.unZipFile(ypdUnzipData, onUnzipListener);
    }

    /**
     * 清除缓存
     *
     * @param context
     * @return
     */
    public boolean clearCache(Context context) {
        // Returns false when the context is null or the cache directory does not exist, not only
        // when deletion fails.
        return YPDDownloaderManager.clearCache(context);
    }

    public String getRNModuleName() {
        return ypdDownloaderModule;
    }

    public String getWXModuleName() {
        return ypdDownloaderModule;
    }

}
