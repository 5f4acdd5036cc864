// Stand-in for the UnionPay SDK's SE pay query callback (the SDK is not served).
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onResult(String seName, String seType, int tsmStatus, Bundle bundle);

    void onError(String apduName, String errorCode, String extra, String extra2);
}
