/*
 * Pull-to-refresh header that inflates a layout holding an arrow and a loading spinner, and
 * animates them as a caller moves it through State values with setState. setState records the
 * previous state and dispatches to one handler per state, so only a real change does any work. The
 * arrow flips 180 degrees on entering RELEASE_TO_REFRESH and turns back only when PULL_TO_REFRESH
 * follows it. REFRESHING hides the arrow and spins the loader until RESET clears it. Callers read
 * the header height through getContentSize.
 */
package com.xiaomi.jr.base.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.jr.base.R;

public class HeaderLoadingLayout extends FrameLayout {

    /**
     * 各种状态的定义
     */
    public static enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        @Deprecated
        LOADING,
    }

    /** 箭头动画的周期 */
    private static final int ARROW_ANIM_DURATION = 500;

    /** loading动画的周期 */
    private static final int LOADING_ANIM_DURATION = 400;

    private View mContainer;
    private ImageView mArrowView;
    private ImageView mLoadingView;

    private Animation mArrowAnimationUp;
    private Animation mArrowAnimationDown;
    private Animation mLoadingAnimation;

    private State mCurState = State.NONE;
    private State mPreState = State.NONE;

    /** 该Layout的高度 */
    private int mContainerHeight;

    public HeaderLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public HeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContainer = createLoadingView(context);
        if (mContainer == null) {
            throw new NullPointerException("Loading view can not be null.");
        }

        // The height is read from a dimension resource in pixels and also used as the child's
        // layout height, so getContentSize matches the height of the header.
        mContainerHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, mContainerHeight);
        addView(mContainer, params);

        // With fillAfter, Down leaves the arrow at 180 degrees and Up starts from that flipped
        // pose at -180 and ends back at 0.
        mArrowAnimationDown = createArrowAnimation(0, 180);
        mArrowAnimationUp = createArrowAnimation(-180, 0);

        mLoadingAnimation = createLoadingAnimation();
    }

    /**
     * Pivots at the view's own center (0.5, 0.5), so the arrow turns in place; fillAfter keeps the
     * end angle after the 500 ms run.
     */
    private Animation createArrowAnimation(float a, float b) {
        Animation animation = new RotateAnimation(a, b,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(ARROW_ANIM_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Linear interpolation and INFINITE repeats give a steady 360 degrees every 400 ms until the
     * animation is cleared.
     */
    private Animation createLoadingAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(LOADING_ANIM_DURATION);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /**
     * 设置当前状态
     */
    public void setState(State state) {
        // An equal state is ignored, so mPreState always holds the last different state:
        // RELEASE_TO_REFRESH, then PULL_TO_REFRESH twice, leaves mPreState as RELEASE_TO_REFRESH.
        if (mCurState != state) {
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    public State getState() {
        return mCurState;
    }

    private State getPreState() {
        return mPreState;
    }

    /**
     * 返回Loading区域的高度
     */
    public int getContentSize() {
        // init throws if mContainer is null, so after construction this returns mContainerHeight.
        return mContainer != null ? mContainerHeight : 0;
    }

    private View createLoadingView(Context context) {
        // Inflated with a null root, so the layout's own root params are dropped and init supplies
        // new ones.
        View view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
        mArrowView = (ImageView) view.findViewById(R.id.arrow_imageview);
        mLoadingView = (ImageView)view.findViewById(R.id.loading_imageview);
        return view;
    }

    /**
     * 状态改变，UI发生相应变化
     */
    private void onStateChanged(State state, State oldState) {
        // NONE and LOADING change nothing in the UI.
        switch (state) {
        case RESET:
            onReset();
            break;
        case RELEASE_TO_REFRESH:
            onReleaseToRefresh();
            break;
        case PULL_TO_REFRESH:
            onPullToRefresh();
            break;
        case REFRESHING:
            onRefreshing();
            break;
        case LOADING:
        case NONE:
            break;
        }
    }

    private void onReset() {
        // Clearing both views stops the endless loader spin when a reset comes during refreshing.
        mArrowView.clearAnimation();
        mLoadingView.clearAnimation();
        showArrow(true);
    }

    private void onPullToRefresh() {
        mArrowView.clearAnimation();
        showArrow(true);

        // The Up rotation runs only when coming back from release, where fillAfter left the arrow
        // flipped.
        if (getPreState() == State.RELEASE_TO_REFRESH) {
            mArrowView.startAnimation(mArrowAnimationUp);
        }
    }

    private void onReleaseToRefresh() {
        // Clearing first drops any running or kept Up animation so Down starts cleanly.
        mArrowView.clearAnimation();
        mArrowView.startAnimation(mArrowAnimationDown);
    }

    private void onRefreshing() {
        mArrowView.clearAnimation();
        mLoadingView.clearAnimation();
        showArrow(false);
        mLoadingView.startAnimation(mLoadingAnimation);
    }

    /**
     * The two views always have opposite visibility, and the hidden one uses GONE, so it takes no
     * space.
     */
    private void showArrow(boolean show) {
        mArrowView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
