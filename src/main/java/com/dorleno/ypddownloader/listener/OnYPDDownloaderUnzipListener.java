/*
 * Adds an unzip outcome pair, a folder path or a bare error, to the download callback.
 */
package com.dorleno.ypddownloader.listener;

/**
 * 下载并解压：先回调下载结果（onSuccess / onError），需要解压时再回调解压结果
 */
public interface OnYPDDownloaderUnzipListener extends OnYPDDownloaderListener {

    void onUnzipSuccess(String folderPath);

    void onUnzipError();
}
