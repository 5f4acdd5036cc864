/*
 * Effect that fades a view out by animating its alpha from 1 (opaque) to 0 (transparent) over the
 * configured duration.
 */
package com.xiaomi.shop2.widget.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeOut extends AnimatorEffects {

    @Override
    protected void customAnimation(AnimatorSet animatorSet, View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(mDuration));
    }

}
