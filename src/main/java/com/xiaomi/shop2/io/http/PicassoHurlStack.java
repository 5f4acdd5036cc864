package com.xiaomi.shop2.io.http;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The HTTP stack of the picture downloader: plain HttpURLConnection; shutdown closes the
 * connections still open.
 */
public class PicassoHurlStack extends HurlStack {
    private final List<HttpURLConnection> mConnections = new ArrayList<HttpURLConnection>();

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection conn = super.createConnection(url);
        synchronized (mConnections) {
            mConnections.add(conn);
        }
        return conn;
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
