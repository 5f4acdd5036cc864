/*
 * Plain holder for a pending React Native request: the OkHttp client, request and callback, plus
 * the ISendRnRequest that the auth manager calls to resend it after a token refresh.
 */
package com.xiaomi.youpin.youpin_network.retry;

import com.xiaomi.youpin.youpin_network.ISendRnRequest;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RNHttpEntity {
    public OkHttpClient okHttpClient;
    public Request request;
    public Callback callback;
    public ISendRnRequest sendRnRequest;

    public RNHttpEntity() {
    }

    public RNHttpEntity(OkHttpClient okHttpClient, Request request,
                        Callback callback, ISendRnRequest iSendRnRequest) {
        this.okHttpClient = okHttpClient;
        this.request = request;
        this.callback = callback;
        this.sendRnRequest = iSendRnRequest;
    }
}
