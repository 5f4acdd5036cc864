/*
 * A do-nothing SensorsData where every method returns at once without using its arguments.
 * SensorsDataManager starts with it as the default instance, so callers can track before a real
 * implementation is set, with no null checks and no effect.
 */
package com.xiaomi.jr.stats.sensorsdata;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Package-private, so code outside this package gets it only through SensorsDataManager.get().
 */
class EmptySensorsDataImpl implements SensorsData {
    @Override
    public void init(Context application, SensorsDataDynamicProperties properties, boolean xmSdk) {

    }

    @Override
    public void initWebView(WebView webView) {

    }

    @Override
    public void trackWebView(WebView webView) {

    }

    @Override
    public void trackLogin(String customId) {

    }

    @Override
    public void trackInstallation() {

    }

    @Override
    public void trackEvent(String eventName, Map<String, String> properties) {

    }

    @Override
    public void trackTimerStart(String eventName) {

    }

    @Override
    public void trackTimerEnd(String eventName, Map<String, String> properties) {

    }

    @Override
    public void trackViewScreen(String url, String properties) {

    }

    /**
     * Leaves the map unchanged, so callers expecting base properties to be added get none.
     */
    @Override
    public void appendBaseProperties(Map properties) {

    }

    @Override
    public void appendPropertiesForClick(View view, Map<String, String> properties) {

    }

    @Override
    public void trackLoginResult(boolean isLoginSuccess) {

    }

    @Override
    public void recordExistence(@NonNull String keyName, @NonNull String propertyName, String propertyValue) {

    }
}
