/*
 * Extends the common response type with the raw response text, which is stored and returned as-is.
 */
package com.xiaomi.jr.model;

public class MiFiResponse<T> extends com.xiaomi.jr.common.model.MiFiResponse<T> {

    private String mRaw;

    public void setRaw(String raw) {
        this.mRaw = raw;
    }

    public String getRaw() {
        return mRaw;
    }
}
