/*
 * Turns a platform Dialog into a full-window, transparent RelativeLayout container that hosts the
 * caller's content and animates it in and out. init routes every setContentView into
 * mContainerView, puts weak-reference listeners in the platform's show and dismiss slots, and
 * makes taps on the bare container cancel the dialog. show() marks the dialog showing and hides
 * animated content until ShowListener starts the show effect once the window is up. dismiss() runs
 * the dismiss effect and removes the window only when it ends. mIsShowing and mIsDismissing tie
 * these paths together, and caller listeners are posted to mHandler rather than called inline.
 */
package com.xiaomi.shop2.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.xiaomi.shop2.R;
import com.xiaomi.shop2.share.SimpleAnimatorListener;
import com.xiaomi.shop2.util.ActivityUtil;
import com.xiaomi.shop2.widget.dialog.effects.AnimatorEffects;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomIn;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomOut;
import com.xiaomi.shop2.widget.dialog.effects.SlideTopIn;
import com.xiaomi.shop2.widget.dialog.effects.SlideTopOut;

import java.lang.ref.WeakReference;

public class NiceDialog extends Dialog {

    /**
     * Resolved from the constructor's context; while null, show() returns without showing and the
     * animated and plain dismiss paths skip the platform dismiss.
     */
    private Activity mActivity;
    protected ViewGroup mContainerView;
    protected View mContentView;
    private AnimatorSet mShowAnimator;
    private AnimatorSet mDismissAnimator;
    private AnimatorEffects mShowEffects;
    private AnimatorEffects mDismissEffects;
    /**
     * Kept here as well as in super because the container's click handler reads this copy.
     */
    private boolean mCanceledOnTouchOutside = true;
    /**
     * True from the start of an animated dismiss until DismissListener sees the window go, or
     * until show() stops the dismiss animation.
     */
    private boolean mIsDismissing = false;
    private boolean mIsShowing = false;

    /**
     * The caller's listeners live here because the platform slots hold ShowListener and
     * DismissListener from init.
     */
    private OnShowListener mOnShowListener;
    private OnDismissListener mOnDismissListener;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * dialog.
     */
    private Handler mHandler;

    /**
     * Zero or less leaves the effect's own duration untouched.
     */
    private long mShowDuration;
    private long mDismissDuration;

    public NiceDialog(@NonNull Context context) {
        this(context, R.style.MMTheme_DataSheet);
    }

    public NiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // If resolving the activity throws, mActivity stays null and later show() calls return
        // without showing.
        try {
            mActivity = ActivityUtil.getActivity(context);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full width lets the container span the window; zeroing windowAnimations stops the
        // theme's window animation from running alongside the effects.
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.windowAnimations = 0;
        onWindowAttributesChanged(windowParams);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated with a null root, so the XML root's layout params are dropped; each call adds
        // another child and mContentView points at the newest.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        mContainerView.addView(mContentView);
    }

    @Override
    public void setContentView(@NonNull View view) {
        mContentView = view;
        mContainerView.addView(mContentView);
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        mContentView = view;
        mContainerView.addView(mContentView, params);
    }

    public void setShowEffects(AnimatorEffects showEffects) {
        mShowEffects = showEffects;
    }

    public void setDismissEffects(AnimatorEffects dismissEffects) {
        mDismissEffects = dismissEffects;
    }

    public void setShowDuration(long duration) {
        mShowDuration = duration;
    }

    public void setDismissDuration(long duration) {
        mDismissDuration = duration;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // super still handles its own outside-touch behaviour, while the copy drives the container
        // click handler.
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        // Not forwarded to super, whose slot must keep ShowListener so the show effect starts.
        mOnShowListener = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void show() {
        if(mActivity == null || mActivity.isFinishing() ) {
            return;
        }

        // super.show() runs before the mIsShowing check, so a repeat call still reaches the
        // platform.
        super.show();

        if (mIsShowing) {
            return;
        }

        // A show() during the dismiss animation reverses it in place: removing listeners first
        // keeps the end callback from dismissing the window.
        if (mIsDismissing && mDismissAnimator != null) {
            // The window is still attached, so the platform will not call ShowListener again.
            mDismissAnimator.removeAllListeners();
            mDismissAnimator.cancel();
            mIsDismissing = false;
            mIsShowing = true;
            if (mShowEffects != null) {
                mShowAnimator = buildShowAnimator();
                mShowAnimator.start();
            }
            notifyShow();
            return;
        }

        // Content stays hidden until the show animation starts in ShowListener
        if (mShowEffects != null) {
            // INVISIBLE, not GONE, keeps the content laid out so the effect has its size once
            // ShowListener runs.
            mContentView.setVisibility(View.INVISIBLE);
        }
        mIsShowing = true;

        notifyShow();
    }

    private void init() {
        mContainerView = new RelativeLayout(getContext());
        mContainerView.setBackgroundColor(0);
        // Must go to super because this class's setContentView overrides add into mContainerView
        // itself.
        super.setContentView(mContainerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.setOnShowListener(new ShowListener(this));
        super.setOnDismissListener(new DismissListener(this));
        // The container fills the window, so a click that reaches it rather than being consumed by
        // the content counts as a tap outside.
        mContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) {
                    cancel();
                }
            }
        });
        mHandler = new Handler();
    }

    @Override
    public boolean isShowing() {
        // Reports this class's state, not the window's: it turns false as soon as dismiss()
        // starts, while the window may stay attached during the animation.
        return mIsShowing;
    }

    @Override
    public void dismiss() {
        // Repeat calls, and calls during an animated dismiss, do nothing.
        if (!mIsShowing || mIsDismissing) {
            return;
        }

        mIsShowing = false;
        mIsDismissing = true;

        // A finishing activity gets an immediate dismiss with no animation.
        if(mActivity != null && mActivity.isFinishing()){
            try {
                super.dismiss();
            } catch (Exception e){}
        }
        else if (mDismissEffects == null || mContentView == null) {
            if (mActivity != null) {
                try {
                    super.dismiss();
                } catch (Exception e) {}
            }
        } else {
            // The window stays attached until the animation's end listener dismisses it.
            mDismissAnimator = buildDismissAnimator();
            mDismissAnimator.start();
        }

        // Callers hear of the dismiss when it starts, not when the window is gone.
        notifyDismiss();
    }

    private AnimatorSet buildShowAnimator() {
        // The duration is written into the shared effect object, so it persists for later builds.
        if (mShowDuration > 0) {
            mShowEffects.setDuration(mShowDuration);
        }

        return mShowEffects.buildAnimator(mContentView);
    }

    private AnimatorSet buildDismissAnimator() {
        if (mDismissDuration > 0 ) {
            mDismissEffects.setDuration(mDismissDuration);
        }

        AnimatorSet result = mDismissEffects.buildAnimator(mContentView);

        result.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips the platform dismiss when the activity is finishing or destroyed by the
                // time the animation ends.
                if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    try {
                        NiceDialog.super.dismiss();
                    } catch (Exception e) {}
                }
            }
        });

        return result;
    }

    private void notifyShow() {
        if (mOnShowListener != null) {
            // Posting delays the callback until after show() has returned and the current message
            // finishes.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnShowListener.onShow(NiceDialog.this);
                }
            });
        }
    }

    private void notifyDismiss() {
        if (mOnDismissListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the listener may be cleared between posting and
                    // running.
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss(NiceDialog.this);
                    }
                }
            });
        }
    }

    /**
     * Holds the dialog weakly and does nothing once it has been collected.
     */
    private static class ShowListener implements OnShowListener {
        private WeakReference<NiceDialog> mDialogRef;

        private ShowListener(NiceDialog dialog) {
            mDialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            if (mDialogRef == null || mDialogRef.get() == null) {
                return;
            }
            NiceDialog niceDialog = mDialogRef.get();
            // The effect starts only after the window is shown, and the content is made visible in
            // the same step, so it first appears under the animator.
            if (niceDialog.mShowEffects != null) {
                niceDialog.mShowAnimator = niceDialog.buildShowAnimator();
                niceDialog.mShowAnimator.start();
                niceDialog.mContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    private static class DismissListener implements DialogInterface.OnDismissListener {

        private WeakReference<NiceDialog> mDialogRef;

        private DismissListener(NiceDialog dialog) {
            mDialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mDialogRef == null || mDialogRef.get() == null) {
                return;
            }
            // mIsDismissing is cleared here, once the platform has really dismissed the window,
            // or by a show() that stops the dismiss animation.
            mDialogRef.get().mIsDismissing = false;
        }
    }

    /**
     * Full width, height wrapped to the content, pinned to the bottom with bottom slide effects.
     */
    public static NiceDialog ofBottom(View contentView) {
        return ofBottom(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The given params are changed in place by addRule; the window gravity is set to bottom only
     * when a window exists.
     */
    public static NiceDialog ofBottom(View contentView, RelativeLayout.LayoutParams params) {
        NiceDialog dialog = new NiceDialog(contentView.getContext());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialog.setContentView(contentView, params);
        dialog.setShowEffects(new SlideBottomIn());
        dialog.setDismissEffects(new SlideBottomOut());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        return dialog;
    }

    /**
     * Centres the content in the container and uses the top slide effects.
     */
    public static NiceDialog ofTop(View contentView) {
        NiceDialog dialog = new NiceDialog(contentView.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        dialog.setContentView(contentView, params);
        dialog.setShowEffects(new SlideTopIn());
        dialog.setDismissEffects(new SlideTopOut());

        return dialog;
    }

    /**
     * No effects are set, so show and dismiss take the non-animated paths.
     */
    public static NiceDialog ofCenter(View contentView) {
        NiceDialog dialog = new NiceDialog(contentView.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        dialog.setContentView(contentView, params);
        return dialog;
    }
}
