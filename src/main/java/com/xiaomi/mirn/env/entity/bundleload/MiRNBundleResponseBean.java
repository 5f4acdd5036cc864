package com.xiaomi.mirn.env.entity.bundleload;

import java.io.Serializable;

/**
 * The bundle server's answer in the shape the bundle loader reads: code, trace id and the
 * bundle info of the app (data), whichever server format it came in.
 */
public class MiRNBundleResponseBean implements Serializable {
    private int code;
    private String traceId;
    private MiRNBundleResponseInfoBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public MiRNBundleResponseInfoBean getData() {
        return data;
    }

    public void setData(MiRNBundleResponseInfoBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MiRNBundleResponseBean{code=" + code + ", traceId='" + traceId + "', data=" + data + '}';
    }
}
