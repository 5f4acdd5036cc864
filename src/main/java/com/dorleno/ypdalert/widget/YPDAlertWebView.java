/*
 * A WebView with JavaScript turned on; setting a plain WebViewClient makes link navigation load
 * inside this view instead of being handed to another app. The one-argument constructor delegates
 * to the two-argument one, so both get the same settings.
 */
package com.dorleno.ypdalert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 弹窗内容区的网页视图：显示 h5Content 或 h5Url，链接在本视图内打开
 */
public class YPDAlertWebView extends WebView {

    public YPDAlertWebView(Context context) {
        this(context, null);
    }

    public YPDAlertWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
