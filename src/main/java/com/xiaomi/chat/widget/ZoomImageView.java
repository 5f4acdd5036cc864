/*
 * Starts fitted with FIT_CENTER, then switches to its own matrix on the first pinch. Every touch
 * goes to both a scale detector and a tap detector. mScale tracks the zoom relative to the fitted
 * size, and setImageBitmapResetBase puts the fitted state back.
 */
package com.xiaomi.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and can be zoomed with two fingers; a single tap goes to the tap
 * listener.
 */
public class ZoomImageView extends ImageView {
    /**
     * The zoom is kept between 1 (the fitted size) and this cap.
     */
    private static final float MAX_SCALE = 4f;

    public interface OnImageTapListener {
        void onImageTap();
    }

    private final Matrix mMatrix = new Matrix();
    /**
     * The zoom relative to the fitted image, so 1 means fitted.
     */
    private float mScale = 1f;
    private OnImageTapListener mTapListener;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new zoom before computing the step to apply. Example: at mScale 3, a
                // pinch factor of 1.5 gives 4.5, which is clamped to 4. The matrix is then scaled
                // by 4/3.
                float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = scale / mScale;
                mScale = scale;
                // The first pinch copies the FIT_CENTER matrix, so zooming starts from the fitted
                // position instead of jumping to the unscaled image.
                if (getScaleType() != ScaleType.MATRIX) {
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Scaling about the fingers' focus keeps the point under them in place.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onImageTap();
                }
                return true;
            }
        });
    }

    public void setOnTapListener(OnImageTapListener listener) {
        mTapListener = listener;
    }

    /** Shows the bitmap; with reset the zoom goes back to the fitted size. */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
        // Clears both the zoom and the matrix before the new bitmap is set, so the next pinch
        // starts from the fitted state.
        if (reset) {
            mScale = 1f;
            mMatrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
        }
        setImageBitmap(bitmap);
    }

    public boolean isZoomedOut() {
        return mScale <= 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of each gesture coming to this view.
        return true;
    }
}
