/*
 * Immutable pair of an integer error code and a text detail; toString gives, for example, "code:
 * 5, detail: timeout " with a trailing space.
 */
package com.xiaomi.youpin.common.base;

/**
 * 错误码与描述
 */
public class YouPinError {
    private final int code;
    private final String detail;

    public YouPinError(int code, String detail) {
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
        return "code: " + code + ", detail: " + detail + " ";
    }
}
