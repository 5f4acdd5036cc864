/*
 * Two no-op adapters, one for nineoldandroids Animator listeners and one for the framework's view
 * Animation listeners; a caller subclasses one and overrides just the callbacks it uses, the rest
 * do nothing.
 */
package com.xiaomi.shop.redpacket;

import android.view.animation.Animation;

import com.nineoldandroids.animation.Animator;

/**
 * Listeners with empty methods, so a popup overrides only the callback it needs.
 */
public class SimpleAnimListener {

    /**
     * For AnimatorSet and the other nineoldandroids animators, such as those BaseViewAnimator
     * builds.
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * For android.view.animation animations run on a view.
     */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
