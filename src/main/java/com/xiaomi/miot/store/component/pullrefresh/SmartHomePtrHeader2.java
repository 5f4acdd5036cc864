/*
 * A pull-to-refresh header view that registers itself as a UI handler on its parent PtrFrameLayout
 * and moves through four states (reset, pull, release, refreshing) as the frame reports touch
 * positions and refresh events. onUIPositionChange swaps the pull and release labels when the pull
 * crosses the frame's refresh offset. Once the pull passes a dimension threshold, it also sends a
 * progress value to React and starts a looping ValueAnimator. Finishing a refresh waits on that
 * animator: when mRefreshCompleted is true at a repeat, the parent's refreshComplete is called.
 * initViews must run before any state method, because those use the views it finds and the
 * animator it creates.
 */
package com.xiaomi.miot.store.component.pullrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.facebook.react.bridge.ReactContext;
import com.xiaomi.miot.store.R;
import com.xiaomi.miot.store.component.pullrefresh.youpinptr.PtrFrameLayout;
import com.xiaomi.miot.store.component.pullrefresh.youpinptr.PtrUIHandler;
import com.xiaomi.miot.store.component.pullrefresh.youpinptr.indicator.PtrIndicator;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.youpin.log.LogUtils;

public class SmartHomePtrHeader2 extends FrameLayout implements PtrUIHandler {

    public static final String TAG = "SmartHomePtrHeader2";
    /**
     * Values held in refreshState. The pull and release states are switched by onUIPositionChange,
     * and refreshing is entered from onUIRefreshBegin.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Length in milliseconds of both arrow flips, the forward one and the one that turns it back.
     */
    static final int FLIP_ANIMATION_DURATION = 150;
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    // animation point
    protected float mAnimationPoint = 0.6744f;
    /**
     * Checked at each repeat of mRefreshAnimator. When true, it is cleared and the parent's
     * refreshComplete runs, so completion lands at the end of a one-second cycle rather than
     * immediately.
     */
    public boolean mRefreshCompleted = false;
    protected int mLottieGrade = 1;
    protected ProgressBar mHeaderProgress;
    protected ImageView mHeaderImage;
    protected View header;
    /**
     * Looping animator built in initRefreshAnim. Its animated values are never read; only its
     * repeat callback matters.
     */
    protected ValueAnimator mRefreshAnimator;
    private TextView mHeaderText;
    private TextView mSubHeaderText;
    private ImageView mDancingEllipsis;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;
    protected LottieComposition mLottieComposition1;
    protected LottieComposition mLottieComposition2;
    private int refreshState;
    private Animation mRotateAnimation, mResetRotateAnimation;
    /**
     * True when the loading drawable is an AnimationDrawable. In that case reset and refreshing
     * start or stop the drawable itself instead of swapping the image and progress bar.
     */
    private boolean mUseIntrinsicAnimation;
    /**
     * Only created by the three-argument constructor when the context is a ReactContext, and null
     * otherwise. sendPtrEvent and onUIPositionChange check for null, but setTagId requires the
     * emitter to exist.
     */
    private PTREventEmitter mEventEmitter;

    /**
     * The one- and two-argument constructors leave mEventEmitter null.
     */
    public SmartHomePtrHeader2(Context context) {
        super(context);
    }

    public SmartHomePtrHeader2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ResourceType")
    public SmartHomePtrHeader2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof ReactContext) {
            mEventEmitter = new PTREventEmitter((ReactContext) context);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinitely repeating animator while detached. onAttachedToWindow restarts it
        // if the header is not in the reset state.
        if (mRefreshAnimator != null) {
            mRefreshAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        if (parent != null) {
            // The parent is cast without a check, so this header must be a direct child of a
            // PtrFrameLayout. Registering here is what makes the onUI callbacks below arrive.
            PtrFrameLayout ptrFrame = (PtrFrameLayout) parent;
            ptrFrame.performRefreshComplete();
            ptrFrame.addPtrUIHandler(this);
        }
        // Resumes the animator that was cancelled on detach if the header was left mid-pull or
        // refreshing.
        if (mRefreshAnimator != null && refreshState != STATE_RESET && !mRefreshAnimator.isRunning()) {
            mRefreshAnimator.start();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Unlike onUIRefreshComplete, this also emits an "onFinish" event to React.
        reset();
        sendPtrEvent("onFinish");
        LogUtils.d(TAG, "onUIReset ------ ");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        pullToRefresh();
        LogUtils.d(TAG, "onUIRefreshPrepare ------ ");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        LogUtils.d(TAG, "onUIRefreshBegin ------ ");
        refreshing();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        reset();
        LogUtils.d(TAG, "onUIRefreshComplete ------ cancel");
    }

    public void setTagId(int tagId) {
        mEventEmitter.setViewId(tagId);
    }

    public void initViews(Context context, ViewGroup parent) {
        // The parent is passed only to supply layout params, and attachToRoot is false. The header
        // is then added to this FrameLayout, whose params receive the BOTTOM gravity below.
        header = LayoutInflater.from(context).inflate(R.layout.yp_pull_header_ptr2, parent, false);
        addView(header);

        mHeaderText = (TextView) header.findViewById(R.id.pulltorefresh_text);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.pulltorefresh_progress);
        mSubHeaderText = (TextView) header.findViewById(R.id.pulltorefresh_sub_text);
        mHeaderImage = (ImageView) header.findViewById(R.id.pulltorefresh_image);
        // This view's background must be an AnimationDrawable, since reset and refreshing cast it.
        mDancingEllipsis = (ImageView) header.findViewById(com.xiaomi.shop2.R.id.pulltorefresh_dancing_ellipsis);
        // Must come before the reset call at the end of this method, because reset cancels
        // mRefreshAnimator.
        initRefreshAnim();

        final LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;

        mPullLabel = context.getString(com.xiaomi.shop2.R.string.pull_to_refresh_pull_label);
        mRefreshingLabel = context.getString(com.xiaomi.shop2.R.string.pull_to_refresh_refreshing_label);
        mReleaseLabel = context.getString(com.xiaomi.shop2.R.string.pull_to_refresh_release_label);

        final Interpolator interpolator = ANIMATION_INTERPOLATOR;

        // Flips the arrow to -180 degrees around its own centre. fillAfter keeps it flipped after
        // the animation ends, until mResetRotateAnimation turns it back or clearAnimation drops
        // it.
        mRotateAnimation = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        mRotateAnimation.setInterpolator(interpolator);
        mRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        mRotateAnimation.setFillAfter(true);

        mResetRotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(interpolator);
        mResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);
        // Runs after mHeaderImage is found. It sets mUseIntrinsicAnimation, which the reset call
        // below depends on.
        setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
        reset();
    }

    private void initRefreshAnim() {
        // A repeat count of -1 means infinite, so this fires a repeat every 1000 ms until
        // cancelled.
        mRefreshAnimator = ValueAnimator.ofFloat(0, 1);
        mRefreshAnimator.setDuration(1000);
        mRefreshAnimator.setRepeatCount(-1);
        mRefreshAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                LogUtils.d(TAG, "onAnimationStart ------ ");
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                LogUtils.d(TAG, "onAnimationCancel ------ ");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.d(TAG, "onAnimationRepeat ------ ");
                onAnimationRepeated();
            }

        });
    }

    /**
     * Example: if the flag becomes true 300 ms into a cycle, refreshComplete is called about 700
     * ms later, at the next repeat.
     */
    private void onAnimationRepeated() {
        if (mRefreshCompleted) {
            mRefreshCompleted = false;
            ViewParent parent = getParent();
            if (parent != null) {
                PtrFrameLayout ptrFrame = (PtrFrameLayout) parent;
                ptrFrame.refreshComplete();
            }
        }
    }

    /**
     * Subclasses can override this to supply a different loading image.
     */
    protected int getDefaultDrawableResId() {
        return com.xiaomi.shop2.R.drawable.icon_pulltorefresh_flip;
    }

    /**
     * Set Loading Drawable
     *
     * @param imageDrawable - Drawable to set
     */
    public final void setLoadingDrawable(Drawable imageDrawable) {
        // Requires mHeaderImage, so it can only be used after initViews has found it.
        mHeaderImage.setImageDrawable(imageDrawable);
        mUseIntrinsicAnimation = (imageDrawable instanceof AnimationDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    /**
     * Called when the Loading Drawable is changed.
     *
     * @param drawable - Drawable that is being used
     */
    protected void onLoadingDrawableSet(Drawable drawable) {
        if (null != drawable) {
            // Set Drawable Height to be the correct size
            int dHeight = drawable.getIntrinsicHeight();
            int dWidth = drawable.getIntrinsicWidth();

            ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
            // The image view is made square using the larger side, and the drawable is centred
            // with a matrix. Example: a 40x24 drawable gives a 40x40 view and a translation of (0,
            // 8). The rotation uses getDrawableRotationAngle, which is 0 here and so has no
            // effect.
            lp.width = lp.height = Math.max(dHeight, dWidth);
            mHeaderImage.requestLayout();

            mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix();
            matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
            matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
            mHeaderImage.setImageMatrix(matrix);
        }
    }

    /**
     * Called when the UI has been to be updated to be in the
     * "Refreshing" state.
     */
    protected void refreshingImpl() {
        // clearAnimation drops the fillAfter flip, so the arrow is not left rotated once it
        // becomes visible again.
        mHeaderImage.clearAnimation();
        mHeaderImage.setVisibility(View.INVISIBLE);

        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the UI has been to be updated to be in the
     * "Reset" state.
     */
    protected void resetImpl() {
        mHeaderImage.clearAnimation();
        mHeaderProgress.setVisibility(View.INVISIBLE);
        mHeaderImage.setVisibility(View.VISIBLE);
    }

    public void sendPtrEvent(String action) {
        if (mEventEmitter == null) {
            return;
        }
        mEventEmitter.sendSimpleEvent(action);
    }

    public final void reset() {
        LogUtils.d(TAG, "reset() ------ ");
        // mRefreshCompleted is not cleared here, and cancelling the animator means no further
        // repeat will act on it.
        refreshState = SmartHomePtrHeader2.STATE_RESET;
        mRefreshAnimator.cancel();
        if (null != mHeaderText) {
            mHeaderText.setText(mPullLabel);
        }
        mHeaderImage.setVisibility(View.VISIBLE);
        // Stops the ellipsis and rewinds it to its first frame, so the next refresh starts from
        // the beginning.
        AnimationDrawable dancingAni = (AnimationDrawable) mDancingEllipsis.getBackground();
        dancingAni.stop();
        dancingAni.selectDrawable(0);
        // Now call the callback
        if (mUseIntrinsicAnimation) {
            ((AnimationDrawable) mHeaderImage.getDrawable()).stop();
        } else {
            // Now call the callback
            resetImpl();
        }

        if (null != mSubHeaderText) {
            // The sub text is shown only when it has text; refreshing hides it regardless.
            if (TextUtils.isEmpty(mSubHeaderText.getText())) {
                mSubHeaderText.setVisibility(View.GONE);
            } else {
                mSubHeaderText.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void pullToRefresh() {
        refreshState = SmartHomePtrHeader2.STATE_PULL_TO_REFRESH;
        if (null != mHeaderText) {
            mHeaderText.setText(mPullLabel);
        }
        header.setVisibility(VISIBLE);

        // Now call the callback
        pullToRefreshImpl();
    }

    protected void pullToRefreshImpl() {
        // Flips the arrow back only if the forward flip is the current animation, which is the
        // case when coming back from the release state. The first entry from reset leaves the
        // arrow untouched.
        if (mRotateAnimation == mHeaderImage.getAnimation()) {
            mHeaderImage.startAnimation(mResetRotateAnimation);
        }
    }

    public final void releaseToRefresh() {
        refreshState = SmartHomePtrHeader2.STATE_RELEASE_TO_REFRESH;
        if (null != mHeaderText) {
            mHeaderText.setText(mReleaseLabel);
        }
        // Now call the callback
        releaseToRefreshImpl();
    }

    protected void releaseToRefreshImpl() {
        mHeaderImage.startAnimation(mRotateAnimation);
    }

    private float getDrawableRotationAngle() {
        return 0f;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Example progress: with a threshold of 30 px, a refresh offset of 130 px and a pull of 80
        // px, the scale is (80-30)/(130-30)*0.6744 = 0.3372. The scale reaches 0.6744 at the
        // offset and keeps growing past it.
        final int heightOfView = ptrIndicator.getCurrentPosY(); //pulling height
        int refreshHeight = ptrIndicator.getOffsetToRefresh(); //offsetToRefresh
        int deltaFromHeader = getContext().getResources().getDimensionPixelSize(R.dimen.pull_down_image_bottom);
        Log.d(TAG, "onUIPositionChange curY:" + heightOfView + " , height:" + refreshHeight + " , DeltaY:" + frame.getHeaderDeltaY());

        // The two checks run in sequence. After releaseToRefresh changes the state, the second
        // check sees the pull still over the offset, so the state does not bounce back within the
        // same call.
        if (refreshState == SmartHomePtrHeader2.STATE_PULL_TO_REFRESH) {
            if (ptrIndicator.isOverOffsetToRefresh()) {
                Log.d(TAG, "松开刷新");
                releaseToRefresh();
            }
        }
        if (refreshState == SmartHomePtrHeader2.STATE_RELEASE_TO_REFRESH) {
            if (!ptrIndicator.isOverOffsetToRefresh()) {
                Log.d(TAG, "下拉刷新");
                pullToRefresh();
            }
        }
        if (heightOfView > deltaFromHeader) {
            float scale = ((float) heightOfView - deltaFromHeader) / (refreshHeight - deltaFromHeader) * mAnimationPoint;
            Log.d(TAG, "onUIPositionChange progress" + scale);
            if (mEventEmitter != null) {
                mEventEmitter.updateProgress(scale);
            }
            // Started on the first movement past the threshold; it keeps running until reset
            // cancels it.
            if (!mRefreshAnimator.isRunning()) {
                mRefreshAnimator.start();
            }
        }
    }

    public final void refreshing() {
        refreshState = SmartHomePtrHeader2.STATE_REFRESHING;
        if (null != mHeaderText) {
            // The header is made visible only when mHeaderText exists.
            header.setVisibility(VISIBLE);
            mHeaderText.setText(mRefreshingLabel);
        }
        AnimationDrawable dancingAni = (AnimationDrawable) mDancingEllipsis.getBackground();
        dancingAni.start();
        Log.d(TAG, "mUseIntrinsicAnimation:" + mUseIntrinsicAnimation);
        if (mUseIntrinsicAnimation) {
            ((AnimationDrawable) mHeaderImage.getDrawable()).start();
        } else {
            refreshingImpl();
        }
        if (null != mSubHeaderText) {
            mSubHeaderText.setVisibility(View.GONE);
        }
    }

}
