/*
 * Supplies the bottom-sheet behaviour that BaseDialog asks its subclasses for: a slide-up show
 * animation, a slide-down-and-fade dismiss animation, and window parameters that pin the dialog to
 * the bottom edge at full width. BaseDialog applies all three in its onCreate, so subclasses still
 * only provide the view and the pre-show setup.
 */
package com.xiaomi.miot.store.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 模态底部弹窗封装
 */
public abstract class BaseBottomDialog extends BaseDialog {

    /**
     * Shared by both animations, in milliseconds as Animation.setDuration takes it.
     */
    private static final long ANIM_DURATION = 300;

    public BaseBottomDialog(Context context) {
        super(context);
    }

    public BaseBottomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected Animation getShowAnimation(Context context) {
        // Y runs from 1 to 0 of the view's own height, so the view starts one full height below
        // its resting place, just off the bottom edge, and slides up into place.
        TranslateAnimation translateAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(ANIM_DURATION);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return translateAnimation;
    }

    @Override
    protected Animation getDismissAnimation(Context context) {
        // true makes the set share one interpolator, so the linear one set below drives both
        // children; setDuration on the set gives each child 300 ms, so sliding down and fading
        // from 1 to 0 finish together.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation1 =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1f, 0f);
        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(alphaAnimation1);
        animationSet.setDuration(ANIM_DURATION);
        animationSet.setInterpolator(new LinearInterpolator());
        return animationSet;
    }

    @Override
    protected void customLayoutParams(WindowManager.LayoutParams lp) {
        // Width fills the screen and height follows the content, with the window anchored to the
        // bottom edge.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
    }
}
