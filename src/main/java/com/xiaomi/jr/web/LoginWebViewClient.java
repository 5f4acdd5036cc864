package com.xiaomi.jr.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.jr.accounts.AccountConstants;

/**
 * The client of a web login page (the service's login url that passes through the account pages
 * and lands on the service, which sets its cookies). The login worked when loading ends off the
 * account host; a load error or ending on the account pages counts as failed.
 */
public class LoginWebViewClient extends WebViewClient {
    protected Activity mActivity;
    private boolean mFinished;

    public LoginWebViewClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mFinished = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mFinished) {
            return;
        }
        mFinished = true;
        String accountHost = Uri.parse(AccountConstants.URL_ACCOUNT_OAUTH_BASE).getHost();
        onWebLoginFinished(url != null && !TextUtils.equals(Uri.parse(url).getHost(), accountHost));
        onLoadingFinished(true);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && !mFinished) {
            mFinished = true;
            onWebLoginFinished(false);
            onLoadingFinished(false);
        }
    }

    protected void onWebLoginFinished(boolean success) {
    }

    /**
     * @param ended true when the page finished loading, false when it failed to load
     */
    protected void onLoadingFinished(boolean ended) {
    }
}
