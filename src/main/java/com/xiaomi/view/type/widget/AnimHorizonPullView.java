/*
 * Lets the user drag a RecyclerView leftward past its end with rubber-band resistance, then
 * springs it back and reports a long enough pull. dispatchTouchEvent watches raw touches; once the
 * list cannot scroll further right and pulling is enabled, leftward moves are damped by
 * getDragOffset and applied by dragMove, which shifts the list and records the total in
 * mCurHorOffset. On release the listener fires if the pull reached 48dp, and AutoScroll animates
 * back by feeding positive steps through the same dragMove. init(RecyclerView) must be called
 * before touches arrive.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;

/**
 * 横向滚动布局,实现横向推拉左右滑动效果
 */
public class AnimHorizonPullView extends FrameLayout {

    private float mPreX;
    /**
     * Set once a move has shifted the list; decides whether ACTION_UP is consumed.
     */
    private boolean mIsMove;

    //拉动的最大距离
    private int mMaxDistance;
    //触发事件的距离
    private int mActionDistance;
    //是否可以拉动
    private boolean mCanPull;
    //当前偏移量
    private int mCurHorOffset;
    private AutoScroll mAutoScroll = new AutoScroll();

    private RecyclerView mRecyclerView;
    private OnDragTouchListener mOnDragTouchListener;

    public AnimHorizonPullView(@NonNull Context context) {
        super(context);
        init();
    }

    public AnimHorizonPullView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mActionDistance = DensityUtil.dip2px(48);
        mMaxDistance = 0x7fffffff;
    }

    public void init(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setCanPull(boolean canPull) {
        mCanPull = canPull;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPreX = ev.getX();
                mAutoScroll.stop();
                mIsMove = false;
                // A negative offset is kept, so touching during a rebound continues the pull from
                // the list's current position.
                if (mCurHorOffset >= 0) {
                    mCurHorOffset = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                int dx = getDragOffset(curX - mPreX);
                mPreX = curX;
                // While the list can still scroll toward its end, or pulling is off, the event
                // reaches children as usual and the offset record resets to 0.
                if (mRecyclerView.canScrollHorizontally(1) || !mCanPull) {
                    mCurHorOffset = 0;
                    break;
                }
                //未在拖动状态时向左拉，开始拖动
                if (mCurHorOffset == 0 && dx < 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (mCurHorOffset == 0 && dx >= 0) {
                    // A rightward move at rest is left to the children.
                    break;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mIsMove = true;
                dragMove(dx);
                // Consuming the move keeps it from the children, so the list does not also scroll.
                return true;
            case MotionEvent.ACTION_UP:
                if (mIsMove) {
                    // Compared by magnitude: a pull to -60dp fires the listener, -40dp does not. A
                    // consumed release is not dispatched to children.
                    if (mOnDragTouchListener != null && (Math.abs(mCurHorOffset) >= mActionDistance) && mCanPull) {
                        mOnDragTouchListener.onDragUp();
                    }
                    mAutoScroll.scrollToOrigin(300);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mAutoScroll.scrollToOrigin(300);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取拖动偏移量
     */
    private int getDragOffset(float distance) {
        if (distance == 0)
            return (int) distance;
        //阻尼系数
        float dragCoefficient = Math.abs(mCurHorOffset) / (float) DensityUtil.dip2px(100);
        // With c = |offset| / 100dp the step is scaled by 1 - (c - (c/2)^2): at offset 0 the full
        // delta is kept, at 50dp (c = 0.5) 0.5625 of it, at 100dp (c = 1) 0.25 of it.
        distance *= (float) (1 - (dragCoefficient - Math.pow(dragCoefficient / 2, 2)));
        // Sub-pixel results become a ±1 step so slow moves still progress instead of truncating to
        // 0.
        if (Math.abs(distance) < 1) {
            distance = distance > 0 ? 1 : -1;
        }
        return (int) distance;
    }


    /**
     * 移动,区分拉伸和推动
     */
    private boolean dragMove(int dx) {
        if (mRecyclerView == null || !mCanPull) {
            return false;
        }

        // Cases in order: a step reaching or passing 0 while the list's unshifted right edge fits
        // on screen snaps exactly back to origin; a step past -mMaxDistance clamps there;
        // otherwise the list moves by dx only if its right edge stays within the screen width,
        // else nothing moves.
        if (mCurHorOffset + dx >= 0 && mRecyclerView.getRight() - mCurHorOffset <= ScreenInfo.getInstance().getScreenWidth()) {
            mRecyclerView.offsetLeftAndRight(-mCurHorOffset);
            mCurHorOffset = 0;
        } else if (mCurHorOffset + dx <= -mMaxDistance && mRecyclerView.getRight() - mMaxDistance - mCurHorOffset <= ScreenInfo.getInstance().getScreenWidth()) {
            mRecyclerView.offsetLeftAndRight(-mMaxDistance -mCurHorOffset);
            mCurHorOffset = -mMaxDistance;
        } else if (mRecyclerView.getRight() + dx <= ScreenInfo.getInstance().getScreenWidth()) {
            mRecyclerView.offsetLeftAndRight(dx);
            mCurHorOffset += dx;
        }
        return true;
    }


    /**
     * 回弹自动滚动
     */
    private class AutoScroll implements Runnable {
        private Scroller scroller;
        private int lastY;

        public AutoScroll() {
            scroller = new Scroller(getContext());
        }

        @Override
        public void run() {
            boolean finished = !scroller.computeScrollOffset() || scroller.isFinished();
            if (!finished) {
                int curY = scroller.getCurrY();
                float diff = curY - lastY;
                lastY = curY;
                dragMove((int) diff);
                post(this);
            } else {
                stop();
            }
        }

        private void scrollToOrigin(int time) {
            if (!mCanPull) {
                return;
            }
            // The scroller runs from 0 up to -mCurHorOffset: from offset -120 it runs 0 to 120
            // over 300 ms, and the summed steps bring the list back to 0.
            int curY = -mCurHorOffset;
            stop();
            if (curY == 0) {
                return;
            }
            scroller.startScroll(0, 0, 0, curY, time);
            post(this);
        }

        private void stop() {
            removeCallbacks(this);
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            // Reset because every animation starts from 0, so the first frame's delta is measured
            // from there.
            lastY = 0;
        }

    }

    public void setOnDragTouchListener(OnDragTouchListener listener) {
        this.mOnDragTouchListener = listener;
    }

    public interface OnDragTouchListener {
        void onDragUp();
    }
}
