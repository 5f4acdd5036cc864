/*
 * Effect that grows a view from its natural size, through 1.5, to double size while fading it from
 * opaque to transparent. All three animators run together with the same duration.
 */
package com.xiaomi.shop2.widget.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ScaleOut extends AnimatorEffects {

    @Override
    protected void customAnimation(AnimatorSet animatorSet, View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1, 1.5f, 2.0f).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 1.5f, 2.0f).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(mDuration));

    }

}
