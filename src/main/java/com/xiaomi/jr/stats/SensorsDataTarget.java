/*
 * Declares the operations of an analytics target: SDK and server setup, linking the logged-in
 * user, tracking page views, custom events and web views, and filling property maps. EmptyAdapter
 * in this package implements every method as a no-op.
 */
package com.xiaomi.jr.stats;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.util.Map;

/**
 * Property maps are passed in to be filled in place; appendBaseProperties takes a raw Map, so its
 * key and value types are not fixed here.
 */
public interface SensorsDataTarget {
    /**
     * 初始化SDK
     */
    void init(Context context, String serverUrl, boolean debugMode);

    /**
     * 初始化服务器URL
     */
    void initServerUrl();

    /**
     * 登录时，关联cuserid与sensorsid
     */
    void trackCuserIdWithSensorsId();

    /**
     * 追踪登录结果
     */
    void trackLoginResult(boolean result);

    /**
     * 追踪页面浏览日志
     */
    void trackViewScreen(String url, String referrer);

    /**
     * 添加自定义埋点事件
     */
    void trackEvent(String eventName, Map<String, String> properties);

    /**
     * web端JS埋点
     */
    void trackWebView(WebView view);

    /**
     * 初始化WebView
     */
    void initWebView(WebView view);

    /**
     * 初始化内部公共属性
     */
    void appendBaseProperties(Map properties);

    /**
     * 添加CLICK事件的埋点属性
     */
    void appendPropertiesForClick(View view, Map<String, String> properties);
}
