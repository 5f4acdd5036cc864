/*
 * Holds a URL, a wait time and a network queue size, each set once by the constructor.
 */
package com.xiaomi.shop2.alive;

public class RequestInfo {
    public String mUrl;
    public int mWaitTime;
    public int mNetworkQueueSize;

    public RequestInfo(String url, int waitTime, int queueSize) {
        mUrl = url;
        mWaitTime = waitTime;
        mNetworkQueueSize = queueSize;
    }
}
