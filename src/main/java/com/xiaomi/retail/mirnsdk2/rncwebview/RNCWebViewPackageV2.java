/*
 * Supplies the React Native WebView package with a single view manager, RNCWebViewManagerV2, so
 * the cache-aware manager is registered in place of the base one.
 */
package com.xiaomi.retail.mirnsdk2.rncwebview;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.webview.RNCWebViewPackage;

import java.util.Collections;
import java.util.List;

public class RNCWebViewPackageV2 extends RNCWebViewPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNCWebViewManagerV2());
    }
}
