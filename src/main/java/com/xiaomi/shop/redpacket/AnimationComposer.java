package com.xiaomi.shop.redpacket;

import android.view.View;

/**
 * Plays a BaseViewAnimator on one view: set the duration and target, playOn() builds and starts
 * it, play() starts it again, stop() cancels it and can put the view back as it was.
 */
public class AnimationComposer {

    private final BaseViewAnimator mAnimator;
    private long mDuration = 1000;
    private View mTarget;

    public AnimationComposer(BaseViewAnimator animator) {
        mAnimator = animator;
    }

    public AnimationComposer duration(long duration) {
        mDuration = duration;
        return this;
    }

    public AnimationComposer target(View target) {
        mTarget = target;
        return this;
    }

    public void playOn() {
        if (mTarget == null) {
            return;
        }
        mAnimator.setTarget(mTarget).setDuration(mDuration);
        mAnimator.start();
    }

    public void play() {
        if (mTarget == null) {
            return;
        }
        playOn();
    }

    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    public void stop(boolean reset) {
        mAnimator.cancel();
        if (reset && mTarget != null) {
            mTarget.setRotationX(0);
            mTarget.setRotationY(0);
            mTarget.setScaleX(1);
            mTarget.setScaleY(1);
            mTarget.setAlpha(1);
            mTarget.setTranslationX(0);
            mTarget.setTranslationY(0);
        }
    }
}
