/*
 * Turns taps on a ZoomableDraweeView into actions. A confirmed single tap calls the optional click
 * listener with the view. A double tap toggles between the minimum scale and twice it, centred on
 * the tap point. The view feeds this listener touch events once it is passed to setTapListener.
 */
package com.xiaomi.yp_ui.widget.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双击在原图与两倍之间切换，单击交给点击监听
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ZoomableDraweeView mDraweeView;
    private View.OnClickListener mOnClickListener;

    public DoubleTapGestureListener(ZoomableDraweeView draweeView) {
        mDraweeView = draweeView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(mDraweeView);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mDraweeView.isZoomed()) {
            mDraweeView.zoomTo(ZoomableDraweeView.MIN_SCALE, e.getX(), e.getY());
        } else {
            mDraweeView.zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
        }
        return true;
    }
}
