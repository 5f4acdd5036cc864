/*
 * Every touch goes through a GestureDetector: a confirmed single tap goes to the optional tap
 * listener, and a double tap toggles the view's own scale between 1 and 2. The zoom state is not
 * stored but read back from the current horizontal scale.
 */
package com.xiaomi.shop.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A full-screen picture: a single tap is reported to the tap listener, a double tap enlarges it
 * twofold or brings it back.
 */
public class ZoomImageView extends ImageView {
    private static final float ZOOM_SCALE = 2.0f;

    public interface OnImageTapListener {
        void onImageTap();
    }

    private OnImageTapListener mTapListener;
    private final GestureDetector mGestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true lets onTouchEvent claim the down event, so the view keeps getting
                // the rest of the gesture that tap and double-tap detection need.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onImageTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Example: at scale 2.0 isZoomedOut is true, so the scale goes back to 1.0; at 1.0
                // it becomes 2.0.
                float scale = isZoomedOut() ? 1.0f : ZOOM_SCALE;
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setOnTapListener(OnImageTapListener listener) {
        mTapListener = listener;
    }

    /** Whether the picture is shown enlarged. */
    public boolean isZoomedOut() {
        // Scale is only changed by onDoubleTap, which sets it to exactly 1 or 2, so this is true
        // only in the enlarged state.
        return getScaleX() > 1.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ImageView's own handling runs only for events the detector does not consume.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
