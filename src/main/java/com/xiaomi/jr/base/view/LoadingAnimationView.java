/*
 * Shows a looping loading animation of two circles that swap places. An outward set slides each
 * circle across by twice the circle width while one shrinks and the other grows, then a back set
 * slides them home with the scales reversed. initAnimation builds both sets and chains the back
 * set after the outward one, and an end listener restarts the whole chain to loop.
 * playLoadingAnimation rebuilds and starts the sets, and stopLoadingAnimation strips the listeners
 * and drops both sets. Attaching to a window starts play unless autoPlay was turned off first.
 */
package com.xiaomi.jr.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.xiaomi.jr.base.R;

public class LoadingAnimationView extends RelativeLayout {
    private View mLeftCircleView;
    private View mRightCircleView;

    /**
     * Slide distance in pixels, twice the circle width dimension; for example, a 20px circle gives
     * 40px.
     */
    private float mInternal;
    private static final int DURATION = 500;
    private AnimatorSet mAnimatorSet;
    private AnimatorSet mReverseAnimatorSet;
    /**
     * Checked only in onAttachedToWindow, so it must be set before the view is attached.
     */
    private boolean autoPlay = true;

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public LoadingAnimationView(Context context) {
        this(context,null);
    }

    public LoadingAnimationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LoadingAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            playLoadingAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listeners stops the end listener from restarting the loop and the start
        // listeners from reordering views after detach.
        if (mReverseAnimatorSet != null) {
            mReverseAnimatorSet.removeAllListeners();
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
        }
    }

    private void initView() {
        View loadingView = LayoutInflater.from(getContext())
                .inflate(R.layout.loading_animation, this, true);

        mLeftCircleView = loadingView.findViewById(R.id.circle_light);
        mRightCircleView = loadingView.findViewById(R.id.circle_dark);
        mInternal = getResources().getDimensionPixelSize(R.dimen.loading_circle_width) * 2;
    }

    public void initAnimation() {
        // The light circle moves right and the dark one moves left by the same distance, so they
        // trade places while the light one dips to 0.9 scale and the dark one swells to 1.1.
        ObjectAnimator moveRightCircleOut = ObjectAnimator.ofFloat(mLeftCircleView, "translationX", 0, mInternal);
        ObjectAnimator moveLeftCircleOut = ObjectAnimator.ofFloat(mRightCircleView, "translationX", 0, -mInternal);
        ObjectAnimator lightScaleXOut = ObjectAnimator.ofFloat(mLeftCircleView, "scaleX", 1.0f, 0.9f, 1.0f);
        ObjectAnimator lightScaleYOut = ObjectAnimator.ofFloat(mLeftCircleView, "scaleY", 1.0f, 0.9f, 1.0f);
        ObjectAnimator darkScaleXOut = ObjectAnimator.ofFloat(mRightCircleView, "scaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator darkScaleYOut = ObjectAnimator.ofFloat(mRightCircleView, "scaleY", 1.0f, 1.1f, 1.0f);


        // The back phase mirrors the outward one: both circles return to 0 translation with the
        // scale dips swapped.
        ObjectAnimator moveRightCircleBack = ObjectAnimator.ofFloat(mLeftCircleView, "translationX", mInternal, 0);
        ObjectAnimator moveLeftCircleBack = ObjectAnimator.ofFloat(mRightCircleView, "translationX", -mInternal, 0);
        ObjectAnimator lightScaleXBack = ObjectAnimator.ofFloat(mLeftCircleView, "scaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator lightScaleYBack = ObjectAnimator.ofFloat(mLeftCircleView, "scaleY", 1.0f, 1.1f, 1.0f);
        ObjectAnimator darkScaleXBack = ObjectAnimator.ofFloat(mRightCircleView, "scaleX", 1.0f, 0.9f, 1.0f);
        ObjectAnimator darkScaleYBack = ObjectAnimator.ofFloat(mRightCircleView, "scaleY", 1.0f, 0.9f, 1.0f);

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        mReverseAnimatorSet = new AnimatorSet();
        mReverseAnimatorSet.setDuration(250);
        mReverseAnimatorSet.setInterpolator(interpolator);
        mReverseAnimatorSet.play(moveRightCircleBack).with(lightScaleXBack).with(lightScaleYBack)
                .with(moveLeftCircleBack).with(darkScaleXBack).with(darkScaleYBack);

        mReverseAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Puts the light circle on top while the circles travel back.
                mLeftCircleView.bringToFront();
            }
        });

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(DURATION);
        mAnimatorSet.setInterpolator(interpolator);
        mAnimatorSet.play(moveRightCircleOut).with(lightScaleXOut).with(lightScaleYOut)
                .with(moveLeftCircleOut).with(darkScaleXOut).with(darkScaleYOut)
                .before(mReverseAnimatorSet);

        mAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Puts the dark circle on top for the outward phase, so the overlap order flips
                // every half cycle.
                mRightCircleView.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarts the cycle to loop without end; the null check skips the restart once
                // stopLoadingAnimation has cleared the field.
                if (mAnimatorSet != null) {
                   mAnimatorSet.start();
                }
            }
        });
    }

    public void playLoadingAnimation() {
        setVisibility(VISIBLE);
        // Builds fresh sets on each call, since stopLoadingAnimation nulls them.
        initAnimation();
        mAnimatorSet.start();
    }

    public void stopLoadingAnimation() {
        setVisibility(INVISIBLE);
        if (null != mAnimatorSet) {
            // Listeners are removed before cancel and end, which would otherwise fire
            // onAnimationEnd and restart the loop.
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
            mAnimatorSet.end();
            mAnimatorSet = null;
        }

        if (null != mReverseAnimatorSet) {
            mReverseAnimatorSet.cancel();
            mReverseAnimatorSet.end();
            mReverseAnimatorSet.removeAllListeners();
            mReverseAnimatorSet = null;
        }
    }

    public void scale(float percent) {
        setVisibility(VISIBLE);
        mLeftCircleView.setScaleX(percent);
        mLeftCircleView.setScaleY(percent);
        mRightCircleView.setScaleX(percent);
        mRightCircleView.setScaleY(percent);
    }
}
