/*
 * Adapts Picasso's Downloader interface to a Volley request queue built over a PicassoHurlStack.
 * load queues an uncached, gzip-enabled GET and blocks until a RequestFuture holds the stream.
 * addPicDownloadRequest puts other requests on the same queue, and shutdown passes on to the
 * stack.
 */
package com.xiaomi.shop2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.InputStreamRequest;
import com.android.volley.toolbox.RequestFuture;
import com.squareup.picasso.Downloader;
import com.xiaomi.shop2.io.http.PicassoHurlStack;
import com.xiaomi.shop2.io.http.PicassoVolley;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.ExecutionException;

public class VolleyDownloader implements Downloader{

    private RequestQueue mRequestQueue;
    private PicassoHurlStack mPicassoHurlStack;

    public VolleyDownloader(Context context) {
        mPicassoHurlStack = new PicassoHurlStack();
        mRequestQueue = PicassoVolley.newRequestQueue(context, mPicassoHurlStack);
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        RequestFuture<InputStream> future = RequestFuture.newFuture();
        InputStreamRequest request = InputStreamRequest.builder()
                .setMethod(Request.Method.GET)
                .setUrl(uri.toString())
                .setGzipEnabled(true)
                .setShouldCache(false)
                .setListner(future)
                .build();

        mRequestQueue.add(request);
        InputStream result = null;

        try {
            // get() blocks the calling thread until the request's listener receives either a
            // stream or an error.
            result = future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared, then reports the interrupt as an
            // InterruptedIOException, which load's IOException signature allows.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(e.toString());
        } catch (ExecutionException e) {
            // The ExecutionException wraps the Volley failure and becomes Picasso's
            // ResponseException, with the caller's network policy and a response code of 0.
            throw new ResponseException(e.toString(), networkPolicy, 0);
        }
        // false marks the stream as not served from cache, in line with setShouldCache(false)
        // above.
        return new Response(result, false);
    }

    public void addPicDownloadRequest(Request request) {
        mRequestQueue.add(request);
    }

    @Override
    public void shutdown() {
        // The stack's shutdown is called only on API level 14 and above; on older levels nothing
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mPicassoHurlStack.shutdown();
        }
    }
}
