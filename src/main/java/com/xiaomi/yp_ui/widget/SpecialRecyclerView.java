/*
 * RecyclerView that decides, per drag, whether it or its parent handles the gesture, and reports
 * touch, fling velocity, attach and visibility events to one optional listener. On down it stops
 * the parent from intercepting. On each move it claims the gesture once motion along its main axis
 * exceeds the touch slop plus 20px, or hands it back to the parent if motion along the other axis
 * passes that mark first. On up or cancel the parent may intercept again, and the x velocity in
 * pixels per second goes to the listener. fling scales horizontal velocity by an optional factor.
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SpecialRecyclerView extends RecyclerView {
    /**
     * True once this gesture has moved far enough along the main axis; reset on each ACTION_DOWN,
     * after which it keeps the gesture even if cross-axis movement later grows.
     */
    private boolean mOwnedAction = false;
    private float mDownX;
    private float mDownY;
    private final int mScaleTouchSlop;
    /**
     * Fed every dispatched event and read on up or cancel to get the release velocity.
     */
    private VelocityTracker mVelocityTracker;
    private OnTouchListener mOnTouchListener;
    /**
     * True means horizontal drags belong to this view; false swaps the axes so vertical drags do.
     */
    private boolean disallowInterceptX = true;
    private double mFlingScale;//vx 的缩放倍率，正数，用户控制滚动速度


    public SpecialRecyclerView(Context context) {
        this(context, null);
    }

    public SpecialRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDisallowInterceptX(boolean disallowInterceptX) {
        this.disallowInterceptX = disallowInterceptX;
    }

    public SpecialRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mScaleTouchSlop = configuration.getScaledTouchSlop();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    public void addOnTouchListener(OnTouchListener onDispatchTouchEventListener) {
        // Only one listener is held, so a second call replaces the first.
        mOnTouchListener = onDispatchTouchEventListener;
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        //parent 有可能为null，所以需要判空
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnTouchListener != null) {
            // The listener sees every event before the handling below, including events this view
            // later drops.
            mOnTouchListener.onTouch(ev.getAction());
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mOwnedAction = false;
                requestParentDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                requestParentDisallowInterceptTouchEvent(false);
                if (mOnTouchListener != null) {
                    // Units of 1000 make computeCurrentVelocity report pixels per second.
                    final int scroll = 1000;
                    mVelocityTracker.computeCurrentVelocity(scroll);
                    float xVelocity =  mVelocityTracker.getXVelocity();
                    mOnTouchListener.onFling(xVelocity);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                float currentDX = ev.getX();
                float deltaX;
                float deltaY;
                // With disallowInterceptX false, deltaX holds the vertical distance and deltaY the
                // horizontal one, so the same checks below favour vertical drags.
                if (disallowInterceptX) {
                    deltaX = Math.abs(mDownX - currentDX);
                    deltaY = Math.abs(mDownY - ev.getY());
                } else {
                    deltaY = Math.abs(mDownX - currentDX);
                    deltaX = Math.abs(mDownY - ev.getY());
                }
                // Re-asserted on every move so the parent stays out until the cross-axis case
                // below releases it.
                requestParentDisallowInterceptTouchEvent(true);
                // Example: with a slop of 8px the threshold is 28px. A 30px main-axis move claims
                // the gesture, while a 30px cross-axis move before any claim releases the parent.
                if (deltaX > mScaleTouchSlop + 20) {
                    mOwnedAction = true;
                } else if (!mOwnedAction && deltaY > (mScaleTouchSlop + 20)) {
                    requestParentDisallowInterceptTouchEvent(false);
                    // Returning false without calling super keeps this event from the list and
                    // leaves the drag to the parent.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setFlingScale(double scale) {
        this.mFlingScale = scale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // A positive scale multiplies the x velocity, e.g. 0.5 turns 4000 into 2000; 0 (the
        // default) or a negative value leaves it unchanged. Vertical velocity is never scaled.
        return super.fling(mFlingScale > 0 ? (int)(velocityX * mFlingScale) : velocityX, velocityY);
    }

    public interface OnTouchListener {
        void onTouch(int action);

        void onAttachedToWindow(boolean attached);

        void onVisibilityChanged(boolean visible);

        void onFling(float vX);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mOnTouchListener != null) {
            mOnTouchListener.onAttachedToWindow(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mOnTouchListener != null) {
            mOnTouchListener.onAttachedToWindow(true);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (mOnTouchListener != null) {
            mOnTouchListener.onVisibilityChanged(visibility == VISIBLE);
        }
    }
}
