package com.xiaomi.shop2.io.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.xiaomi.shop2.ShopApp;

import java.util.Map;

/**
 * The app's one request queue for the shop API: requests get the shared timeout, can be cleared
 * by tag.
 */
public class RequestQueueManager {
    private static final int MAIN_NET_THREAD_NUM = 4;
    private static final int DEFAULT_TIMEOUT_MS = 5000;

    private static RequestQueueManager instance;
    protected RequestQueue mRequestQueue;
    protected OkHttpStack mStack;
    protected Context mContext;
    private int mTimeoutMs = DEFAULT_TIMEOUT_MS;

    public static synchronized RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        if (mRequestQueue == null) {
            mStack = new OkHttpStack();
            mRequestQueue = Volley.newRequestQueue(context, mStack, MAIN_NET_THREAD_NUM);
        }
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            init(ShopApp.instance);
        }
        return mRequestQueue;
    }

    /**
     * A longer timeout the server asks for, used by every request added from now on.
     */
    public void resetQuestTimeoutMs(int timeoutMs) {
        mTimeoutMs = timeoutMs;
    }

    public <T> Request<T> addRequest(Request<T> request) {
        if (request == null) {
            return null;
        }
        request.setRetryPolicy(new DefaultRetryPolicy(mTimeoutMs, 1, 1.0f));
        return getRequestQueue().add(request);
    }

    /**
     * Cancels every request added with this tag; a null tag cancels nothing.
     */
    public void clearRequest(Object tag) {
        if (tag != null && mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * A POST to a shop API url whose data is read as clazz.
     */
    @SuppressWarnings("unchecked")
    public <T> Request<T> postApiRequest(Object tag, String url, Map<String, String> params, Class<?> clazz,
                                         boolean shouldCache, Response.Listener<T> listener) {
        ShopJSONRequest<T> request = ShopJSONRequest.builder()
                .setUrl(url)
                .setTag(tag)
                .addParams(params)
                .setClass(clazz)
                .setShouldCache(shouldCache)
                .setListner(listener)
                .build();
        return addRequest(request);
    }
}
