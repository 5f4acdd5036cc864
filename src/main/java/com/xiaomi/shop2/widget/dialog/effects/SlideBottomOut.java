/*
 * Effect that slides a view down from its resting place by one full measured height while fading
 * it out.
 */
package com.xiaomi.shop2.widget.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideBottomOut extends AnimatorEffects {

    @Override
    protected void customAnimation(AnimatorSet animatorSet, View view) {
        // The end offset is read when the set is built, so an unmeasured view with height 0 only
        // fades.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, view.getMeasuredHeight()).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(mDuration));
    }

}
