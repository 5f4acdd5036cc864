/*
 * Two-circle loading animation that loops while the view is attached. setupAnimators builds a loop
 * set: over 500ms the light circle moves right and the dark circle moves left, each with a scale
 * pulse. A swap set then brings both back over 250ms with the pulses reversed, and the loop's end
 * listener restarts the whole cycle. Attaching starts the animation when autoPlay is true.
 * stopAnimation, which also runs on detach, tears down both sets and hides the view.
 */
package com.norlatix.digital.platform.view;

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

import com.norlatix.digital.digitalcounter.R;

public class LoadingAnimationView extends RelativeLayout {

    /**
     * Length of the loop phase in ms. The swap phase uses DURATION / 2 = 250, so one full cycle
     * lasts 500 + 250 = 750 ms.
     */
    private static final int DURATION = 500;
    /**
     * Twice the circle width in pixels; a 12px circle gives 24px, so each circle moves 24px to its
     * side.
     */
    private float translationDistance;
    private View lightCircle;
    private View darkCircle;
    private AnimatorSet loopAnimatorSet;
    private AnimatorSet swapAnimatorSet;
    /**
     * Read only in onAttachedToWindow, so setAutoPlay must be called before attaching to change
     * what happens there.
     */
    private boolean autoPlay = true;

    public LoadingAnimationView(Context context) {
        this(context, null);
    }

    public LoadingAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.digitalcounter_loading_animation, this, true);
        lightCircle = view.findViewById(R.id.circle_light);
        darkCircle = view.findViewById(R.id.circle_dark);
        translationDistance = (getResources().getDimensionPixelSize(R.dimen.platform_loading_circle_width)) * 2;
    }

    public void setupAnimators() {
        // In the first phase the light circle shrinks to 0.9 and back while moving right, and the
        // dark circle grows to 1.1 and back while moving left.
        ObjectAnimator moveRight = ObjectAnimator.ofFloat(lightCircle, "translationX", 0f, translationDistance);
        ObjectAnimator moveLeft = ObjectAnimator.ofFloat(darkCircle, "translationX", 0f, -translationDistance);
        ObjectAnimator scaleXLightSmall = ObjectAnimator.ofFloat(lightCircle, "scaleX", 1.0f, 0.9f, 1.0f);
        ObjectAnimator scaleYLightSmall = ObjectAnimator.ofFloat(lightCircle, "scaleY", 1.0f, 0.9f, 1.0f);
        ObjectAnimator scaleXDarkLarge = ObjectAnimator.ofFloat(darkCircle, "scaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleYDarkLarge = ObjectAnimator.ofFloat(darkCircle, "scaleY", 1.0f, 1.1f, 1.0f);

        // The second phase brings both circles from plus or minus translationDistance back to 0,
        // with the scale pulses swapped.
        ObjectAnimator moveLeft1 = ObjectAnimator.ofFloat(lightCircle, "translationX", translationDistance, 0f);
        ObjectAnimator moveRight1 = ObjectAnimator.ofFloat(darkCircle, "translationX", -translationDistance, 0f);
        ObjectAnimator scaleXLightBig = ObjectAnimator.ofFloat(lightCircle, "scaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleYLightBig = ObjectAnimator.ofFloat(lightCircle, "scaleY", 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleXDarkSmall = ObjectAnimator.ofFloat(darkCircle, "scaleX", 1.0f, 0.9f, 1.0f);
        ObjectAnimator scaleYDarkSmall = ObjectAnimator.ofFloat(darkCircle, "scaleY", 1.0f, 0.9f, 1.0f);

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        swapAnimatorSet = new AnimatorSet();
        swapAnimatorSet.setDuration(DURATION / 2);
        swapAnimatorSet.setInterpolator(interpolator);
        swapAnimatorSet.play(moveLeft1).with(scaleXLightBig).with(scaleYLightBig)
                .with(moveRight1).with(scaleXDarkSmall).with(scaleYDarkSmall);
        swapAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The light circle is drawn on top while returning, and the loop listener below
                // brings the dark circle to the front when each cycle starts, so the two
                // alternate.
                lightCircle.bringToFront();
            }
        });

        loopAnimatorSet = new AnimatorSet();
        loopAnimatorSet.setDuration(DURATION);
        loopAnimatorSet.setInterpolator(interpolator);
        loopAnimatorSet.play(moveRight).with(scaleXLightSmall).with(scaleYLightSmall)
                .with(moveLeft).with(scaleXDarkLarge).with(scaleYDarkLarge)
                .before(swapAnimatorSet);

        loopAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarting here makes the loop endless; the null check skips the restart once
                // stopAnimation has cleared the field.
                if (null != loopAnimatorSet) {
                    loopAnimatorSet.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                darkCircle.bringToFront();
            }
        });
    }

    /**
     * Shows both circles at a fixed scale; while the loop runs, its scale animators overwrite
     * these values.
     */
    public void setScale(float scale) {
        setVisibility(VISIBLE);
        lightCircle.setScaleX(scale);
        lightCircle.setScaleY(scale);
        darkCircle.setScaleX(scale);
        darkCircle.setScaleY(scale);
    }

    /**
     * The animator sets are rebuilt on every call before the loop starts, and the loop then starts
     * the swap set after its first phase.
     */
    public void startAnimation() {
        setVisibility(VISIBLE);
        setupAnimators();
        loopAnimatorSet.start();
    }

    public void stopAnimation() {
        setVisibility(INVISIBLE);
        if (null != loopAnimatorSet) {
            // Listeners are removed before cancel and end, because those calls fire
            // onAnimationEnd, which would otherwise start the loop again.
            loopAnimatorSet.removeAllListeners();
            loopAnimatorSet.cancel();
            loopAnimatorSet.end();
            loopAnimatorSet = null;
        }
        if (null != swapAnimatorSet) {
            swapAnimatorSet.cancel();
            swapAnimatorSet.end();
            swapAnimatorSet.removeAllListeners();
            swapAnimatorSet = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is stopped before detaching so the self-restarting loop does not keep
        // running on a view that is no longer attached.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

}
