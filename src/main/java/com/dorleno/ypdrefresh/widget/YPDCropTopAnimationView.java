/*
 * Lottie view that always draws through its own image matrix, rebuilt in setFrame whenever layout
 * assigns a frame. The drawable is scaled uniformly to fit the content box and centred
 * horizontally when height limits the scale. When a fixed size has been stored, the image is also
 * shifted vertically by the gap between the current height and the stored height. setDefaultParams
 * stores that size, and 0 for either side means the current width or height is used instead.
 */
package com.dorleno.ypdrefresh.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Description lottie宽高裁剪
 */
public class YPDCropTopAnimationView extends LottieAnimationView {
    private int mViewWidth, mViewHeight;

    public YPDCropTopAnimationView(Context context) {
        super(context);
        // MATRIX scale type is required so that the matrix set in setFrame takes effect; each
        // constructor applies it.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public YPDCropTopAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public YPDCropTopAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public void setDefaultParams(int viewWidth, int viewHeight) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Without a drawable there is no intrinsic size to scale by, so the frame is applied
        // without a matrix.
        if (getDrawable() == null) return super.setFrame(l, t, r, b);
        boolean changed = super.setFrame(l, t, r, b);
        Matrix m = getImageMatrix();
        // 数据源图片的实际宽高
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();
        // 优先使用自定义宽高
        int viewWidth = mViewWidth == 0 ? getWidth() : mViewWidth;
        int viewHeight = mViewHeight == 0 ? getHeight() : mViewHeight;
        // 去除内边距后的内容宽高
        int width = viewWidth - getPaddingLeft() - getPaddingRight();
        int height = viewHeight - getPaddingTop() - getPaddingBottom();

        // 计算实际缩放比
        float scale;
        float dx = 0, dy = 0;

        // Takes the smaller of the two ratios so the whole drawable fits; e.g. content 300x100
        // with a 100x100 drawable gives min(1, 3) = 1, which equals the height ratio, so dx = (300
        // - 100) / 2 = 100.
        scale = Math.min((float) height / (float) drawableHeight, (float) width / (float) drawableWidth);
        // 按高度比例缩放时，水平居中
        if (scale == (float) height / (float) drawableHeight)
            dx = (width - drawableWidth * scale) * 0.5f;

        m.setScale(scale, scale);
        // 按自定义高度计算纵向偏移
        if (mViewHeight != 0) {
            // This reduces to the current height minus the stored height; e.g. stored 120 and now
            // 200 gives dy 80, keeping the image at the bottom, while a shorter view gives a
            // negative dy that pushes the top out of view.
            dy = Math.round(mViewHeight * ((float) getHeight() / (float) mViewHeight)
                    - mViewHeight);
        }

        // 偏移取整到像素
        m.postTranslate(Math.round(dx), Math.round(dy));
        setImageMatrix(m);
        // Returns the superclass result, so callers still learn whether the frame actually
        // changed.
        return changed;
    }

}
