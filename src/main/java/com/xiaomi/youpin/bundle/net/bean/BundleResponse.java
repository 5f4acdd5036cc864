/*
 * Gson target for a single-bundle reply, with the same shape as AppBundleResponse; getBundleInfo
 * passes it on even when data is null, so callers must check data.
 */
package com.xiaomi.youpin.bundle.net.bean;

import java.io.Serializable;

/**
 * Describe： 单个bundle的响应结果
 */
public class BundleResponse implements Serializable {

    private int code;

    private BundleResponseInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BundleResponseInfo getData() {
        return data;
    }

    public void setData(BundleResponseInfo data) {
        this.data = data;
    }

}
