/*
 * Wraps BitmapFilter.filter, with the given radius and filter arguments, as a Picasso
 * Transformation.
 */
package com.xiaomi.shop.cardshare.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * 四角圆角处理
 */
public class CornerFilterTransBuilder {
    public static Transformation build(final int roundPx, final int filter) {

        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap output = BitmapFilter.filter(source, roundPx, filter);
                // Picasso expects the source to be recycled when a new bitmap is returned, so
                // recycling is skipped only when filter hands back the source itself.
                if (!source.equals(output)) {
                    source.recycle();
                }
                return output;
            }

            @Override
            public String key() {
                return "";
            }

        };
    }
}
