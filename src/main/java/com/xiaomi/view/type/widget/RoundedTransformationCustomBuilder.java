package com.xiaomi.view.type.widget;

import android.widget.ImageView;

import com.makeramen.roundedimageview.Corner;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds only the corners named in a mask (1 top left, 2 top right,
 * 4 bottom right, 8 bottom left; 15 all four), with a border; built on the served roundedimageview
 * library's builder.
 */
public class RoundedTransformationCustomBuilder {
    private final RoundedTransformationBuilder mBuilder = new RoundedTransformationBuilder();
    private float mRadiusDp;
    private int mCorners = 15;

    public RoundedTransformationCustomBuilder borderColor(int color) {
        mBuilder.borderColor(color);
        return this;
    }

    public RoundedTransformationCustomBuilder cornerRadiusDp(float radius) {
        mRadiusDp = radius;
        return this;
    }

    public RoundedTransformationCustomBuilder corners(int cornerMask) {
        mCorners = cornerMask;
        return this;
    }

    public RoundedTransformationCustomBuilder scaleType(ImageView.ScaleType scaleType) {
        mBuilder.scaleType(scaleType);
        return this;
    }

    public RoundedTransformationCustomBuilder oval(boolean oval) {
        mBuilder.oval(oval);
        return this;
    }

    public Transformation build() {
        int[] corners = {Corner.TOP_LEFT, Corner.TOP_RIGHT, Corner.BOTTOM_RIGHT, Corner.BOTTOM_LEFT};
        for (int i = 0; i < corners.length; i++) {
            mBuilder.cornerRadiusDp(corners[i], (mCorners & (1 << i)) != 0 ? mRadiusDp : 0);
        }
        return mBuilder.build();
    }
}
