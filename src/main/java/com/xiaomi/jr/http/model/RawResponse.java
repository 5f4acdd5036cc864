package com.xiaomi.jr.http.model;

/**
 * A response that keeps the body text it was parsed from.
 */
public class RawResponse {
    private transient String mRaw;

    public String getRaw() {
        return mRaw;
    }

    public void setRaw(String raw) {
        mRaw = raw;
    }
}
