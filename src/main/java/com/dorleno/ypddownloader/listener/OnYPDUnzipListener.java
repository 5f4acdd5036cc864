/*
 * Unzip callback: the output folder path on success, no detail on error.
 */
package com.dorleno.ypddownloader.listener;

/**
 * 解压结果
 */
public interface OnYPDUnzipListener {
    void onSuccess(String folderPath);

    void onError();
}
