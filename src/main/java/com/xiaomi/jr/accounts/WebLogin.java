/*
 * Performs a web login by loading a URL in a hidden WebView that is attached to the activity's
 * window, then reports the result and disposes of the view. The WebView work is posted to the UI
 * thread. The client stores the outcome from onWebLoginFinished and reports it when loading
 * finishes. After that it removes the view from the window and destroys it, so each client is used
 * for a single login.
 */
package com.xiaomi.jr.accounts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.xiaomi.jr.web.LoginWebViewClient;
import com.xiaomi.jr.utils.Utils;
import com.xiaomi.jr.utils.WebUtils;

class WebLogin {
    public interface LoginCallback {
        void onWebLoginResult(boolean success);
    }

    public static void start(final Activity activity, final String webLoginUrl, final LoginCallback callback) {
        // If the activity is unavailable, nothing loads and the callback is never called.
        if (!Utils.isActivityAvailable(activity)) {
            return;
        }
        Runnable target = new Runnable() {
            public void run() {
                // The view is built with the application context and then added to the activity's
                // decor view. It is GONE, so it never shows.
                WebView webView = new WebView(activity.getApplicationContext());
                ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
                root.addView(webView);
                webView.setVisibility(View.GONE);

                WebSettings webSettings = webView.getSettings();
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setUserAgentString("XiaoMi/MiuiBrowser/4.3");

                WebLoginWebViewCient client = new WebLoginWebViewCient(webView, activity, callback);
                webView.setWebViewClient(client);
                // A user-id parameter is appended to the login URL before loading.
                webView.loadUrl(WebUtils.appendCUserIdParameter(webLoginUrl));
            }
        };
        activity.runOnUiThread(target);
    }

    private static class WebLoginWebViewCient extends LoginWebViewClient {
        private WebView mWebView;
        private LoginCallback mCallback;
        /**
         * Stays false unless onWebLoginFinished reports success, so if loading ends without a
         * login result, the callback reports failure.
         */
        private boolean mResult = false;

        WebLoginWebViewCient(WebView webView, Activity activity, LoginCallback callback) {
            super(activity);
            mWebView = webView;
            mCallback = callback;
        }

        @Override
        protected void onWebLoginFinished(boolean success) {
            super.onWebLoginFinished(success);
            mResult = success;
        }

        @Override
        protected void onLoadingFinished(boolean ended) {
            super.onLoadingFinished(ended);
            // The callback runs before the view is removed and destroyed.
            if (mCallback != null) {
                mCallback.onWebLoginResult(mResult);
            }
            ((ViewGroup)mActivity.getWindow().getDecorView()).removeView(mWebView);
            mWebView.destroy();
        }
    }
}
