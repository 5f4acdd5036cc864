// Stand-in for WMRouter (not served): a request that starts an activity, with extras, a request
// code and intent flags.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

public class DefaultUriRequest extends UriRequest {
    private int mRequestCode = -1;
    private int mIntentFlags;

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    /**
     * Only String extras can be added here, unlike WMRouter's DefaultUriRequest, which has
     * overloads for other extra types.
     */
    public DefaultUriRequest putExtra(String key, String value) {
        getExtras().putString(key, value);
        return this;
    }

    public DefaultUriRequest activityRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public DefaultUriRequest setIntentFlags(int flags) {
        mIntentFlags = flags;
        return this;
    }

    public int getIntentFlags() {
        return mIntentFlags;
    }

    @Override
    public DefaultUriRequest onComplete(OnCompleteListener listener) {
        super.onComplete(listener);
        return this;
    }
}
