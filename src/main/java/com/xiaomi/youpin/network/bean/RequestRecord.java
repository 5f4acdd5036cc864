/*
 * Holds state for one request: whether the remote call has finished, and a cached string. Every
 * accessor is synchronized on the instance, so threads see each other's writes.
 */
package com.xiaomi.youpin.network.bean;

public class RequestRecord {
    private boolean mIsRemoteFinished = false;
    /**
     * Starts as an empty string rather than null, so getCache returns null only after
     * setCache(null).
     */
    private String mCache = "";


    public synchronized boolean getRemoteFinished() {
        return mIsRemoteFinished;
    }

    public synchronized void setRemoteFinished(boolean finished) {
        mIsRemoteFinished = finished;
    }

    public synchronized String getCache() {
        return mCache;
    }

    public synchronized void setCache(String cache) {
        mCache = cache;
    }

}
