/*
 * Runnable that pushes the URL, listener and body into an IHttpRequest in its constructor, so the
 * request is fully set up before a pool thread calls execute from run.
 */
package com.xiaomi.spmstatsdk.http;

public class HttpTask implements Runnable {
    private final IHttpRequest mHttpRequest;

    public HttpTask(String url, byte[] requestBody, IHttpRequest httpRequest, HttpCallbackListener listener) {
        this.mHttpRequest = httpRequest;
        httpRequest.setUrl(url);
        httpRequest.setListener(listener);
        httpRequest.setRequestBody(requestBody);
    }

    @Override
    public void run() {
        this.mHttpRequest.execute();
    }
}
