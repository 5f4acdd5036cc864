package com.xiaomi.plugin;

import com.xiaomi.youpin.common.base.YouPinError;

/** The error of a host request: a code and its detail. */
public class Error extends YouPinError {

    public Error(int code, String detail) {
        super(code, detail);
    }

    @Override
    public String toString() {
        return "Error{code=" + getCode() + ", detail='" + getDetail() + "'}";
    }
}
