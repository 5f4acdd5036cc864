/*
 * Starts an HTTP POST without waiting for it. Each call wraps a new HttpRequest in an HttpTask and
 * queues it on the shared pool.
 */
package com.xiaomi.spmstatsdk.http;

public class FastHttp {

    public static void sendRequest(String url, byte[] requestBody, HttpCallbackListener listener) {
        IHttpRequest httpRequest = new HttpRequest();
        HttpTask httpTask = new HttpTask(url, requestBody, httpRequest, listener);
        ThreadPoolManager.getInstance().addTask(httpTask);
    }

}
