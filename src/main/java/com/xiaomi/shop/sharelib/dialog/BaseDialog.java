/*
 * Dialog base that animates its content view in when attached and out before really closing.
 * onCreate asks the subclass for the view, the animations and layout tweaks, and setContentView
 * records the root view that the animations run on. dismiss starts the exit animation and sets
 * isDismissing. Only the animation's end listener calls the platform dismiss and clears the flag,
 * so show is refused in between. dismissNow skips the animation.
 */
package com.xiaomi.shop.sharelib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.xiaomi.shop.sharelib.R;

public abstract class BaseDialog extends Dialog {

    // 实际被展示的整个view
    private View rootView;
    private Animation showAnimtion;
    private Animation dismissAnim;

    /**
     * True from the start of an exit animation until its end listener runs; it blocks both show
     * and a second animated dismiss.
     */
    private boolean isDismissing = false;

    /**
     * Kept from the constructor; show checks that it is a non-finishing Activity.
     */
    public Context context;

    protected void customLayoutParams(WindowManager.LayoutParams params) {
        // 子类可选实现
    }

    protected abstract View createView(Context context);

    /**
     * 对ui状态的重设，在展示动画开始之前调用。
     */
    protected abstract void setUiBeforeShow();

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public BaseDialog(Context context) {
        this(context, R.style.MMTheme_DataSheet);
    }

    protected Animation getShowAnimation(Context context) {
        return null;
    }

    protected Animation getDismissAnimation(Context context) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null view leaves the content unset, so rootView stays null and no animation is started
        // later.
        View v = createView(context);
        if (v != null) {
            this.setContentView(v);
        }
        showAnimtion = getShowAnimation(context);
        // A dismiss animation given through setDismissAnimation before onCreate is kept instead of
        // the subclass default.
        if (dismissAnim == null) {
            dismissAnim = getDismissAnimation(context);
        }
        if (dismissAnim != null) {
            // animation end 之后真正dismiss
            dismissAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    BaseDialog.super.dismiss();
                    isDismissing = false;
                }
            });
        }
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        customLayoutParams(lp);

        // 有自定义动画时去掉窗口动画
        if (showAnimtion != null || dismissAnim != null) {
            lp.windowAnimations = 0;
        }
        // Pushes the attributes back to the window after customLayoutParams changed them.
        this.onWindowAttributesChanged(lp);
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

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setUiBeforeShow runs before the show animation so the first animated frame already has
        // the reset state.
        setUiBeforeShow();
        if (rootView != null && showAnimtion != null) {
            rootView.startAnimation(showAnimtion);
        }
    }

    @Override
    public void show() {
        // A non-Activity or finishing context, or a dialog that is showing or still animating out,
        // makes show a silent no-op; errors from the platform show are printed, not thrown.
        if (!(context instanceof Activity)) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (isDismissing || isShowing()) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The animated path needs a root view, an animation and a showing dialog; otherwise the
        // window closes at once.
        if (rootView != null && dismissAnim != null && isShowing()) {
            if (isDismissing) {
                return;
            }
            isDismissing = true;
            rootView.startAnimation(dismissAnim);
        } else {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the dismiss animation (null: close at once); the real dismiss runs when it ends.
     */
    public void setDismissAnimation(Animation animation) {
        dismissAnim = animation;
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    BaseDialog.super.dismiss();
                    isDismissing = false;
                }
            });
        }
    }

    public void dismissNow() {
        // Closes without animation and clears isDismissing so a later show is not refused.
        isDismissing = false;
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
