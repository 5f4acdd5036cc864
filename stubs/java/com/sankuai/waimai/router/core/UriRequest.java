// Stand-in for WMRouter (not served): one routing request: a context, a target path and extras.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.os.Bundle;

public class UriRequest {
    public static final int CODE_SUCCEED = 200;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    private final Context mContext;
    private final String mUri;
    private final Bundle mExtras = new Bundle();
    private OnCompleteListener mOnCompleteListener;

    public UriRequest(Context context, String uri) {
        mContext = context;
        mUri = uri;
    }

    public Context getContext() {
        return mContext;
    }

    public String getUri() {
        return mUri;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public OnCompleteListener getOnCompleteListener() {
        return mOnCompleteListener;
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        mOnCompleteListener = listener;
        return this;
    }
}
