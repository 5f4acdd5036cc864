/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class Request<T> implements Comparable<Request<T>> {
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    public enum Priority { LOW, NORMAL, HIGH, IMMEDIATE }

    protected int mMethod;
    protected String mUrl;
    protected Response.Listener<T> mListener;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;
    private Object mTag;
    private Integer mSequence;
    protected Priority mPriority = Priority.NORMAL;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private RequestQueue mRequestQueue;
    private long mQueuedAt;
    private int mWaitTime;
    private int mNetworkQueueSize;

    public Request(int method, String url, Response.Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    public int getMethod() { return mMethod; }
    public String getUrl() { return mUrl; }
    public void setUrl(String url) { mUrl = url; }
    /**
     * Here every method keys the cache by URL alone, while the Volley library puts the method
     * number in front for any method but GET, so a POST and a GET to one URL share a key only in
     * this stub.
     */
    public String getCacheKey() { return mUrl; }
    public Request<?> setTag(Object tag) { mTag = tag; return this; }
    public Object getTag() { return mTag; }
    public Response.Listener<T> getListener() { return mListener; }

    public void cancel() { mCanceled = true; }
    public boolean isCanceled() { return mCanceled; }

    public Map<String, String> getHeaders() throws AuthFailureError { return new HashMap<String, String>(); }
    protected Map<String, String> getParams() throws AuthFailureError { return null; }
    protected String getParamsEncoding() { return DEFAULT_PARAMS_ENCODING; }
    public String getBodyContentType() { return "application/x-www-form-urlencoded; charset=" + getParamsEncoding(); }

    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    protected static byte[] encodeParameters(Map<String, String> params, String encoding) {
        try {
            return encodeParametersToString(params, encoding).getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }

    protected static String encodeParametersToString(Map<String, String> params, String encoding) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null key is skipped and a null value is sent as an empty string, while the
                // Volley library throws IllegalArgumentException for either.
                if (e.getKey() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encoding));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
        return sb.toString();
    }

    public final Request<?> setShouldCache(boolean shouldCache) { mShouldCache = shouldCache; return this; }
    public final boolean shouldCache() { return mShouldCache; }
    public Priority getPriority() { return mPriority; }
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) { mRetryPolicy = retryPolicy; return this; }
    public RetryPolicy getRetryPolicy() { return mRetryPolicy; }
    public final int getTimeoutMs() { return mRetryPolicy.getCurrentTimeout(); }

    Request<?> setRequestQueue(RequestQueue queue) { mRequestQueue = queue; return this; }
    final void setSequence(int sequence) { mSequence = sequence; }

    /** Set by the queue: when the request was added and how many were waiting then. */
    final void markQueued(int queueSize) { mQueuedAt = System.currentTimeMillis(); mNetworkQueueSize = queueSize; }
    final void markStarted() { mWaitTime = (int) (System.currentTimeMillis() - mQueuedAt); }
    /** Time (ms) the request waited in the queue before its network call began. */
    public int getWaitTime() { return mWaitTime; }
    /** Requests in the queue when this one was added. */
    public int getNetworkQueueSize() { return mNetworkQueueSize; }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response) throws VolleyError;

    protected VolleyError parseNetworkError(VolleyError volleyError) { return volleyError; }

    public void deliverStart() {
        if (mListener != null) mListener.onStart();
    }

    public void deliverResponse(T response, boolean fromCache) {
        if (mListener != null) mListener.onSuccess(response, fromCache);
    }

    public void deliverError(VolleyError error) {
        if (mListener != null) mListener.onError(error);
    }

    public void deliverFinish() {
        if (mListener != null) mListener.onFinish();
    }

    @Override
    public int compareTo(Request<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        return left == right ? mSequence - other.mSequence : right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + getUrl() + " " + getPriority() + " " + mSequence;
    }
}
