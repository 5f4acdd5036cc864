/*
 * Effect that slides a view down into place from a quarter of its measured height above while
 * fading it in.
 */
package com.xiaomi.shop2.widget.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideTopIn extends AnimatorEffects {

    @Override
    protected void customAnimation(AnimatorSet animatorSet, View view) {
        // The minus applies before the integer division, which truncates toward zero; for example,
        // a height of 401 gives -401 / 4 = -100 pixels.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", -view.getMeasuredHeight() / 4, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration));
    }

}
