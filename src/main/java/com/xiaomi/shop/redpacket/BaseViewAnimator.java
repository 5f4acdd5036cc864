package com.xiaomi.shop.redpacket;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * A view animation built once per target: prepare() fills the animator set with the animators
 * for the target, which AnimationComposer then times and starts.
 */
public abstract class BaseViewAnimator {

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    public abstract void prepare(View target);

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }

    public BaseViewAnimator setTarget(View target) {
        mAnimatorSet = new AnimatorSet();
        prepare(target);
        return this;
    }

    public BaseViewAnimator setDuration(long duration) {
        mAnimatorSet.setDuration(duration);
        return this;
    }

    public void start() {
        mAnimatorSet.start();
    }

    public boolean isRunning() {
        return mAnimatorSet.isRunning();
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }
}
