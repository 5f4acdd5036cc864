/*
 * Builds an endless spin of a view about its vertical axis, one full turn per cycle.
 */
package com.xiaomi.shop.redpacket;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class OpenMoneyAnimator  extends BaseViewAnimator{

    @Override
    public void prepare(View target) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "rotationY", 0, -360);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART jumps from -360 back to 0, which is the same visible angle, so the loop looks
        // seamless.
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        getAnimatorAgent().playTogether( objectAnimator);
    }

}
