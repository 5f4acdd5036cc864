// Stand-in for the chinaums UnifyPay plug-in's result listener (the SDK is not served).
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
