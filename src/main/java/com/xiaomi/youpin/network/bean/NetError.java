package com.xiaomi.youpin.network.bean;

/**
 * 网络请求错误：HTTP 或业务错误码与描述
 */
public class NetError {
    private final int code;
    private final String detail;

    public NetError(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "NetError{code=" + code + ", detail='" + detail + "'}";
    }
}
