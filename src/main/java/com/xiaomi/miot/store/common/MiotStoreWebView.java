package com.xiaomi.miot.store.common;

import android.content.Context;
import android.util.AttributeSet;

import com.xiaomi.mirn.view.defaultui.MiRNDowngradeWebView;

/**
 * The store's web view: shows a store page as a web page (the RN page's downgrade), with
 * JavaScript and DOM storage on and links opening in the view itself.
 */
public class MiotStoreWebView extends MiRNDowngradeWebView {

    public MiotStoreWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
