/*
 * Shows a map page in a web view with built-in zoom enabled. The page URL comes from the fragment
 * arguments and is loaded right after the base class builds the view.
 */
package com.xiaomi.shop.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;

public class MapFragment extends BaseWebFragment {
    private String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View progressView = super.onCreateView(inflater, container, savedInstanceState);

        // getArguments must be non-null, so the fragment has to be created with an arguments
        // bundle; a missing or empty URL leaves the web view blank.
        mUrl = getArguments().getString("com.xiaomi.shop.extra_map_url");

        mWebView.requestFocus();
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }

        return progressView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_fragment;
    }

    @Override
    protected void initWebViewSettings() {
        super.initWebViewSettings();
        // Base settings are applied first, then built-in zoom is enabled on top of them.
        mWebView.getSettings().setBuiltInZoomControls(true);
    }
}
