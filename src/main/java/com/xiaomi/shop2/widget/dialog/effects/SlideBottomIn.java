/*
 * Effect that slides a view up from one full measured height below its resting place to zero
 * offset while fading it in.
 */
package com.xiaomi.shop2.widget.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideBottomIn extends AnimatorEffects {

    @Override
    protected void customAnimation(AnimatorSet animatorSet, View view) {
        // The start offset is read now, so the view must already be measured; with a measured
        // height of 0 only the fade shows.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration));
    }

}
