/*
 * Holds the outcome of a finished Volley request: the request, plus a response, an error or both,
 * chosen by constructor. Fields a constructor does not set stay null, so readers must check each
 * before use.
 */
package com.xiaomi.shop2.event;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 网络请求结束的事件
 */
public class NetworkCompletedEvent {
    public NetworkResponse mNetworkResponse;
    public Request mRequest;
    public VolleyError mError;

    /**
     * Success form: mError stays null here.
     */
    public NetworkCompletedEvent(NetworkResponse response, Request request) {
        mNetworkResponse = response;
        mRequest = request;
    }

    public NetworkCompletedEvent(NetworkResponse response, Request<?> request, VolleyError error) {
        mNetworkResponse = response;
        mRequest = request;
        mError = error;
    }

    public NetworkCompletedEvent(Request<?> request, VolleyError error) {
        mRequest = request;
        mError = error;
    }
}
