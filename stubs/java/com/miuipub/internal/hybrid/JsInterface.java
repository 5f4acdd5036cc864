// Stand-in for the OS hybrid (H5 bridge) SDK that no registry serves: called members only.
package com.miuipub.internal.hybrid;

import android.webkit.JavascriptInterface;

public class JsInterface {
    private final HybridManager mManager;

    public JsInterface(HybridManager manager) {
        mManager = manager;
    }

    @JavascriptInterface
    public String invoke(String feature, String action, String rawParams, String callback) {
        return mManager.invoke(feature, action, rawParams, callback);
    }
}
