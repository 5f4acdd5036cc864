package com.norlatix.sdk.app;

import android.webkit.JavascriptInterface;

/**
 * The "Norlatix" JS interface of the web cashier: the page hands back its pay result.
 */
public class NorlatixJsInterface {
    private final NorlatixWebActivity mActivity;

    public NorlatixJsInterface(NorlatixWebActivity activity) {
        mActivity = activity;
    }

    /**
     * The result as JSON: {"code": 0 for paid, "message": ..., "result": ...}.
     */
    @JavascriptInterface
    public void setResult(String data) {
        mActivity.runOnUiThread(() -> mActivity.setResult(data));
    }
}
