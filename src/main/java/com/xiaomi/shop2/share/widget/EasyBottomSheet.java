/*
 * Implements an animated bottom sheet overlay: a full-size tinted backdrop with a bottom-aligned
 * container on top that holds the caller's content view. A Builder collects the content, backdrop
 * color, outside-tap behavior and state listener. It can also take a fragment, in which case the
 * sheet is added to that fragment's activity decor view. The sheet starts invisible, and a global
 * layout listener on the container rebuilds the slide-and-fade opening and closing animations
 * whenever the container's measured height changes. show() and dismiss() start those animations on
 * the UI thread. The isOpening and isClosing flags stop a running animation from being restarted,
 * and the state listener hears onOpened or onClosed when an animation ends.
 */
package com.xiaomi.shop2.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.xiaomi.shop2.share.SimpleAnimatorListener;
import com.xiaomi.shop2.share.ViewUtil;
import com.xiaomi.shop2.util.AndroidUtil;

public class EasyBottomSheet extends FrameLayout {

    /**
     * Duration in milliseconds, shared by the opening and closing animations.
     */
    private long ANIM_DURATION = 300;

    private int mContainerId;
    private FrameLayout mContainer;

    private int mTouchOutsideViewId;
    private View mTouchOutsideView;

    /**
     * Container height the current animations were built for. It starts at 0, so a container that
     * always measures 0 never gets animations built.
     */
    private int mContainerHeight;
    private AnimatorSet mOpeningAnimation;
    private AnimatorSet mClosingAnimation;

    /**
     * Kept as a field so the same instance can be removed from the view tree observer in
     * onDetachedFromWindow.
     */
    private MiBottomSheetListener mOnGlobalLayoutListener = new MiBottomSheetListener();

    private OnStateChangeListener mOnStateChangeListener;

    /**
     * Each flag is true from its animation's start to its end; show and dismiss check them, so a
     * repeated call during a running animation does not restart it.
     */
    private boolean isOpening;
    private boolean isClosing;

    private EasyBottomSheet(Context context) {
        super(context);
    }

    public EasyBottomSheet(Builder builder) {
        super(builder.mContext);
        init(builder);
    }

    private void init(Builder builder) {
        /** init empty touchOutside view and add it to bottomSheetView */
        mTouchOutsideView = new View(getContext());
        mTouchOutsideViewId = ViewUtil.generateViewId();
        mTouchOutsideView.setId(mTouchOutsideViewId);
        // -1 is MATCH_PARENT for both dimensions, so the backdrop covers the whole sheet and
        // catches taps outside the content.
        LayoutParams touchOutsideLp = new LayoutParams(-1, -1);
        mTouchOutsideView.setSoundEffectsEnabled(false);
        // A custom color must be a string Color.parseColor accepts, such as "#FFFFFF"; with none
        // given, the default is a partly transparent black.
        if (!TextUtils.isEmpty(builder.mTouchoutsideBgColor)) {
            mTouchOutsideView.setBackgroundColor(Color.parseColor(builder.mTouchoutsideBgColor));
        } else {
            mTouchOutsideView.setBackgroundColor(Color.parseColor("#66000000"));
        }
        addView(mTouchOutsideView, touchOutsideLp);

        /** init empty container view and add it to bottomSheetView*/
        mContainer = new FrameLayout(getContext());
        mContainerId = ViewUtil.generateViewId();
        mContainer.setId(mContainerId);
        // Width is MATCH_PARENT and height is WRAP_CONTENT (-2), pinned to the bottom. The
        // container is therefore as tall as its content, and that measured height sets the slide
        // distance.
        LayoutParams containerLp = new LayoutParams(-1, -2);
        containerLp.gravity = Gravity.BOTTOM;
        // A clickable container consumes taps, so touches on the content do not fall through to
        // the backdrop and dismiss the sheet.
        mContainer.setClickable(true);
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        addView(mContainer, containerLp);

        /** add content view */
        if (builder.mContentView != null) {
            if (builder.mContentViewLp != null) {
                mContainer.addView(builder.mContentView, builder.mContentViewLp);
            } else {
                mContainer.addView(builder.mContentView);
            }
        }

        /** set listener */
        mOnStateChangeListener = builder.mOnStateChangeListener;

        /** set touchOutside listener */
        if (builder.mCancelableOnTouchOutside) {
            mTouchOutsideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isShowed check skips dismiss once the sheet is no longer VISIBLE, for
                    // example after closing has set it GONE.
                    if (isShowed()) {
                        dismiss();
                    }
                }
            });
        } else {
            mTouchOutsideView.setOnClickListener(null);
        }

        // INVISIBLE rather than GONE keeps the sheet in layout, so the container is measured and
        // the layout listener can build the animations before the first show().
        setVisibility(INVISIBLE);

        // Without an attached fragment, nothing here adds the sheet to a parent, so the caller
        // must place it in a view hierarchy for it to lay out and animate.
        if (builder.mAttachedFragment != null) {
//add to the activity's decor view
            ((ViewGroup) (builder.mAttachedFragment.getActivity().getWindow().getDecorView())).addView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // removeOnGlobalLayoutListener exists from Jelly Bean on; older releases only offer
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        } else {
            mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }

        mOnGlobalLayoutListener = null;
        // With the state listener cleared, animations that end after detach notify no one, because
        // both end callbacks check it for null.
        mOnStateChangeListener = null;
    }

    private AnimatorSet buildOpeningAnimation() {
        AnimatorSet animation = new AnimatorSet();
        // Slides the container up from one full height below its resting place. For example, a
        // 300px container moves from translationY 300 to 0 while the backdrop fades from alpha 0
        // to 1.
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(mContainer, "translationY", mContainer.getMeasuredHeight(), 0);
        ObjectAnimator backgroundAnim = ObjectAnimator.ofFloat(mTouchOutsideView, "alpha", 0, 1);
        animation.playTogether(contentAnim, backgroundAnim);
        animation.setDuration(ANIM_DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility turns VISIBLE when the animation starts, and isShowed reports true
                // from then on.
                EasyBottomSheet.this.setVisibility(VISIBLE);
                isOpening = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isOpening = false;

                if (mOnStateChangeListener != null) {
                    mOnStateChangeListener.onOpened();
                }
            }
        });
        return animation;
    }

    private AnimatorSet buildClosingAnimation() {
        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(mContainer, "translationY", 0, mContainer.getMeasuredHeight());
        ObjectAnimator backgroundAnim = ObjectAnimator.ofFloat(mTouchOutsideView, "alpha", 1, 0);
        animation.playTogether(contentAnim, backgroundAnim);
        animation.setDuration(ANIM_DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isClosing = true;
                // The sheet stays VISIBLE during the slide-out so the motion can be seen, and
                // isShowed remains true until the end.
                EasyBottomSheet.this.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isClosing = false;

                // GONE at the end hides the sheet and makes isShowed false; the recorded height is
                // kept, so the next show reuses the existing animations.
                EasyBottomSheet.this.setVisibility(GONE);

                if (mOnStateChangeListener != null) {
                    mOnStateChangeListener.onClosed();
                }
            }
        });
        return animation;
    }

    private class MiBottomSheetListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Rebuilding only when the height changes keeps the slide distance equal to the
            // container's current height without creating new AnimatorSets on every layout pass.
            if (mContainerHeight != mContainer.getMeasuredHeight()) {
                mContainerHeight = mContainer.getMeasuredHeight();
                mOpeningAnimation = buildOpeningAnimation();
                mClosingAnimation = buildClosingAnimation();
            }
        }
    }

    public interface OnStateChangeListener {
        void onOpened();

        void onClosed();
    }

    public boolean isShowed() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        if (!isOpening) {
            // mOpeningAnimation is assigned only by the layout listener, so show must come after
            // the container's first layout with a non-zero height.
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
//start opening animation
                    mOpeningAnimation.start();
                }
            });
        }
    }

    public void dismiss() {
        if (!isClosing) {
            // The closing animation also comes from the layout listener; the isClosing guard only
            // blocks re-entry while closing runs, not a dismiss during opening.
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
//start closing animation
                    mClosingAnimation.start();
                }
            });
        }
    }

    public static class Builder {
        private Context mContext;
        /**
         * Defaults to true, so tapping the backdrop dismisses the sheet unless this is turned off.
         */
        private boolean mCancelableOnTouchOutside = true;
        private OnStateChangeListener mOnStateChangeListener;
        private View mContentView;
        private ViewGroup.LayoutParams mContentViewLp;
        private String mTouchoutsideBgColor;

        /**
         * if specified, the bottom sheet is added to the decor view of the fragment's activity
         */
        private Fragment mAttachedFragment;

        public Builder with(Context context) {
            // Only the application context is kept, and the sheet and its child views are created
            // with it.
            mContext = context.getApplicationContext();
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCancelableOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
            mOnStateChangeListener = onStateChangeListener;
            return this;
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setContentViewLayoutParams(ViewGroup.LayoutParams layoutParams) {
            mContentViewLp = layoutParams;
            return this;
        }

        /**
         * set outside view color,format "#FFFFFF"
         */
        public Builder setTouchoutsideViewColor(String touchOutsideColor) {
            mTouchoutsideBgColor = touchOutsideColor;
            return this;
        }

        public Builder attachToFragmentRootview(Fragment fragment) {
            mAttachedFragment = fragment;
            return this;
        }

        public EasyBottomSheet build() {
            return new EasyBottomSheet(this);
        }
    }
}
