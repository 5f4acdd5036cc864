/*
 * Tracks every HttpURLConnection that the inherited HurlStack opens, so each one is disconnected
 * when its own request ends, or by shutdown if it is still open. createConnection puts the
 * connection in a shared list, guarded by locking on that list, and in a per-thread slot.
 * performRequest reads that slot afterwards to find its own connection. This works because the
 * inherited request path opens the connection on the calling thread.
 */
package com.xiaomi.shop2.io.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The HTTP stack of the picture downloader: plain HttpURLConnection; shutdown closes the
 * connections still open. A request's connection leaves the list, disconnected, once the request is
 * over.
 */
public class PicassoHurlStack extends HurlStack {
    private final List<HttpURLConnection> mConnections = new ArrayList<HttpURLConnection>();
    private final ThreadLocal<HttpURLConnection> mCurrent = new ThreadLocal<HttpURLConnection>();

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection conn = super.createConnection(url);
        synchronized (mConnections) {
            mConnections.add(conn);
        }
        mCurrent.set(conn);
        return conn;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        try {
            return super.performRequest(request, additionalHeaders);
        } finally {
            // The slot is cleared even when the request throws. Without this, a later request on
            // the same pooled thread could find and disconnect an earlier request's connection.
            HttpURLConnection conn = mCurrent.get();
            mCurrent.remove();
            if (conn != null) {
                conn.disconnect();
                synchronized (mConnections) {
                    mConnections.remove(conn);
                }
            }
        }
    }

    public void shutdown() {
        synchronized (mConnections) {
            for (HttpURLConnection conn : mConnections) {
                conn.disconnect();
            }
            mConnections.clear();
        }
    }
}
