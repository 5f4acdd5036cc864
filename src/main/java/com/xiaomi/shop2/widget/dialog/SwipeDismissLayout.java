/*
 * onInterceptTouchEvent decides whether a gesture belongs to the content or to the swipe, and
 * onTouchEvent then tracks the swipe; both share mDownY and mSwiping. The content keeps a downward
 * drag while its first child can still scroll up, and the layout takes over once that child is at
 * its top. The layout only reports; moving or closing anything is up to the listeners.
 */
package com.xiaomi.shop2.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a bottom sheet's content and lets the user drag it down: while dragging it reports how
 * far (progress 0..1 of its height, and the offset); let go past a third of the height it reports
 * the dismissal, otherwise the cancellation.
 */
public class SwipeDismissLayout extends FrameLayout {

    public interface OnSwipeProgressChangedListener {
        void onSwipeProgressChanged(SwipeDismissLayout layout, float progress, float translationY);

        void onSwipeCancelled(SwipeDismissLayout layout);
    }

    public interface OnDismissedListener {
        void onDismissed(SwipeDismissLayout layout);
    }

    private final int mTouchSlop;
    private float mDownY;
    private boolean mSwiping;
    private OnSwipeProgressChangedListener mProgressListener;
    private OnDismissedListener mDismissedListener;

    public SwipeDismissLayout(Context context) {
        this(context, null);
    }

    public SwipeDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeProgressChangedListener(OnSwipeProgressChangedListener listener) {
        mProgressListener = listener;
    }

    public void setOnDismissedListener(OnDismissedListener listener) {
        mDismissedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so moving this layout during the drag does not
                // change the measured distance.
                mDownY = ev.getRawY();
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken only for a downward move beyond the touch slop, and only
                // while the content is at its top.
                if (ev.getRawY() - mDownY > mTouchSlop && !canChildScrollUp()) {
                    mSwiping = true;
                }
                break;
            default:
                break;
        }
        return mSwiping;
    }

    private boolean canChildScrollUp() {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Clamped at zero, so dragging above the start point reports no progress and cannot
        // dismiss.
        float dy = Math.max(0, ev.getRawY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                // Claiming the down event makes the rest of a gesture that no child took arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                mSwiping = true;
                if (mProgressListener != null) {
                    // Example: with height 600, a 150-pixel drag reports progress 0.25 and offset
                    // 150; a zero height reports progress 0 instead of dividing by zero.
                    mProgressListener.onSwipeProgressChanged(this, getHeight() == 0 ? 0 : dy / getHeight(), dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With height 600 the finger must be released more than 200 pixels down; a cancel
                // never dismisses and only reports the cancellation.
                if (mSwiping && dy > getHeight() / 3f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mDismissedListener != null) {
                        mDismissedListener.onDismissed(this);
                    }
                } else if (mProgressListener != null) {
                    mProgressListener.onSwipeCancelled(this);
                }
                mSwiping = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
