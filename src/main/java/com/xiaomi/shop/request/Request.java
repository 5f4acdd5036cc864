/*
 * Holds a URL, its parameters and a status, and sends them with HttpURLConnection. Parameters keep
 * insertion order and go in the query for GET or in a form body for POST, both UTF-8 encoded; the
 * reply is read only on HTTP 200. A failure in requestString sets the status to service
 * unavailable, and later getStatus calls on this object keep returning it, while the empty URL and
 * network checks are made fresh on each call.
 */
package com.xiaomi.shop.request;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.util.Device;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One call to the shop's legacy API: a URL and its form parameters, posted on the calling
 * thread with the cookies the app keeps for the URL (the sign-in's). getStatus tells whether it
 * may be sent (0 = ready), requestJSON sends it and returns the parsed reply, or null when the
 * reply is missing or not JSON.
 */
public class Request {
    private static final String TAG = "Request";

    public static final int STATUS_OK = 0;
    public static final int STATUS_NETWORK_UNAVAILABLE = 1;
    public static final int STATUS_URL_EMPTY = 2;
    public static final int STATUS_SERVICE_UNAVAILABLE = 3;

    /**
     * Connect and read each time out after 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    private final String mUrl;
    /**
     * Insertion order, so the encoded parameters come out in the order added.
     */
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    /**
     * Set only by requestString on a failure and never set back.
     */
    private int mStatus = STATUS_OK;
    private String mHttpMethod = "POST";

    public Request(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void addParam(String key, String value) {
        if (key != null) {
            // A null value is kept as an empty one so encoding never meets null; a null key is
            // ignored, and a repeated key replaces its value in its first position.
            mParams.put(key, value == null ? "" : value);
        }
    }

    public void setHttpMethod(String method) {
        mHttpMethod = method;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public int getStatus() {
        // Checked in this order: empty URL, then connectivity (skipped when no context is set),
        // then the last request's outcome.
        if (TextUtils.isEmpty(mUrl)) {
            return STATUS_URL_EMPTY;
        }
        if (ShopApp.getContext() != null && !Utils.Network.isNetWorkConnected(ShopApp.getContext())) {
            return STATUS_NETWORK_UNAVAILABLE;
        }
        return mStatus;
    }

    public static String getUserAgent() {
        return "MiShop/" + Device.SHOP_VERSION_STRING + " (Android " + Device.RELEASE + "; "
                + Device.MODEL + ")";
    }

    public JSONObject requestJSON() {
        String body = requestString();
        // null covers non-200 replies and any failure to connect, send or read.
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            LogUtil.d(TAG, "reply is not JSON: " + mUrl);
            return null;
        }
    }

    public String requestString() {
        HttpURLConnection conn = null;
        try {
            // Any method other than GET, in any letter case, is sent as POST.
            boolean get = "GET".equalsIgnoreCase(mHttpMethod);
            String query = encodeParams();
            // For GET the query is appended with ? or, when the URL already has one, with &; e.g.
            // a/b?x=1 plus k=v becomes a/b?x=1&k=v.
            String url = get && query.length() > 0 ? mUrl + (mUrl.contains("?") ? "&" : "?") + query : mUrl;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestProperty("User-Agent", getUserAgent());
            // The cookie is looked up for the final URL, query included.
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            conn.setRequestMethod(get ? "GET" : "POST");
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // Any code other than 200 counts as service unavailable and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                mStatus = STATUS_SERVICE_UNAVAILABLE;
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Stops at end of stream, when read returns -1.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the reply declares.
            return buf.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.d(TAG, "request failed: " + mUrl + " " + e);
            mStatus = STATUS_SERVICE_UNAVAILABLE;
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return for a non-200 code.
                conn.disconnect();
            }
        }
    }

    /**
     * Gives key=value pairs joined by &, e.g. {a=1, q=x y} gives a=1&q=x+y; empty when there are
     * no parameters.
     */
    private String encodeParams() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
