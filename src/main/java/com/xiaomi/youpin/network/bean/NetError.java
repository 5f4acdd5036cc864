/*
 * Network error that reuses YouPinError's code and detail and adds only a readable toString for
 * logs.
 */
package com.xiaomi.youpin.network.bean;

import com.xiaomi.youpin.common.base.YouPinError;

/**
 * 网络请求错误：HTTP 或业务错误码与描述
 */
public class NetError extends YouPinError {

    public NetError(int code, String detail) {
        super(code, detail);
    }

    @Override
    public String toString() {
        return "NetError{code=" + getCode() + ", detail='" + getDetail() + "'}";
    }
}
