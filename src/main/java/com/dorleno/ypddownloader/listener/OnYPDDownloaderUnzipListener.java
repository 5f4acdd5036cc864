package com.dorleno.ypddownloader.listener;

/**
 * 下载并解压：先回调下载结果，再回调解压结果
 */
public interface OnYPDDownloaderUnzipListener {
    void onSuccess(String filePath);

    void onError();

    void onUnzipSuccess(String folderPath);

    void onUnzipError();
}
