/*
 * Lets JavaScript report page render timings to the shared PageLoadTimeManager, keyed by a bundle
 * string. The start and end methods mark the page's render window. The end method and both failure
 * methods also close the bundle's refresh tracker: true on success, false on failure, with the
 * params variant adding the params as JSON text. When no tracker is found for the bundle, that
 * step is skipped without error.
 */
package com.xiaomi.react.packages.modules;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.mirn_sdk.statistic.apm.page.PageLoadTimeManager;
import com.xiaomi.mirn_sdk.statistic.apm.page.PageLoadTimeTracker;
import com.xiaomi.mirn_sdk.statistic.apm.page.ReactViewRefreshTracker;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.shop2.util.Log;

public class MiRNRenderTimerMonitorModule extends ReactContextBaseJavaModule {
    private static final String TAG = "MiRNRenderTimerMonitorModule";
    private final ReactApplicationContext mContext;

    public MiRNRenderTimerMonitorModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        // Name under which JavaScript reaches this module; it differs from TAG.
        return "MiRNRenderTimerMonitor";
    }

    @ReactMethod
    public void logRenderStartTime(String bundle) {
        Log.i(TAG, "logRenderStartTime方法执行了");
        PageLoadTimeManager.getInstance().pageRenderStart(bundle);
    }

    @ReactMethod
    public void logRenderEndTime(String bundle) {
        Log.i(TAG, "logRenderEndTime方法执行了");
        // pageRenderEnd runs before the tracker lookup, so the render end is recorded even when no
        // tracker exists.
        PageLoadTimeManager.getInstance().pageRenderEnd(bundle);
        PageLoadTimeTracker pageLoadTimeTracker = PageLoadTimeManager.getInstance().getPageLoadTimeTracker(bundle);
        if (pageLoadTimeTracker != null) {
            ReactViewRefreshTracker reactViewRefreshTracker = pageLoadTimeTracker.getReactViewRefreshTracker();
            if (reactViewRefreshTracker != null) {
                reactViewRefreshTracker.reactViewRefreshEnd(true);
            }
        }
    }

    @ReactMethod
    public void logRenderFailure(String bundle) {
        Log.i(TAG, "logRenderFailure方法执行了");
        // Failure does not call pageRenderEnd; only the refresh tracker is closed.
        PageLoadTimeTracker pageLoadTimeTracker = PageLoadTimeManager.getInstance().getPageLoadTimeTracker(bundle);
        if (pageLoadTimeTracker != null) {
            ReactViewRefreshTracker reactViewRefreshTracker = pageLoadTimeTracker.getReactViewRefreshTracker();
            if (reactViewRefreshTracker != null) {
                reactViewRefreshTracker.reactViewRefreshEnd(false);
            }
        }
    }

    @ReactMethod
    public void logRenderFailureWithParams(String bundle, ReadableMap params) {
        Log.i(TAG, "logRenderFailureWithParams方法执行了");
        PageLoadTimeTracker pageLoadTimeTracker = PageLoadTimeManager.getInstance().getPageLoadTimeTracker(bundle);
        if (pageLoadTimeTracker != null) {
            ReactViewRefreshTracker reactViewRefreshTracker = pageLoadTimeTracker.getReactViewRefreshTracker();
            if (reactViewRefreshTracker != null) {
                // The params map is turned into a JSON object, and its text is passed as the
                // failure detail.
                reactViewRefreshTracker.reactViewRefreshEnd(false, ConvertUtils.convertMapToJson(params).toString());
            }
        }
    }
}
