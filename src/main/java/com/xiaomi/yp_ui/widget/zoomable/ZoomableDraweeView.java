/*
 * Scales the image with view transforms rather than an image matrix: pinch and double-tap gestures
 * both end in zoomTo, which clamps the scale, moves the pivot to the gesture focus and sets scaleX
 * and scaleY. onTouchEvent feeds every event to the pinch detector and, when one is set, to the
 * tap detector, and consumes them all. While zoomed with interception disallowed, it asks its
 * parent not to intercept, so a surrounding pager stops taking the drags.
 */
package com.xiaomi.yp_ui.widget.zoomable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可双指缩放、双击缩放的图片视图；放大后可禁止父视图（画廊）拦截触摸
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    public static final float MIN_SCALE = 1f;
    public static final float MAX_SCALE = 3f;

    private GestureDetector mTapDetector;
    private final ScaleGestureDetector mScaleDetector;
    private boolean mAllowTouchInterceptionWhileZoomed = true;
    private float mScale = MIN_SCALE;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors compound on the current scale. At scale 2, a pinch step of 1.2
                // asks for 2.4; a following step of 1.5 would ask for 3.6, which zoomTo clamps to
                // 3.
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        mTapDetector = listener == null ? null : new GestureDetector(getContext(), listener);
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        mAllowTouchInterceptionWhileZoomed = allow;
    }

    public float getScale() {
        return mScale;
    }

    public boolean isZoomed() {
        return mScale > MIN_SCALE;
    }

    /**
     * 以 (focusX, focusY) 为中心缩放到 scale（限制在 1 到 3 倍之间）
     */
    public void zoomTo(float scale, float focusX, float focusY) {
        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(mScale);
        setScaleY(mScale);
    }

    /**
     * 回到原始大小
     */
    public void reset() {
        // Centres the pivot so that the return to scale 1 happens about the middle of the view.
        zoomTo(MIN_SCALE, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (mTapDetector != null) {
            mTapDetector.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (parent != null && isZoomed() && !mAllowTouchInterceptionWhileZoomed) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Returning true for every event keeps the rest of the gesture coming to this view,
        // including later pointers and moves.
        return true;
    }
}
