/*
 * Mutable holder for a download's source URL and target file path; each setter returns this so
 * calls can be chained.
 */
package com.xiaomi.youpin.network.bean;

/**
 * 下载任务：地址与保存的文件路径
 */
public class DownloadFileInfo {
    private String url;
    private String filePath;

    public String getUrl() {
        return url;
    }

    public DownloadFileInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public DownloadFileInfo setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }
}
