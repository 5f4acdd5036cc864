/*
 * Computes a view size that keeps a width-to-height ratio within the limits of the parent's
 * measure specs; the view reads the result back through the getters after calling measure. An
 * EXACTLY side is kept unless it must shrink to keep the other side within its limit, and the
 * other side follows from the ratio. When both sides are exact, both are taken as given and the
 * ratio is ignored.
 */
package com.xiaomi.view.type2.widget;

import android.view.View;

/** 
 * @Description: square  = 1
 */
public class ViewAspectRatioMeasurer {

    private Integer measuredWidth = null;
    private Integer measuredHeight = null;
    /**
     * Width divided by height, used when measure is called without a ratio.
     */
    private double aspectRatio;
 
    public ViewAspectRatioMeasurer(double aspectRatio){
        this.aspectRatio = aspectRatio;
    }
 
    public void measure(int widthMeasureSpec, int heightMeasureSpec){
        measure(widthMeasureSpec, heightMeasureSpec, aspectRatio);
    }
 
    /**
     * A ratio passed here applies to this call only; the stored one is unchanged.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec, double aspectRatio){
        int width;
        int height;
 
        int  widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED side counts as unbounded, so it never limits the other side.
        if (widthMode == View.MeasureSpec.UNSPECIFIED){
            width = Integer.MAX_VALUE;
        }else{
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        }
 
        int  heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == View.MeasureSpec.UNSPECIFIED){
            height = Integer.MAX_VALUE;
        }else{
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        }
 
        if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY){
            // Watch out, may break layout
            measuredWidth = width;
            measuredHeight = height;
        }else if (heightMode == View.MeasureSpec.EXACTLY){
            // Example at ratio 2: height EXACTLY 300 and width AT_MOST 400 give height min(300,
            // 200) = 200 and width 400.
            measuredHeight = (int)Math.min(height, width / aspectRatio);
            measuredWidth = (int)(measuredHeight * aspectRatio);
        }else if (widthMode == View.MeasureSpec.EXACTLY){
            measuredWidth = (int)Math.min(width, height * aspectRatio);
            measuredHeight = (int)(measuredWidth / aspectRatio);
        }else{
            // Parent has not dictated size, so calculation below is based on target aspect ratio
            if (width > height * aspectRatio){
                measuredHeight = height;
                measuredWidth = (int)(measuredHeight * aspectRatio);
            }else{
                measuredWidth = width;
                measuredHeight = (int)(measuredWidth / aspectRatio);
            }
        }
    }
 
    public int getMeasuredWidth(){
        // Null until the first measure call.
        if (measuredWidth == null){
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }
        return measuredWidth;
    }
 
    public int getMeasuredHeight(){
        if (measuredHeight == null){
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }
        return measuredHeight;
    }

}
