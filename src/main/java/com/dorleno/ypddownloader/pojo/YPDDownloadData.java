/*
 * Carries the download parameters that the Weex module fills by Gson from the JS map keys url,
 * dir, md5 and needUnzip.
 */
package com.dorleno.ypddownloader.pojo;

import java.io.Serializable;

/**
 * @Description: 下载数据结构体
 */
public class YPDDownloadData implements Serializable {

    private String url;
    private String dir;
    private String md5;
    /**
     * A primitive, so it is false when the JS map omits the key, which makes the module report on
     * download success rather than wait for unzip.
     */
    private boolean needUnzip;

    public String getUrl() {
        return url;
    }

    public YPDDownloadData setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getDir() {
        return dir;
    }

    public YPDDownloadData setDir(String dir) {
        this.dir = dir;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public YPDDownloadData setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public boolean isNeedUnzip() {
        return needUnzip;
    }

    public YPDDownloadData setNeedUnzip(boolean needUnzip) {
        this.needUnzip = needUnzip;
        return this;
    }
}
