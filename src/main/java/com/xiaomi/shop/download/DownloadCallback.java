/*
 * Callbacks that the application layer implements to follow one download by its URL: start,
 * progress, pause, completion with a file path, or failure with an ErrorType.
 */
package com.xiaomi.shop.download;

public interface DownloadCallback {

    void onDownloadStart(String url, String filePath);

    void onDownloadUpdate(String url, float progress, long downloadedSize, long totalSize);

    void onDownloadPause(String url, String filePath);

    //供应用层处理下载完成命令
    void onDownloadComplete(String url, String filePath);

    void onDownloadFail(String url, ErrorType errorType);

}
