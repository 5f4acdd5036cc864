/*
 * A centered indeterminate ProgressBar that this view also spins with its own rotation.
 * startAnimation shows the view and starts the spin; stopAnimation clears it and removes the view
 * from layout. isAnimationLoading reports which of the two was called last.
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中：旋转的进度圈，startAnimation 显示并转动，stopAnimation 停止并隐藏
 */
public class CommonLoadingView extends FrameLayout {

    private final ProgressBar mProgress;
    /**
     * Tracks only the last start or stop call, not whether an animation is actually running.
     */
    private boolean mAnimationLoading;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startAnimation() {
        mAnimationLoading = true;
        setVisibility(VISIBLE);
        // Pivots at half the bar's width and height, so it spins around its own center.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 800 ms, repeated without end at constant speed because of the linear
        // interpolator.
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        // Each call sets a new animation that replaces the previous one, so repeated starts
        // restart the turn from 0 degrees.
        mProgress.startAnimation(rotate);
    }

    public void stopAnimation() {
        mAnimationLoading = false;
        mProgress.clearAnimation();
        // GONE, not INVISIBLE, so the view takes no layout space while stopped.
        setVisibility(GONE);
    }

    public boolean isAnimationLoading() {
        return mAnimationLoading;
    }
}
