/*
 * A bridge object exposed to page script. It records, per request ID, the body, MIME override and
 * redirect mode of XHR, fetch and beacon calls. InterceptedWebViewClient later looks these up by
 * the URL's yp_nic value to rebuild the request. Bridge calls arrive on a WebView background
 * thread while lookups run on the interception thread, so map access goes through synchronized
 * methods. isAllowHost lets script check a URL against the host filter.
 */
package com.xiaomi.youpin.webviewintercepter.core;

import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

public class JavaScriptInterface {

    /**
     * Map access is locked, but changes to fields of an existing record happen outside the lock.
     * Entries are removed only by send with an "undefined" body.
     */
    private final HashMap<String, JavaScriptRequest> jsRequestMap;
    /**
     * Null allows every host.
     */
    private List<String> allowHostList;

    public JavaScriptInterface() {
        jsRequestMap = new HashMap<>();
    }

    public synchronized JavaScriptRequest getRequest(String requestID) {
        return jsRequestMap.get(requestID);
    }

    private synchronized void putRequest(String requestID, JavaScriptRequest jsRequest) {
        jsRequestMap.put(requestID, jsRequest);
    }

    private synchronized void removeRequest(String requestID) {
        jsRequestMap.remove(requestID);
    }

    public void setAllowHostList(@Nullable List<String> allowHostList) {
        this.allowHostList = allowHostList;
    }

    @JavascriptInterface
    public boolean isAllowHost(String urlString) {
        if (allowHostList == null) {
            return true;
        }

        if (urlString.startsWith("//")) {
            String newURLString = "https:" + urlString;
            urlString = newURLString;
        }

        HttpUrl url = HttpUrl.parse(urlString);
        if (url == null) {
            return true;
        }

        String host = url.host();
        if (allowHostList.contains(host)) {
            return true;
        }

        return false;
    }

    /**
     * A null or empty ID is ignored. A new record defaults to following redirects, and an existing
     * record keeps its body.
     */
    @JavascriptInterface
    public void overrideMimeType(String requestID, String mimeType) {
        if (requestID == null || requestID.isEmpty()) {
            return;
        }

        JavaScriptRequest oldRequest = getRequest(requestID);
        if (oldRequest == null) {
            JavaScriptRequest jsRequest = new JavaScriptRequest(requestID, mimeType, null, true);
            putRequest(requestID, jsRequest);
        } else {
            oldRequest.requestID = requestID;
            oldRequest.mimeType = mimeType;
        }
    }

    /**
     * If the body equals "undefined", ignoring case, any record for the ID is dropped instead of
     * stored. This check runs before the empty-ID check.
     */
    @JavascriptInterface
    public void send(String requestID, String body) {
        if (body != null && body.equalsIgnoreCase("undefined")) {
            if (requestID != null) {
                removeRequest(requestID);
            }
            return;
        }

        if (requestID == null || requestID.isEmpty()) {
            return;
        }

        JavaScriptRequest oldRequest = getRequest(requestID);
        if (oldRequest == null) {
            JavaScriptRequest jsRequest = new JavaScriptRequest(requestID, null, body, true);
            putRequest(requestID, jsRequest);
        } else {
            oldRequest.body = body;
        }
    }

    /**
     * A redirect value of "error" or "manual" clears followRedirect, which makes handleAJAXRequest
     * leave the request to the WebView. Any other value, including null, keeps it true. There is
     * no empty-ID check here.
     */
    @JavascriptInterface
    public void fetch(String requestID, String body, String redirect) {
        if (body != null && body.equalsIgnoreCase("undefined")) {
            return;
        }

        boolean followRedirect = true;
        if (redirect != null && (redirect.equalsIgnoreCase("error") || redirect.equalsIgnoreCase("manual"))) {
            followRedirect = false;
        }

        JavaScriptRequest oldRequest = getRequest(requestID);
        if (oldRequest == null) {
            JavaScriptRequest jsRequest = new JavaScriptRequest(requestID, null, body, followRedirect);
            putRequest(requestID, jsRequest);
        } else {
            oldRequest.body = body;
            oldRequest.followRedirect = followRedirect;
        }
    }

    /**
     * Like send, except an "undefined" body leaves any existing record in place.
     */
    @JavascriptInterface
    public void sendBeacon(String requestID, String body) {
        if (body != null && body.equalsIgnoreCase("undefined")) {
            return;
        }

        JavaScriptRequest oldRequest = getRequest(requestID);
        if (oldRequest == null) {
            JavaScriptRequest jsRequest = new JavaScriptRequest(requestID, null, body, true);
            putRequest(requestID, jsRequest);
        } else {
            oldRequest.body = body;
        }
    }
}
