// Stand-in for WMRouter (not served): the root handler that starts a request's target.
package com.sankuai.waimai.router.core;

import android.content.Context;

public abstract class RootUriHandler {
    private final Context mContext;

    public RootUriHandler(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void lazyInit() {
    }

    public abstract void startUri(UriRequest request);
}
