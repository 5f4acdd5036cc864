/*
 * Gives every red packet dialog the same entry and exit motion: on show the content slides down
 * from a quarter of its own height above its place while fading in, and on dismiss it slides up by
 * the same amount while fading out, each over 400 ms with a linear interpolator.
 */
package com.xiaomi.shop.redpacket;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.xiaomi.shop2.widget.base.BaseDialog;

public abstract class RedPacketBaseDialog extends BaseDialog {
    public static final long ANIM_DURATION = 400;
    /**
     * Holds the latest show animation so subclasses can attach a listener, as PopShowRed does. It
     * is rebuilt on each getShowAnimation call, so a listener set on an older instance stays on
     * that instance.
     */
    AnimationSet mStartAnimation;
    Context mContext;
    public RedPacketBaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected Animation getShowAnimation(Context context) {
        // The true argument makes the children share this set's interpolator.
        mStartAnimation = new AnimationSet(true);

        // Y moves from -0.25 of the view's height to 0; for example, a 400 px tall view starts 100
        // px higher.
        TranslateAnimation showAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.25f,
                Animation.RELATIVE_TO_SELF, 0f);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);

        mStartAnimation.addAnimation(showAnim);
        mStartAnimation.addAnimation(alphaAnim);
        mStartAnimation.setDuration(ANIM_DURATION);
        mStartAnimation.setInterpolator(new LinearInterpolator());

        return mStartAnimation;
    }

    @Override
    protected Animation getDismissAnimation(Context context) {
        AnimationSet dismissAnimation = new AnimationSet(true);

        // Mirror of the show motion: Y ends at -0.25 of the view's height.
        TranslateAnimation showAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.25f);
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);

        dismissAnimation.addAnimation(showAnim);
        dismissAnimation.addAnimation(alphaAnim);
        dismissAnimation.setDuration(ANIM_DURATION);
        dismissAnimation.setInterpolator(new LinearInterpolator());

        return dismissAnimation;
    }
}
