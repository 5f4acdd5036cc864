/*
 * Keeps a process-wide in-memory map from URL strings to android Uri values, held by one lazily
 * created instance.
 */
package com.xiaomi.shop2.model;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ImageURIManager {

    private Map<String, Uri> mImageURIMap = new HashMap<>();

    private ImageURIManager() {
    }

    public static class Holder {
        /**
         * The JVM initializes Holder only on the first getInstance call, which creates the single
         * instance at that point.
         */
        private static ImageURIManager _instance = new ImageURIManager();
    }

    public static ImageURIManager getInstance() {
        return Holder._instance;
    }

    public void putImageURI(String url, Uri imageUri) {
        mImageURIMap.put(url, imageUri);
    }

    public Uri getImageURI(String url) {
        // A null or empty url returns null without a lookup; an unknown url also yields null.
        if (!TextUtils.isEmpty(url)) {
            return mImageURIMap.get(url);
        }
        return null;
    }

    public void clearMap() {
        if (!mImageURIMap.isEmpty()) {
            mImageURIMap.clear();
        }
    }
}
