package com.xiaomi.shop2.util;

import android.os.Bundle;

/**
 * Fills a Bundle in one chained expression.
 */
public class BundleBuilder {
    private final Bundle mBundle = new Bundle();

    public BundleBuilder putString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Bundle toBundle() {
        return mBundle;
    }
}
