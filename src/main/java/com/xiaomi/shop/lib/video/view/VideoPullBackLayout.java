/*
 * Splits a downward drag into two phases. onInterceptTouchEvent watches the children's touches and
 * takes over the stream once the finger is more than 20 px below where it went down. onTouchEvent
 * then moves the first child with the finger and settles the drag on release. Either a
 * PullBackHandler or disabling the layout can refuse the pull.
 */
package com.xiaomi.shop.lib.video.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A container the user can pull down to close a full-screen video: the content follows the
 * finger, the callback hears the progress (0 to 1 of a third of the height), and a pull past half
 * of that completes, anything less springs back.
 */
public class VideoPullBackLayout extends FrameLayout {

    public interface Callback {
        void onPullStart();

        void onPull(View target, float progress);

        void onPullComplete(View target);

        void onPullCancel(View target);
    }

    public interface PullBackHandler {
        boolean canPull();
    }

    private Callback mCallback;
    private PullBackHandler mPullBackHandler;
    private float mDownY;
    private boolean mPulling;

    public VideoPullBackLayout(Context context) {
        super(context);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setPullBackHandler(PullBackHandler handler) {
        mPullBackHandler = handler;
    }

    private View target() {
        // With no child, the layout moves itself.
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    private float distance() {
        // At least 1, so the progress division never divides by zero while the layout has no
        // height yet.
        return Math.max(1f, getHeight() / 3f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || (mPullBackHandler != null && !mPullBackHandler.canPull())) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > 20) {
            mPulling = true;
            if (mCallback != null) {
                mCallback.onPullStart();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return super.onTouchEvent(ev);
        }
        // Clamped at 0 so that dragging back above the start point leaves the content in place.
        float dy = Math.max(0, ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                target().setTranslationY(dy);
                if (mCallback != null) {
                    mCallback.onPull(target(), Math.min(1f, dy / distance()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                // The content springs back in both outcomes; what happens next is left to the
                // callback.
                target().setTranslationY(0);
                if (mCallback != null) {
                    // With a height of 900 the distance is 300, so letting go 180 px down gives
                    // 0.6 and completes; a cancel event never completes.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy / distance() > 0.5f) {
                        mCallback.onPullComplete(target());
                    } else {
                        mCallback.onPullCancel(target());
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
