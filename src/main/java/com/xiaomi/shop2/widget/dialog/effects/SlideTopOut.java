/*
 * Effect that slides a view up by a quarter of its measured height while fading it out.
 */
package com.xiaomi.shop2.widget.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideTopOut extends AnimatorEffects {

    @Override
    protected void customAnimation(AnimatorSet animatorSet, View view) {
        // The quarter uses integer division truncated toward zero; for example, a height of 403
        // ends the slide at -100.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, -view.getMeasuredHeight() / 4).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(mDuration));
    }

}
