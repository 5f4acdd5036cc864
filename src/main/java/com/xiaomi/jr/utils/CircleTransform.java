/*
 * Picasso transformation that asks UIUtils.createRoundRectPhoto for a square of the bitmap's
 * shorter side with radius half that side, e.g. 200x300 gives 200x200 with radius 100; the key
 * circle keeps its cache entries apart.
 */
package com.xiaomi.jr.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int shape = Math.min(source.getWidth(), source.getHeight());
        return UIUtils.createRoundRectPhoto(source, shape, shape, shape/2);
    }

    @Override
    public String key() {
        return "circle";
    }
}
