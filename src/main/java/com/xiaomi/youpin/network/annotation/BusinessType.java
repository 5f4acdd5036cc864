package com.xiaomi.youpin.network.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 请求的业务类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BusinessType {
    /**
     * http或https的链接
     */
    int HttpOrHttps = 1;

    /**
     * 上传文件
     */
    int UploadFile = 2;

    /**
     * 下载文件
     */
    int DownloadFile = 3;

    /**
     * 下载文件-带Range
     */
    int DownloadFileWithRange = 4;
}
