// Stand-in for the UnionPay SDK's UPPayAssistEx (not served): the UnionPay plug-in is never
// installed, so a payment starts nothing (PLUGIN_NOT_FOUND) and the SE pay query fails.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
            String seType) {
        return PLUGIN_NOT_FOUND;
    }

    public static int getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        if (callback != null) {
            callback.onError("", "01", "plugin not found", "");
        }
        return PLUGIN_NOT_FOUND;
    }
}
