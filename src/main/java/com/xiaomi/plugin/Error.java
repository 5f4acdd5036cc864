package com.xiaomi.plugin;

/** The error of a host request: a code and its detail. */
public class Error {
    private final int code;
    private final String detail;

    public Error(int code, String detail) {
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
        return "Error{code=" + code + ", detail='" + detail + "'}";
    }
}
