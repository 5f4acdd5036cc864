/*
 * Wraps a view so that ObjectAnimator can animate its layout-param width and height, and its
 * alpha, by property name. Each size setter calls requestLayout so the new value takes effect.
 * startAnim sets the given view to the start height, then grows the wrapped view's height from
 * that height to 640 dp while fading the given view out. endAnim animates a named int property of
 * the wrapped view to a target while fading another view in, then runs a callback.
 */
package com.xiaomi.shop.home.view.type.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

public class WhAnimWrapper {
    private int time1 = 400;
    private int time2 = 250;
    private View rView;

    public WhAnimWrapper(View rView){
        this.rView = rView;
    }

    /**
     * ObjectAnimator reads this getter (or getHeight) for the start value when endAnim passes only
     * an end value.
     */
    public int getWidth() {
        return rView.getLayoutParams().width;
    }

    public void setWidth(int width) {
        rView.getLayoutParams().width = width;
        rView.requestLayout();
    }

    public int getHeight() {
        return rView.getLayoutParams().height;
    }

    public void setHeight(int height) {
        rView.getLayoutParams().height = height;
        rView.requestLayout();
    }

    public void setAlpha(float alpha){
        rView.setAlpha(alpha);
    }

    /**
     * pName must name a getter/setter pair on this class, such as "width" or "height". The
     * listener sits on the property animator, and onAnimationEnd also fires after a cancel, so
     * endRun runs in that case too. Both animators last 400 ms.
     */
    public void endAnim(View view, String pName, int i, Runnable endRun) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(new WhAnimWrapper(view), "alpha", 0f, 1f);
        ObjectAnimator oa2 = ObjectAnimator.ofInt(this, pName,  i);
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(oa2,oa);
        set2.setDuration(time1);// 间隔  单位：毫秒
        oa2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                endRun.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set2.start();
    }

    public void startAnim(View view, int old, long time) {
        // Replaces the view's layout params with FrameLayout params of full width and height old.
        // The height animation below starts from that same value.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, old));
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        ObjectAnimator oa2 = ObjectAnimator.ofInt(this, "height", old, HomeUtils.dip2px(640));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(oa2, oa);
        set.setDuration(time);// 间隔  单位：毫秒
        AnimatorSet set2 = new AnimatorSet();
        set2.playSequentially(set);// 第一个动画结束后，后一个才进行播放
        set2.start();
    }

    /**
     * Uses the default duration of 250 ms.
     */
    public void startAnim(View view, int old) {
        startAnim(view,old,time2);
    }

}
