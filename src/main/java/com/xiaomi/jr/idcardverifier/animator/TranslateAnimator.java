/*
 * Slides a view off to the left and then back in from the right. Each leg takes half a second, and
 * an optional listener is told when each leg reaches its end position. The constructor reads the
 * display width once. startAnimator lazily builds two ObjectAnimators on TRANSLATION_X, plus an
 * AnimatorSet that plays the out-left leg before the in-right leg, and then starts the set. The
 * animators stay bound to the view passed on the first call and are reused afterwards. endAnimator
 * drops the listener and cancels the set.
 */
package com.xiaomi.jr.idcardverifier.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class TranslateAnimator {
    private static final int ANIMATOR_DURATION = 500;

    private ObjectAnimator mTranslateInRightAnimator;
    private ObjectAnimator mTranslateOutLeftAnimator;
    private AnimatorSet mAnimatorSet;

    private float mScreenWidth;
    private TranslateAnimatorListener mListener;

    public TranslateAnimator(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Both legs travel this pixel width; for a 1080-pixel display the out leg runs 0 to -1080
        // and the in leg runs 1080 to 0.
        mScreenWidth = point.x;
    }

    public TranslateAnimator(Context context, TranslateAnimatorListener listener) {
        this(context);
        mListener = listener;
    }

    public void setTranslateAnimatorListener(TranslateAnimatorListener listener) {
        mListener = listener;
    }

    public void startAnimator(final View view) {
        if (mTranslateInRightAnimator == null) {
            mTranslateInRightAnimator =
                    ObjectAnimator
                            .ofFloat(view, View.TRANSLATION_X, mScreenWidth, 0)
                            .setDuration(ANIMATOR_DURATION);
            mTranslateInRightAnimator.setInterpolator(new DecelerateInterpolator());
        }
        // Listeners are cleared before one is re-added, so repeated startAnimator calls keep
        // exactly one callback instead of stacking a new one each time.
        mTranslateInRightAnimator.removeAllUpdateListeners();
        mTranslateInRightAnimator.addUpdateListener(animation -> {
            if (mListener == null) {
                return;
            }
            float value = (float) animation.getAnimatedValue();
            // The in leg starts at the screen width, so the value can equal 0 only on its last
            // frame, where the interpolated fraction is 1.
            if (value == 0) {
                mListener.translateInRight();
            }
        });
        if (mTranslateOutLeftAnimator == null) {
            mTranslateOutLeftAnimator =
                    ObjectAnimator
                            .ofFloat(view, View.TRANSLATION_X, 0, -mScreenWidth)
                            .setDuration(ANIMATOR_DURATION);
            mTranslateOutLeftAnimator.setInterpolator(new AccelerateInterpolator());
        }
        mTranslateOutLeftAnimator.removeAllUpdateListeners();
        mTranslateOutLeftAnimator.addUpdateListener(animation -> {
            if (mListener == null) {
                return;
            }
            float value = (float) animation.getAnimatedValue();
            // The out leg starts at 0, so this matches only its final frame, where the value
            // reaches the negated screen width.
            if (value == -mScreenWidth) {
                mListener.translateOutLeft();
            }
        });
        // The set is built once from the same two animator instances, so the out-then-in order
        // stays fixed across restarts.
        if (mAnimatorSet == null) {
            mAnimatorSet = new AnimatorSet();
            mAnimatorSet
                    .playSequentially(mTranslateOutLeftAnimator, mTranslateInRightAnimator);
        }
        mAnimatorSet.start();
    }

    public void endAnimator() {
        // Cleared before cancelling because both update listeners return early on a null listener,
        // so no callback reaches the old listener after this point.
        mListener = null;
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    public interface TranslateAnimatorListener {
        void translateOutLeft();
        void translateInRight();
    }
}
