/*
 * Single-download callback: a file path on success, no detail on error.
 */
package com.dorleno.ypddownloader.listener;

/**
 * 下载结果
 */
public interface OnYPDDownloaderListener {
    void onSuccess(String filePath);

    void onError();
}
