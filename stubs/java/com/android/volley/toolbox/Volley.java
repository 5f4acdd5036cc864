/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.io.File;

public class Volley {
    private static final String DEFAULT_CACHE_DIR = "volley";

    public static HttpStack createStack() {
        return new HurlStack();
    }

    public static RequestQueue newRequestQueue(Context context, HttpStack stack, int threadPoolSize) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
                new BasicNetwork(stack == null ? createStack() : stack), threadPoolSize);
        queue.start();
        return queue;
    }

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null, 4);
    }
}
