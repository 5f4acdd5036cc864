/*
 * Internal listener for download state changes, keyed by the DownloadRunnable instead of the URL.
 * Failures report a bare int type and a description.
 */
package com.xiaomi.shop.download;

/**
 * 状态回调接口
 */
public interface DownloadStatusListener {

    void onDownloadFail(DownloadRunnable runnable, int type, String des);

    void onDownloadStart(DownloadRunnable runnable);

    void onDownloadUpdate(DownloadRunnable runnable, long current, long total);

    void onDownloadPause(DownloadRunnable runnable);

    void onDownloadSuccess(DownloadRunnable runnable);

}
