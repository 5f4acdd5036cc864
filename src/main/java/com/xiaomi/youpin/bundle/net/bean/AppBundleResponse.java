/*
 * Gson target for the app-level bundle reply, holding a status code and a BundleResponseInfo
 * payload; getAppBundleInfo treats a null data as a failure.
 */
package com.xiaomi.youpin.bundle.net.bean;

import java.io.Serializable;

public class AppBundleResponse implements Serializable {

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
