/*
 * Batch callback: a list of file paths on success, no detail on error.
 */
package com.dorleno.ypddownloader.listener;

/**
 * 批量下载结果（按输入顺序的文件路径）
 */
public interface OnYPDDownloaderListListener {
    void onSuccess(java.util.List<String> filePaths);

    void onError();
}
