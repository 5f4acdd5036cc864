/*
 * Bottom-sheet base for dialogs. It stretches the window to full width at content height and pins
 * it to the bottom. The content slides up from below over 300 ms when shown, and slides down while
 * fading out on dismiss. Subclasses still supply the view and the pre-show reset that BaseDialog
 * requires.
 */
package com.xiaomi.shop.sharelib.dialog;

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
 * 自定义从底部弹出的dialog
 */
public abstract class BaseBottomDialog extends BaseDialog {

    private static final long ANIM_DURATION = 300;

    public BaseBottomDialog(Context context) {
        super(context);
    }

    public BaseBottomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected Animation getShowAnimation(Context context) {
        // Y runs from 1 to 0 of the view's own height, so the content starts exactly one height
        // below its resting place and ends in it.
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(ANIM_DURATION);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        return a;
    }

    @Override
    protected Animation getDismissAnimation(Context context) {
        // The set shares its linear interpolator, and setDuration on the set gives both the slide
        // down and the fade out the same 300 ms.
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(ANIM_DURATION);
        set.setInterpolator(new LinearInterpolator());
        return set;
    }

    // 设置dialog宽度和位置
    @Override
    protected void customLayoutParams(WindowManager.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
    }
}
