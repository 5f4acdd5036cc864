/*
 * Callback for one network request that receives a cached result, a remote result or a typed
 * error, and byte progress of both the request upload and the response download.
 */
package com.xiaomi.youpin.network.bean;

/**
 * R是网络返回结果的类型，E是返回错误的类型，E必须是NetError或其子类。
 */
public interface NetCallback<R, E extends NetError> {
    void onCache(R cacheResult);

    void onSuccess(R remoteResult);

    void onFailure(E error);

    void onRequestProgress(long bytesWritten, long contentLength, boolean done);

    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
