/*
 * Lets JS mark when a page starts and stops rendering: both methods log the page id and pass it
 * unchanged to PageLoadTimeManager's pageRenderStart or pageRenderEnd.
 */
package com.xiaomi.mirn_sdk.modules;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.mirn_sdk.statistic.apm.page.PageLoadTimeManager;
import com.xiaomi.mirn_sdk.utils.LogUtils;

public class PageTrackerModule extends ReactContextBaseJavaModule {

    public PageTrackerModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void startPageRender(String pageId) {
        LogUtils.d(getName(), "pageId:" + pageId);
        PageLoadTimeManager.getInstance().pageRenderStart(pageId);
    }

    @ReactMethod
    public void stopPageRender(String pageId) {
        LogUtils.d(getName(), "pageId:" + pageId);
        PageLoadTimeManager.getInstance().pageRenderEnd(pageId);
    }

    @NonNull
    @Override
    public String getName() {
        // JS reaches this module under this name, which also serves as the log tag above.
        return "PageTracker";
    }
}
