/*
 * Holds a bitmap decode config and a cache size collected through Builder. build() wraps the
 * builder itself rather than copying its fields, so the getters read the builder's current values
 * and later setter calls on that builder show through.
 */
package com.dorleno.ypdimage;

import android.graphics.Bitmap;

public class YPDImageConfig {

    private final Builder mBuilder;

    private YPDImageConfig(Builder builder) {
        this.mBuilder = builder;
    }

    public Bitmap.Config getBitmapConfig() {
        return mBuilder.mBitmapConfig;
    }

    public int getCacheSize() {
        return mBuilder.mCacheSize;
    }


    public static class Builder {
        private Bitmap.Config mBitmapConfig;
        /**
         * Unset fields keep Java defaults: a null config and a cache size of 0.
         */
        private int mCacheSize;

        public Builder setBitmapConfig(Bitmap.Config config) {
            mBitmapConfig = config;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            mCacheSize = cacheSize;
            return this;
        }

        public YPDImageConfig build() {
            return new YPDImageConfig(this);
        }

    }

}
