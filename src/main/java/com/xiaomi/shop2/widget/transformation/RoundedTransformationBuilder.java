/*
 * Fluent wrapper: each setter forwards its value to one library builder held in mBuilder and
 * returns this for chaining, and build returns the library's Transformation for a Picasso request.
 */
package com.xiaomi.shop2.widget.transformation;

import com.squareup.picasso.Transformation;

/**
 * Builds the Picasso transformation that rounds an image (corners, oval, border); the work is
 * done by the served roundedimageview library's builder.
 */
public class RoundedTransformationBuilder {
    /**
     * Settings pile up in this one builder until build.
     */
    private final com.makeramen.roundedimageview.RoundedTransformationBuilder mBuilder =
            new com.makeramen.roundedimageview.RoundedTransformationBuilder();

    public RoundedTransformationBuilder cornerRadius(float radius) {
        mBuilder.cornerRadius(radius);
        return this;
    }

    public RoundedTransformationBuilder cornerRadiusDp(float radius) {
        // The Dp setters forward to the library's dp counterparts; the plain setters pass the
        // number on unchanged.
        mBuilder.cornerRadiusDp(radius);
        return this;
    }

    public RoundedTransformationBuilder borderWidth(float width) {
        mBuilder.borderWidth(width);
        return this;
    }

    public RoundedTransformationBuilder borderWidthDp(float width) {
        mBuilder.borderWidthDp(width);
        return this;
    }

    public RoundedTransformationBuilder borderColor(int color) {
        mBuilder.borderColor(color);
        return this;
    }

    public RoundedTransformationBuilder oval(boolean oval) {
        mBuilder.oval(oval);
        return this;
    }

    public Transformation build() {
        // Can be called more than once; each call asks the library builder for a transformation
        // from the settings made so far.
        return mBuilder.build();
    }
}
