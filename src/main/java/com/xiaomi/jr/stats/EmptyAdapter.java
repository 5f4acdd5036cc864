/*
 * Implements each SensorsDataTarget method with an empty body, so every call through this target
 * does nothing: no SDK setup, no events sent, and no change to the passed maps, views or web
 * views.
 */
package com.xiaomi.jr.stats;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.util.Map;

/**
 * Package-private, so only code in com.xiaomi.jr.stats can create it.
 */
class EmptyAdapter implements SensorsDataTarget {
    @Override
    public void init(Context context, String serverUrl, boolean debugMode) {

    }

    @Override
    public void initServerUrl() {

    }

    @Override
    public void trackCuserIdWithSensorsId() {

    }

    @Override
    public void trackLoginResult(boolean result) {

    }

    @Override
    public void trackViewScreen(String url, String referrer) {

    }

    @Override
    public void trackEvent(String eventName, Map<String, String> properties) {

    }

    @Override
    public void trackWebView(WebView view) {

    }

    @Override
    public void initWebView(WebView view) {

    }

    /**
     * Leaves the map untouched, so a caller expecting base properties gets none added.
     */
    @Override
    public void appendBaseProperties(Map map) {

    }

    @Override
    public void appendPropertiesForClick(View v, Map<String, String> appendProperties) {

    }
}
