/*
 * Lazily creates a single Volley request queue and adds requests to it. getRequestQueue builds the
 * queue from the application instance if init has not been called yet.
 */
package com.xiaomi.mobilestats.controller;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.http.OkHttpStack;

public class RequestController {
	private static final int MAIN_NET_THREAD_NUM = 2;
    private static RequestController instance;
    protected RequestQueue mRequestQueue;
    protected OkHttpStack mStack;

    public static RequestController getInstance() {
        // Created on the first call; every caller then shares this instance and its queue.
        if (instance == null){
            instance = new RequestController();
        }
        return instance;
    }

    public void init(Context context) {
        // From API 9 on, the queue uses OkHttpStack; below that a null stack is passed, leaving
        // the choice to Volley. Both paths pass MAIN_NET_THREAD_NUM (2) as the third argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        	 mStack = new OkHttpStack();
             mRequestQueue = Volley.newRequestQueue(context, mStack, MAIN_NET_THREAD_NUM);
        }else {
        	 mRequestQueue = Volley.newRequestQueue(context, null, MAIN_NET_THREAD_NUM);
        }
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            init(ShopApp.instance);
            return mRequestQueue;
        }
    }

    public Request addRequest(final Request request) {
    	return getRequestQueue().add(request);
    }
}
