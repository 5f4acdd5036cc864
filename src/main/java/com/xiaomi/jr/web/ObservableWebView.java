/*
 * Extends WebView so that one optional listener hears every scroll-position change after the base
 * class has handled it. Each constructor passes its context through a static helper first. On
 * devices whose manufacturer string matches, that helper substitutes a context built from a fresh
 * default Configuration.
 */
package com.xiaomi.jr.web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Observable web view
 */
public class ObservableWebView extends WebView {

    /**
     * Null until set, and while it is null, scroll changes are not forwarded.
     */
    private OnScrollChangedListener mOnScrollChangedListener;

    public ObservableWebView(Context context) {
        super(getLollipopFixedContext(context));
    }
    
    public ObservableWebView(Context context, AttributeSet attrs) {
        super(getLollipopFixedContext(context), attrs);
    }
    
    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getLollipopFixedContext(context), attrs, defStyle);
    }

    /**
     * Sets the OnScrollChangedListener.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mOnScrollChangedListener != null) {
            // The arguments are the new and previous horizontal and vertical scroll offsets,
            // passed on unchanged.
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * This is static because it runs inside the super(...) argument, before the instance exists.
     */
    private static Context getLollipopFixedContext(Context context) {
        // Lower-casing with Locale.ROOT keeps the match independent of the device's default
        // locale.
        if (Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("vivo")) {
            // vivo devices get a context with a fresh default configuration
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Define the {@link OnScrollChangedListener} interface.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

}
