/*
 * Immutable result of a bundle download that pairs a status or error code and a message with the
 * response stream. This class only carries the stream and never reads or closes it.
 */
package com.xiaomi.youpin.bundle.net.bean;

import java.io.InputStream;

/**
 * 下载 bundle 的结果：HTTP 状态码（或错误码）、描述与响应流
 */
public class BundleDownloadInfo {
    private final int code;
    private final String msg;
    private final InputStream inputStream;

    public BundleDownloadInfo(int code, String msg, InputStream inputStream) {
        this.code = code;
        this.msg = msg;
        this.inputStream = inputStream;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
