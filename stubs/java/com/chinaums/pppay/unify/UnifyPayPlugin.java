// Stand-in for the chinaums UnifyPay plug-in (the SDK is not served): no wallet mini program is
// there, so every request is answered at once as cancelled ("1000") and nothing is paid.
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {
    private static UnifyPayPlugin sInstance;
    private UnifyPayListener mListener;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UnifyPayPlugin();
        }
        return sInstance;
    }

    public void setListener(UnifyPayListener listener) {
        mListener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        if (mListener != null) {
            mListener.onResult("1000", "unify pay plug-in not installed");
        }
    }
}
