/*
 * Base class for a group of bridge handlers: a subclass supplies named handlers from
 * createBridges, and BridgeModuleManager.register merges them into its shared map.
 */
package com.xiaomi.youpin.common.webview.bridge;

import com.xiaomi.youpin.common.webview.YouPinBaseWebView;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BaseBridgeModule {

    /**
     * A weak reference, so a module does not keep the web view alive; getBaseWebView returns null
     * once the view is collected.
     */
    private WeakReference<YouPinBaseWebView> mBaseWebViewRef;

    public BaseBridgeModule(YouPinBaseWebView baseWebView) {
        mBaseWebViewRef = new WeakReference<>(baseWebView);
    }

    protected abstract Map<String,BridgeHandler> createBridges();

    protected YouPinBaseWebView getBaseWebView() {
        return mBaseWebViewRef.get();
    }

}
