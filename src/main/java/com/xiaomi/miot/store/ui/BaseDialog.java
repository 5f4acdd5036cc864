/*
 * Dialog base that plays optional custom show and dismiss animations on its content view instead
 * of a window animation. In onCreate it builds the view from createView, fetches both animations
 * from overridable hooks and lets subclasses edit the window params. The show animation starts
 * each time the dialog is attached to a window, and dismiss() plays the dismiss animation first,
 * calling the real Dialog.dismiss only from that animation's end callback. rootView, recorded by
 * both setContentView overloads, is the view animated; without it both animations are skipped.
 */
package com.xiaomi.miot.store.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.xiaomi.miot.store.R;

public abstract class BaseDialog extends Dialog {

    public Context context;
    private Animation showAnimtion;
    private Animation dismissAnim;
    private View rootView;
    /**
     * True from the start of the dismiss animation until it ends; repeat dismiss() calls in that
     * time return at once.
     */
    private boolean isDismissing = false;

    public BaseDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    public BaseDialog(Context context) {
        this(context, R.style.MMTheme_DataSheet);
    }

    /**
     * 创建弹窗布局，创建完成后会自动调用setContentView()
     * 请给rootView设置好宽高属性
     */
    protected abstract View createView(Context context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null view sets no content here; rootView then stays null unless a subclass calls
        // setContentView itself, and both animations are skipped.
        View view = createView(context);
        if (view != null) {
            setContentView(view);
        }
        showAnimtion = getShowAnimation(context);
        dismissAnim = getDismissAnimation(context);

        if (dismissAnim != null) {
            dismissAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Closes the dialog only after the dismiss animation has played, bypassing the
                    // overridden dismiss(), which would otherwise start the animation again.
                    BaseDialog.super.dismiss();
                    isDismissing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        customLayoutParams(lp);

        if (showAnimtion != null || dismissAnim != null) {
            lp.windowAnimations = 0; // 如果自己设置了动画，就不使用系统动画
        }
        // Pushes the edited params, including any size and gravity from customLayoutParams, to the
        // window.
        onWindowAttributesChanged(lp);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        rootView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        rootView = view;
    }

    /**
     * 自定义layoutparam
     *
     * @param lp
     */
    protected void customLayoutParams(WindowManager.LayoutParams lp) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, before the show animation starts.
        setUiBeforeShow();
        if (rootView != null && showAnimtion != null) {
            rootView.startAnimation(showAnimtion);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        if (rootView != null && dismissAnim != null) {
            if (isDismissing) {
                return;
            }
            isDismissing = true;
            rootView.startAnimation(dismissAnim);
        } else {
            // With no root view or no dismiss animation the dialog closes at once.
            super.dismiss();
        }
    }

    /**
     * 默认不对弹窗做任何动画处理
     */
    protected Animation getShowAnimation(Context context) {
        return null;
    }

    /**
     * 默认不对弹窗做任何动画处理
     */
    protected Animation getDismissAnimation(Context context) {
        return null;
    }

    /**
     * 展示之前的UI配置
     */
    protected abstract void setUiBeforeShow();
}
