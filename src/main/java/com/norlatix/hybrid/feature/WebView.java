/*
 * Lets hybrid web content clear the back/forward history of the WebView that sent the request. The
 * clear is posted to the activity's UI thread, and success is returned at once, before it runs.
 */
package com.norlatix.hybrid.feature;

import android.text.TextUtils;
import android.util.Log;

import miuipub.hybrid.HybridFeature;
import miuipub.hybrid.Request;
import miuipub.hybrid.Response;

public class WebView implements HybridFeature {

    private static final String TAG = "NorlatixWeb_WebView";
    private static final String ACTION_CLEAR_HISTORY = "clearHistory";

    @Override
    public Response invoke(Request request) {
        String action = request.getAction();
        if (TextUtils.equals(action, ACTION_CLEAR_HISTORY)) {
            return clearHistory(request);
        }

        return new Response(Response.CODE_ERROR, "action not support: " + action);
    }

    private Response clearHistory(Request request) {
        final android.webkit.WebView webView = request.getView();
        request.getNativeInterface().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "history cleared");
                // A request with no WebView is still answered with success, and nothing is
                // cleared.
                if (webView != null) {
                    webView.clearHistory();
                }
            }
        });
        return new Response(Response.CODE_SUCCESS);
    }

    @Override
    public HybridFeature.Mode getInvocationMode(Request request) {
        return HybridFeature.Mode.SYNC;
    }
}
