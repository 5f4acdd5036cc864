/*
 * Base for view animation effects. buildAnimator creates an empty AnimatorSet and lets the
 * subclass fill it through customAnimation; each animator uses mDuration, which defaults to 300
 * ms.
 */
package com.xiaomi.shop2.widget.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

public abstract class AnimatorEffects {

    public static final int DURATION = 300;
    protected long mDuration = DURATION;

    protected abstract void customAnimation(AnimatorSet animatorSet, View view);

    /**
     * Set the duration before calling this, because subclasses read mDuration only while the set
     * is being built.
     */
    public AnimatorSet buildAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        customAnimation(animatorSet, view);
        return animatorSet;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

}
