/*
 * Draws a dialog-like overlay inside an existing ViewGroup instead of a separate window: this
 * RelativeLayout is a full-size mask whose own background sits behind the content child. show()
 * detaches it from any previous parent, measures it if needed, adds it to the container set by
 * setViewContainer, and plays the content effect together with an alpha fade of the whole view.
 * dismiss() plays the reverse and removes the view when the animation ends, while cancel()
 * notifies then dismisses. Show, dismiss and cancel callbacks are posted through mHandler.
 * setViewContainer must precede show(); the factories do this.
 */
package com.xiaomi.shop2.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.xiaomi.shop2.share.SimpleAnimatorListener;
import com.xiaomi.shop2.widget.dialog.effects.AnimatorEffects;
import com.xiaomi.shop2.widget.dialog.effects.FadeIn;
import com.xiaomi.shop2.widget.dialog.effects.FadeOut;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomIn;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomOut;
import com.xiaomi.shop2.widget.dialog.effects.SlideTopIn;
import com.xiaomi.shop2.widget.dialog.effects.SlideTopOut;

public class NicePopView extends RelativeLayout implements DialogInterface {

    /**
     * Used as this view's background, drawn behind the content.
     */
    private static final int DEFAULT_MASK_COLOR = 0x99000000;

    private ViewGroup mContainer;
    private View mBackGroundView;
    private View mContentView;
    private AnimatorSet mShowAnimator;
    private AnimatorSet mDismissAnimator;
    private AnimatorEffects mShowEffects;
    private AnimatorEffects mDismissEffects;
    private int mMaskColor = DEFAULT_MASK_COLOR;
    private boolean mCanceledOnTouchOutside = true;
    private boolean mIsDismissing = false;
    private boolean mIsShowing = false;

    private DialogInterface.OnShowListener mOnShowListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private OnCancelListener mOnCancelListener;
    /**
     * Created without a looper argument, so callbacks run on the constructing thread's looper.
     */
    private Handler mHandler;

    private long mShowDuration;
    private long mDismissDuration;
    private boolean mInitialized = false;

    public NicePopView(Context context) {
        super(context);
        init();
    }

    public static NicePopView ofBottom(ViewGroup container, View contentView) {
        NicePopView popway = new NicePopView(contentView.getContext());
        popway.setViewContainer(container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        popway.setContentView(contentView, params);
        popway.setShowEffects(new SlideBottomIn());
        popway.setDismissEffects(new SlideBottomOut());

        return popway;
    }

    public static NicePopView ofTop(ViewGroup container, View contentView) {
        NicePopView popway = new NicePopView(contentView.getContext());
        popway.setViewContainer(container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        popway.setContentView(contentView, params);
        popway.setShowEffects(new SlideTopIn());
        popway.setDismissEffects(new SlideTopOut());

        return popway;
    }

    public static NicePopView ofCenter(ViewGroup container, View contentView) {
        NicePopView popway = new NicePopView(contentView.getContext());
        popway.setViewContainer(container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        popway.setContentView(contentView, params);

        return popway;
    }

    private void init() {
        // The mask is this view itself, so the alpha fade in the animators also applies to the
        // content child.
        mBackGroundView = this;
        mBackGroundView.setBackgroundColor(mMaskColor);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) {
                    cancel();
                }
            }
        });

        // Fade effects are the defaults; the factories and setters replace them, while ofCenter
        // keeps them.
        if(mShowEffects == null){
            mShowEffects = new FadeIn();
        }

        if(mDismissEffects == null){
            mDismissEffects = new FadeOut();
        }
        mHandler = new Handler();

    }

    public void setViewContainer(ViewGroup viewGroup) {
        mContainer = viewGroup;
    }

    public void setContentView(View contentView) {
        setContentView(contentView, null);
    }

    /**
     * A null params falls back to RelativeLayout defaults; each call adds another child and
     * mContentView keeps only the newest.
     */
    public void setContentView(View contentView, LayoutParams params) {
        mContentView = contentView;
        this.addView(mContentView, params != null ? params : generateDefaultLayoutParams());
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

    public void setOnShowListener(OnShowListener listener){
        mOnShowListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener){
        mOnDismissListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    public void setCanceledOnTouchOutside(boolean cancel){
        // Read by the click handler set in init, which covers the whole mask.
        mCanceledOnTouchOutside = cancel;
    }

    public void setMaskColor(int maskColor) {
        mMaskColor = maskColor;
        // Applied at once, so a change while showing shows immediately.
        mBackGroundView.setBackgroundColor(mMaskColor);
    }

    public void show() {
        if (mIsShowing) {
            return;
        }

        // Stops a running dismiss animation before the view is attached again.
        if (mIsDismissing && mDismissAnimator != null) {
            mDismissAnimator.cancel();
        }

        // A view can have only one parent, so it is detached before addView.
        if(this.getParent() != null && (this.getParent()) instanceof ViewGroup){
            ((ViewGroup) (this.getParent())).removeView(this);
        }

        // Measure against the container so the show animation knows the content size
        if (mContentView.getMeasuredHeight() == 0) {
            // Uses the container's current measured size as exact specs; an unmeasured container
            // gives zero-sized specs.
            int widthSpec = MeasureSpec.makeMeasureSpec(mContainer.getMeasuredWidth(), MeasureSpec
                    .EXACTLY);
            int heightSpec = MeasureSpec
                    .makeMeasureSpec(mContainer.getMeasuredHeight(), MeasureSpec.EXACTLY);
            measure(widthSpec, heightSpec);
        }

        mContainer.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (mShowEffects != null) {
            startShowAnimation();
        }
        // Set after the animation starts; callers see the change only when show() returns.
        mIsShowing = true;

        notifyShowed();
    }

    @Override
    public void dismiss() {
        if (!mIsShowing || mIsDismissing) {
            return;
        }

        mIsShowing = false;

        // With no dismiss effect the view is removed at once and mIsDismissing stays false.
        if(mDismissEffects == null){
            mContainer.removeView(this);
        }
        else {
            mIsDismissing = true;
            startDismissAnimation();
        }

        // Posted when dismissal begins, before any animation ends.
        notifyDismissed();
    }

    @Override
    public void cancel() {
        // The cancel callback is posted before dismiss posts its own, and the handler keeps that
        // order.
        if (!mIsShowing) {
            return;
        }
        notifyCanceled();
        dismiss();
    }

    private void startShowAnimation() {
        // Made visible so the animation acts on a drawn view.
        setVisibility(View.VISIBLE);
        mShowAnimator = buildShowAnimator();
        mShowAnimator.start();
    }

    private void startDismissAnimation() {
        setVisibility(View.VISIBLE);
        mDismissAnimator = buildDismissAnimator();
        mDismissAnimator.start();
    }

    private AnimatorSet buildShowAnimator() {
        if(mShowDuration > 0) {
            mShowEffects.setDuration(mShowDuration);
        }

        AnimatorSet result = mShowEffects.buildAnimator(mContentView);

        // The mask fade joins the effect's set and takes the effect's duration, so both finish
        // together.
        result.playTogether(
                ObjectAnimator.ofFloat(mBackGroundView, "alpha", 0, 1).setDuration(mShowEffects.getDuration())
        );
        return result;
    }

    private AnimatorSet buildDismissAnimator() {
        if (mDismissDuration > 0) {
            mDismissEffects.setDuration(mDismissDuration);
        }

        AnimatorSet result = mDismissEffects.buildAnimator(mContentView);

        result.playTogether(
                ObjectAnimator.ofFloat(mBackGroundView, "alpha", 1, 0).setDuration(mDismissEffects.getDuration())
        );

        // Clears the dismissing flag and detaches the view once the animation ends, letting a
        // later show() start fresh.
        result.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsDismissing = false;
                mContainer.removeView(NicePopView.this);
            }
        });

        return result;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    private void notifyShowed() {
        if (mOnShowListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnShowListener.onShow(NicePopView.this);
                }
            });
        }
    }

    private void notifyDismissed() {
        if (mOnDismissListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnDismissListener.onDismiss(NicePopView.this);
                }
            });
        }
    }

    private void notifyCanceled() {
        if (mOnCancelListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnCancelListener.onCancel(NicePopView.this);
                }
            });
        }
    }

}
