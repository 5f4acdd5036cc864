/*
 * Performs a single HTTP GET or POST with HttpURLConnection and returns the response body as a
 * string or as a JSONObject. Callers configure an instance fluently through url, method, param and
 * useGZip, then call request or requestJSON once, and mStatus moves from PENDING to RUNNING to
 * FINISHED. request builds the query and appends it to the URL for GET or keeps it as the body for
 * POST. innerRequest then opens the connection, writes the body and copies a 200 response into the
 * given stream. The onQueryCreated, onURLCreated and onConnectionCreated hooks return their input
 * unchanged and can be overridden to alter each stage.
 */
package com.norlatix.support.net;

import android.text.TextUtils;
import android.util.Log;

import com.norlatix.exception.ConnectionException;
import com.norlatix.exception.PaymentException;
import com.norlatix.exception.ResultException;
import com.norlatix.exception.ServerException;
import com.norlatix.register.function.IConnection;
import com.norlatix.sdk.common.data.SortedParameter;
import com.norlatix.sdk.common.utils.CommonLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class Connection implements IConnection {
    /**
     * Both timeouts are in milliseconds, 10 seconds each, and are applied to every connection.
     */
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 10000;
    public static final String TAG = "UPaySdk_Connection";

    public static enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    /**
     * volatile so that status changes made by the requesting thread are seen by other threads.
     */
    public volatile Status mStatus = Status.PENDING;

    /**
     * Only the exact upper-case strings "POST" and "GET" can be set; method() ignores any other
     * value.
     */
    public String mMethod = "POST";
    public String mResponse;
    public int mResponseCode;
    public URL mUrl;
    public SortedParameter mParameter;
    /**
     * When true, POST bodies are gzip-compressed and sent with gzip content headers.
     */
    public boolean mUseGzip = false;

    private boolean checkMethod(String method) {
        return TextUtils.equals("POST", method)
                || TextUtils.equals("GET", method);
    }

    private void innerRequest(URL url, String query, OutputStream output) throws PaymentException {
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            // Any method other than the exact "GET" is sent as POST.
            if (TextUtils.equals("GET", mMethod)) {
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
            }
            else {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            }

            if (mUseGzip) {
                connection.setRequestProperty("Content-Type", "application/gzip");
                connection.setRequestProperty("Content-Encoding", "gzip");
            }

            // Runs after timeouts, method and gzip headers are set but before connect, so an
            // override can add headers or return a different connection.
            connection = onConnectionCreated(connection);
            connection.connect();

            // A POST whose query is empty sends no body at all.
            if (TextUtils.equals("POST", mMethod) && !TextUtils.isEmpty(query)) {
                OutputStream outputStream = connection.getOutputStream();
                // close() on the GZIPOutputStream is what writes the gzip trailer; flush alone
                // leaves the body incomplete.
                if (mUseGzip) {
                    outputStream = new GZIPOutputStream(outputStream);
                }
                outputStream.write(query.getBytes());
                outputStream.flush();
                outputStream.close();
            }

            mResponseCode = connection.getResponseCode();
            // Only 200 counts as success. Any other code, including 201 or 204, throws
            // ServerException carrying that code.
            if (mResponseCode == HttpURLConnection.HTTP_OK) {
                // With a null output the body is never read and only the status is checked.
                if (null != output) {
                    BufferedInputStream inputStream = null;
                    try {
                        inputStream = new BufferedInputStream(
                                connection.getInputStream(), 8192);
                        byte b[] = new byte[1024];
                        int read;
                        while ((read = inputStream.read(b, 0, 1024)) > 0) {
                            output.write(b, 0, read);
                        }
                        output.flush();
                    } catch (IOException e) {
                        throw new ConnectionException(url,
                                "read file stream error ", e);
                    } catch (Exception e) {
                        throw new ConnectionException(url,
                                "error read/write data", e);
                    } finally {
                        if (null != inputStream) {
                            inputStream.close();
                        }
                    }
                }
            } else {
                throw new ServerException(mResponseCode, url);
            }
        } catch (PaymentException e) {
            throw e;
        } catch (Exception e){
            throw new ConnectionException(url, e);
        } finally {
            // Runs on every path, so the connection is released even after an error.
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    private String request() throws PaymentException {
        // Holds the whole body in memory, and toString decodes it with the platform default
        // charset.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        request(output);
        mResponse = output.toString();

        try {
            output.close();
        } catch (IOException e) {
            Log.d(TAG, "request failed", e);
        }

        return mResponse;
    }

    public SortedParameter getParameter() {
        // Created lazily, so later calls get the same object and param() adds to it.
        if (mParameter == null) {
            mParameter = new SortedParameter();
        }
        return mParameter;
    }

    public Map<String, Object> getParamsMap() {
        if (mParameter == null) {
            mParameter = new SortedParameter();
        }
        return mParameter.getParams();
    }

    public String getResponse() {
        return mResponse;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public URL getUrl() {
        return mUrl;
    }

    public IConnection method(String method) {
        if (checkMethod(method)) {
            mMethod = method;
        }
        return this;
    }

    public IConnection param(Map<String, Object> queries) {
        if (queries == null) {
            return this;
        }

        // The first non-null map seeds the parameter set; later maps are merged into it with
        // addAll.
        if (mParameter == null) {
            mParameter = new SortedParameter(queries);
        }
        else {
            mParameter.addAll(queries);
        }

        return this;
    }

    public String paramsToQuery(SortedParameter parameter) {
        // Returns early because the trailing-'&' removal below needs at least one pair.
        if (parameter.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // Keys are appended as they are and only values are URL-encoded as UTF-8, in the order of
        // the key set. For example, {a: "x y", b: 1} in that order gives "a=x+y&b=1".
        for (String key : parameter.getParams().keySet()) {
            builder.append(key).append("=");
            try {
                builder.append(URLEncoder.encode(parameter.get(key).toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.d(TAG, "handle param failed", e);
            }
            builder.append("&");
        }
        // Removes the '&' added after the last pair.
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    public void request(OutputStream output) throws PaymentException {
        // Only a PENDING connection may start, so each instance runs at most one request.
        switch (mStatus) {
        case PENDING:
            break;
        case RUNNING:
            throw new IllegalStateException("Cannot start: the connection is already running.");
        case FINISHED:
            throw new IllegalStateException("Cannot start: the connection has already finished.");
        }

        // Set before any work. If the request throws, the status stays RUNNING and any later start
        // on this instance throws.
        mStatus = Status.RUNNING;

        SortedParameter query = onQueryCreated(getParameter());

        // url() must have been called first, because mUrl is dereferenced here.
        String strUrl = mUrl.toString();
        if (TextUtils.equals("GET", mMethod)) {
            if (!query.isEmpty()) {
                if (TextUtils.isEmpty(mUrl.getQuery())) {
                    strUrl += "?" + paramsToQuery(query);
                }
                else {
                    strUrl += "&" + paramsToQuery(query);
                }
            }
        }

        URL url = null;
        try {
            url = new URL(strUrl);
        } catch (MalformedURLException e) {
            // A bad URL at this stage surfaces as an unchecked IllegalStateException, not as a
            // PaymentException.
            throw new IllegalStateException(e);
        }

        url = onURLCreated(url, query);
        // POST sends the encoded query as its body; GET passes "" because its query is already in
        // the URL.
        innerRequest(url,
                TextUtils.equals("POST", mMethod) ? paramsToQuery(query) : "", output);

        // Reached only when innerRequest returns normally.
        mStatus = Status.FINISHED;
    }

    public boolean checkURL(URL url) {
        return url != null;
    }

    public SortedParameter onQueryCreated(SortedParameter queries) {
        return queries;
    }

    public URL onURLCreated(URL url, SortedParameter queries) {
        return url;
    }

    public HttpURLConnection onConnectionCreated(HttpURLConnection connection) {
        return connection;
    }

    /**
     * Goes through the buffering request(), then parses mResponse; any parse failure is reported
     * as a ResultException.
     */
    public JSONObject requestJSON() throws PaymentException {
        request();
        try {
            return new JSONObject(mResponse);
        } catch (Exception e) {
            throw new ResultException(e);
        }
    }

    public void request(Callback callBack) {
    }

    /**
     * A malformed string throws IllegalArgumentException at once, while a URL that checkURL
     * rejects is only logged and leaves mUrl unchanged.
     */
    public IConnection url(String url) {
        URL parsed = null;
        try {
            parsed = new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("URL error: " + url);
        }

        if (checkURL(parsed)) {
            mUrl = parsed;
        } else {
            CommonLog.d(TAG, "url is illegal, " + url);
        }

        return this;
    }

    public IConnection useGZip(boolean useGZip) {
        mUseGzip = useGZip;
        return this;
    }
}
