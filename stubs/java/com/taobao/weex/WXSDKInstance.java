// Stand-in for the Weex SDK (not served; no Weex engine runs in this app): the page instance that
// components and modules read their context and viewport width from.
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {
    private final Context mContext;
    private int mViewPortWidth = 750;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public int getInstanceViewPortWidth() {
        return mViewPortWidth;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }
}
