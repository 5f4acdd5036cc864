/*
 * Computes a width and height that keep a width-to-height ratio within the limits of a pair of
 * MeasureSpecs. A caller runs measure() during its own measure pass, then reads the results
 * through the getters, which throw until measure() has run once. An UNSPECIFIED axis is treated as
 * unbounded.
 */
package com.xiaomi.view.type.widget;

import android.view.View.MeasureSpec;

public class ViewAspectRatioMeasurer {

    private double aspectRatio; // = width / height

    /**
     * Null until the first measure(); results persist until the next call.
     */
    private Integer measuredWidth = null;
    private Integer measuredHeight = null;

    public ViewAspectRatioMeasurer(double aspectRatio) {
        super();
        this.aspectRatio = aspectRatio;

    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
    	measure(widthMeasureSpec, heightMeasureSpec, aspectRatio);
    }
    
    /**
     * spaceRatio is used for this call only; the stored ratio is not changed.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec, double spaceRatio) {
        // An UNSPECIFIED axis becomes Integer.MAX_VALUE so the bounded axis decides the min() and
        // the comparison below.
        int originalWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec
                .getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec
                .getSize(heightMeasureSpec);
        int originalWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int originalHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (originalHeightMode == MeasureSpec.EXACTLY && originalWidthMode == MeasureSpec.EXACTLY) {
            // Easy case, just accept the given dimensions
            this.measuredWidth = originalWidth;
            this.measuredHeight = originalHeight;
        } else if (originalHeightMode == MeasureSpec.EXACTLY) {
            int contextHeight = originalHeight;
            int contextWidth = originalWidth;
            // Height is fixed but shrinks if the width cannot hold it: ratio 2, height 300 and
            // width at most 400 give min(300, 200) = 200, then width 400.
            this.measuredHeight =  (int) Math.min(contextHeight, contextWidth / spaceRatio);
            this.measuredWidth = (int) (this.measuredHeight * spaceRatio);
        } else if (originalWidthMode == MeasureSpec.EXACTLY) {
            int contextHeight = originalHeight;
            int contextWidth = originalWidth;
            this.measuredWidth =  (int) Math.min(contextWidth, contextHeight * spaceRatio);
            this.measuredHeight = (int) (this.measuredWidth / spaceRatio);
        } else {
            // Have to guess the dimensions on at least one axis
            int contextHeight = originalHeight;
            int contextWidth = originalWidth;
            // Neither axis is exact, so the one that runs out first decides: ratio 2, width at
            // most 1080 and unspecified height give 1080 not greater than MAX_VALUE * 2, so width
            // 1080, height 540.
            if (contextWidth > contextHeight * spaceRatio) {
                this.measuredHeight = contextHeight;
                this.measuredWidth = (int) (this.measuredHeight * spaceRatio);
            } else {
                this.measuredWidth = contextWidth;
                this.measuredHeight = (int) (this.measuredWidth / spaceRatio);
            }
        }
    }

    public int getMeasuredWidth() {
        if (measuredWidth == null)
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        else
            return measuredWidth;
    }

    public int getMeasuredHeight() {
        if (measuredHeight == null)
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        else
            return measuredHeight;
    }
}
