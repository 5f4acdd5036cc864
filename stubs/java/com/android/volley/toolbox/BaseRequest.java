/* Stand-in for the maker's Volley fork (listener with onStart/onSuccess/onError/onFinish, request builders); the fork can't be had. Called members only. */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A request made by a builder: url, method, params, headers, body, cache and gzip settings. */
public abstract class BaseRequest<T> extends Request<T> {
    protected Map<String, String> mHeaders;
    protected Map<String, String> mParams;
    protected List<String> mIgnoreCacheKeys;
    protected boolean mGzipEnabled;
    protected byte[] mRequestBody;
    protected boolean mStat;

    @SuppressWarnings("unchecked")
    public BaseRequest(Builder<?> builder) {
        super(builder.mMethod, builder.mUrl, (Response.Listener<T>) builder.mListener);
        mHeaders = builder.mHeaders;
        mParams = builder.mParams;
        mIgnoreCacheKeys = builder.mIgnoreCacheKeys;
        mGzipEnabled = builder.mGzipEnabled;
        mRequestBody = builder.mRequestBody;
        mStat = builder.mStat;
        setShouldCache(builder.mShouldCache);
        if (builder.mPriority != null) mPriority = builder.mPriority;
        setTag(builder.mTag);
        if (mMethod == Method.GET && !mParams.isEmpty()) {
            String query = encodeParametersToString(mParams, getParamsEncoding());
            mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + query;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (mGzipEnabled) mHeaders.put("Accept-Encoding", "gzip");
        return mHeaders;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mRequestBody != null) return mRequestBody;
        return mMethod == Method.GET ? null : super.getBody();
    }

    /** The url and the sorted params, less the keys that must not split the cache. */
    @Override
    public String getCacheKey() {
        TreeMap<String, String> keyParams = new TreeMap<String, String>(mParams);
        for (String k : mIgnoreCacheKeys) keyParams.remove(k);
        return getMethod() + ":" + getUrl() + "#" + keyParams;
    }

    public static class Builder<B extends Builder<B>> {
        protected int mMethod = Method.POST;
        protected String mUrl;
        protected Object mTag;
        protected Response.Listener<?> mListener;
        protected boolean mShouldCache = false;
        protected boolean mGzipEnabled = false;
        protected boolean mStat = true;
        protected Request.Priority mPriority;
        protected byte[] mRequestBody;
        protected Map<String, String> mHeaders = new HashMap<String, String>();
        protected Map<String, String> mParams = new HashMap<String, String>();
        protected List<String> mIgnoreCacheKeys = new ArrayList<String>();

        @SuppressWarnings("unchecked")
        protected B self() { return (B) this; }

        public B setUrl(String url) { mUrl = url; return self(); }
        public B setMethod(int method) { mMethod = method; return self(); }
        public B setTag(Object tag) { mTag = tag; return self(); }
        public B setListner(Response.Listener<?> listener) { mListener = listener; return self(); }
        /** With stat off, the request is left out of the API performance records. */
        public B setListner(Response.Listener<?> listener, boolean stat) { mListener = listener; mStat = stat; return self(); }
        public B setShouldCache(boolean shouldCache) { mShouldCache = shouldCache; return self(); }
        public B setGzipEnabled(boolean gzip) { mGzipEnabled = gzip; return self(); }
        public B setPriority(Request.Priority priority) { mPriority = priority; return self(); }
        public B setRequestBody(byte[] body) { mRequestBody = body; return self(); }

        public B addHeader(String key, String value) {
            if (key != null && value != null) mHeaders.put(key, value);
            return self();
        }

        public B addParams(String key, Object value) {
            if (key != null && value != null) mParams.put(key, String.valueOf(value));
            return self();
        }

        public B addParams(Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) addParams(e.getKey(), e.getValue());
            }
            return self();
        }

        public B addIgnoreCacheKey(String key) { mIgnoreCacheKeys.add(key); return self(); }

        public String getUrl() { return mUrl; }
        public Map<String, String> getParams() { return mParams; }
    }
}
