/*
 * Raw response pair of HTTP status code and body text; both fields are public and mutable.
 */
package com.xiaomi.youpin.network.bean;

/**
 * 网络请求的原始结果：响应体文本与 HTTP 状态码
 */
public class NetResult {
    public int code;
    public String result;

    public NetResult(int code, String result) {
        this.code = code;
        this.result = result;
    }
}
