/*
 * Shared string constants used by the web view bridge code, plus the tag for its log output.
 */
package com.xiaomi.youpin.common.webview;

public class YoupinWebConstants {

    public static final String SCHEME = "wvjbscheme";
    public static final String INTERFACE = "WebViewJavascriptBridgeInterface";
    public static final String MESSAGE = "__WVJB_QUEUE_MESSAGE__";
    public static final String BRIDGE_LOADED = "__BRIDGE_LOADED__";
    // Log
    public static final String TAG = "WebViewJavascriptBridge";
}
