package com.xiaomi.miot.store.utils.entity;

/**
 * Errors of one RN tab page within a window: how many, and when the window began.
 */
public class RNPageErrorBean {
    private int errorCount;
    private long firstErrorTime;

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public long getFirstErrorTime() {
        return firstErrorTime;
    }

    public void setFirstErrorTime(long firstErrorTime) {
        this.firstErrorTime = firstErrorTime;
    }
}
