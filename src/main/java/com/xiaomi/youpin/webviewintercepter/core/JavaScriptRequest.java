/*
 * Mutable record of one script-issued request: its ID, MIME override, body and whether redirects
 * may be followed. JavaScriptInterface fills it in, and InterceptedWebViewClient reads it.
 */
package com.xiaomi.youpin.webviewintercepter.core;

public class JavaScriptRequest {

    public String requestID;
    public String mimeType;
    public String body;
    public boolean followRedirect;

    public JavaScriptRequest(String requestID, String mimeType, String body, boolean followRedirect) {
        this.requestID = requestID;
        this.mimeType = mimeType;
        this.body = body;
        this.followRedirect = followRedirect;
    }
}
