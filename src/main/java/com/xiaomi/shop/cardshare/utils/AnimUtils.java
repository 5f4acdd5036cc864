/*
 * Builds view animations to show, dismiss and scale views, all lasting DURATION_AINM milliseconds.
 * The show and dismiss pair slide a view along its own height. The two scale factories mirror each
 * other between 0.84 and 1.0. The View overload runs a property animator at once instead of
 * returning an animation for the caller to start.
 */
package com.xiaomi.shop.cardshare.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.xiaomi.shop2.util.Device;

public class AnimUtils {
    /**
     * Duration in milliseconds shared by every animation here, so changing it alters all of them
     * together.
     */
    public static final long DURATION_AINM = 200;

    /**
     * Slides the view up from one full own height below its place to its resting position, easing
     * in and out.
     */
    public static Animation getShowAnimation(Context context, Animation.AnimationListener animListener) {
        Animation animShow = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );

        animShow.setDuration(DURATION_AINM);
        animShow.setInterpolator(new AccelerateDecelerateInterpolator());
        animShow.setAnimationListener(animListener);

        return animShow;
    }

    /**
     * Slides down by the view's own height while fading to transparent. The set shares one linear
     * interpolator, and the duration set on it covers both children.
     */
    public static Animation getDismissAnimation(Context context, Animation.AnimationListener animListener) {
        AnimationSet animDismiss = new AnimationSet(true);

        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        animDismiss.addAnimation(translateAnimation);
        animDismiss.addAnimation(alphaAnimation);

        animDismiss.setDuration(DURATION_AINM);
        animDismiss.setAnimationListener(animListener);

        animDismiss.setInterpolator(new LinearInterpolator());

        return animDismiss;
    }

    /**
     * Grows from 84% to full size around the top-center point; fillAfter keeps the final scale
     * once the animation ends.
     */
    public static Animation getScaleBigAnimation(Context context, Animation.AnimationListener animListener) {
        ScaleAnimation animation = new ScaleAnimation(0.84f, 1.0f, 0.84f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION_AINM);
        animation.setFillAfter(true);
        animation.setAnimationListener(animListener);
        return animation;
    }


    /**
     * Reverse of getScaleBigAnimation: shrinks to 84% about the same top-center pivot and stays
     * shrunk because of fillAfter.
     */
    public static Animation getScaleSmallAnimation(Context context, Animation.AnimationListener animListener) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.84f, 1.0f, 0.84f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION_AINM);
        animation.setFillAfter(true);
        animation.setAnimationListener(animListener);
        return animation;
    }

    /**
     * This changes the view's real scaleX and scaleY, so the result persists after the animation.
     * Pivot X is half of Device.DISPLAY_WIDTH, which is the view's center only when the view is
     * that wide. Pivot Y 0 keeps the top edge fixed.
     */
    public static void getScaleSmallAnimation(View view, float scale) {
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, scale);
        view.setPivotX(Device.DISPLAY_WIDTH / 2f);
        view.setPivotY(0);
        animatorSet.setDuration(DURATION_AINM);
        // 两个动画同时开始
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }
}
