/*
 * Declares what a telemetry channel must provide: one-time setup with an application context,
 * dynamic properties and a flag, WebView hookup, and tracking of events, timed events, screens,
 * logins, installation and click properties. Implementations decide what each call records.
 */
package com.xiaomi.jr.stats.sensorsdata;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * The telemetry channel SensorsDataManager hands out: EmptySensorsDataImpl until initInstance
 * installs a real one.
 */
public interface SensorsData {
    void init(Context application, SensorsDataDynamicProperties properties, boolean xmSdk);

    void initWebView(WebView webView);

    void trackWebView(WebView webView);

    void trackLogin(String customId);

    void trackInstallation();

    void trackEvent(String eventName, Map<String, String> properties);

    void trackTimerStart(String eventName);

    void trackTimerEnd(String eventName, Map<String, String> properties);

    void trackViewScreen(String url, String properties);

    /**
     * Takes a raw Map, so maps of any key and value types compile here.
     */
    void appendBaseProperties(Map properties);

    void appendPropertiesForClick(View view, Map<String, String> properties);

    void trackLoginResult(boolean isLoginSuccess);

    void recordExistence(@NonNull String keyName, @NonNull String propertyName, String propertyValue);
}
