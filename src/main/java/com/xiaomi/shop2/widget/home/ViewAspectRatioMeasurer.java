/*
 * Computes a width and height that fit a pair of MeasureSpecs at a width-to-height ratio. measure
 * stores the result, which the getters return until the next measure; before any measure they
 * throw IllegalStateException.
 */
package com.xiaomi.shop2.widget.home;

import android.view.View;

public class ViewAspectRatioMeasurer {

    private double aspectRatio;
    private Integer measuredWidth = null;
    private Integer measuredHeight = null;

    public ViewAspectRatioMeasurer(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec, aspectRatio);
    }

    /**
     * Uses the passed ratio for this call only; the ratio given to the constructor is unchanged.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec, double aspectRatio) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED counts as unbounded, so the min calls below settle on the other dimension.
        int widthSize = widthMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = heightMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : View.MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
            measuredHeight = heightSize;
        } else if (heightMode == View.MeasureSpec.EXACTLY){
            // E.g. height EXACTLY 300, width AT_MOST 400, ratio 2: the height becomes min(300,
            // 200)=200 and the width 400.
            measuredHeight = (int) Math.min(heightSize, widthSize / aspectRatio);
            measuredWidth = (int) (measuredHeight * aspectRatio);
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            measuredWidth = (int) Math.min(widthSize, heightSize * aspectRatio);
            measuredHeight = (int) (measuredWidth / aspectRatio);
        } else {
            // When neither side is exact, the dimension that runs out first bounds the other. With
            // width 400, height 300 and ratio 2, 400 > 600 is false, so the width is 400 and the
            // height 200.
            if (widthSize > (heightSize * aspectRatio)) {
                measuredHeight = heightSize;
                measuredWidth = (int) (measuredHeight * aspectRatio);
            } else {
                measuredWidth = widthSize;
                measuredHeight = (int) (measuredWidth / aspectRatio);
            }
        }
    }

    public int getMeasuredWidth() {
        if (measuredWidth == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        if (measuredHeight == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }
        return measuredHeight;
    }

}
