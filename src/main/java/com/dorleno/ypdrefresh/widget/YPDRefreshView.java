/*
 * A pull-to-refresh layout built on SmartRefreshLayout that installs a Lottie header, caps how far
 * the header can be dragged, and lets callers fix the height the header settles at while
 * refreshing. It tracks whether a finger is down and forwards the library's refresh callback to
 * one YPD listener. It also redirects the release animation so a pull stops at mRefreshingHeight
 * instead of the header height. endRefreshing reads the open time that beginRefreshing records, to
 * keep the animation visible for at least the pull duration plus a minimum. The offset, margin and
 * style setters reach the header only when it is a YPDRefreshLottieHeader.
 */
package com.dorleno.ypdrefresh.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshContentWrapper;
import com.dorleno.ypdrefresh.listener.OnYPDRefreshEventListener;

public class YPDRefreshView extends SmartRefreshLayout implements OnRefreshListener {

    // fields
    private int mViewId;
    protected boolean mIsTouching; // 用户是否处于touch下拉的状态

    private OnYPDRefreshEventListener mListener;
    protected int mRefreshingHeight; // 用户设置的刷新状态的header的高度，用于出现时，保证header直接到达这个位置，少走点弯路。
    /**
     * Added to mPullAnimationDuration in endRefreshing to get the shortest total time the refresh
     * stays on screen.
     */
    protected final int mRefreshAnimationMinDuration = 1000; // 动画显示的最小时长
    /**
     * Overwritten by beginRefreshing(int), so endRefreshing always uses the duration of the latest
     * begin.
     */
    protected int mPullAnimationDuration = 1500; // 首次显示/刷新时拉下动画的时长

    // constructors

    public YPDRefreshView(Context context) {
        super(context);

        init(context);
    }

    public YPDRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        // 通过setDefaultRefreshHeaderCreator或者setRefreshHeader和setRefreshFooter来自定义
        setRefreshHeader(new YPDRefreshLottieHeader(context));

        // Posted to run later, when the header height may be set; if either height is still 0 the
        // library default rate stays. Example: header 100px, screen 2000px gives max(100, 1200) /
        // 100 = 12, so the header can be dragged to 12 times its height.
        post(() -> {
            if (mScreenHeightPixels != 0 && mHeaderHeight != 0) {
                // 最大下拉距离取header高度与屏幕高度60%中的较大者
                float maxRate = Math.max(mHeaderHeight, mScreenHeightPixels * 0.6f) / mHeaderHeight;
                setHeaderMaxDragRate(maxRate);
            }

        });

        // The initializer callback tags the layout it is given with a fixed string, skipping a
        // null layout.
        setDefaultRefreshInitializer((context1, layout) -> {
            if (layout != null && layout.getLayout() != null) {
                layout.getLayout().setTag("close egg");
            }
        });

        setEnableOverScrollBounce(false);
    }

    public void setId(int id) {
        super.setId(id);
        mViewId = id;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down, up and cancel change the flag; move events leave it as it was.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mIsTouching = true;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_UP) {
            mIsTouching = false;
        }

        // On each down, a subclass that returns true from reFindInnerScroller makes the wrapper
        // set up its scroll component again. The default returns false, so nothing is done.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && (mRefreshContent instanceof RefreshContentWrapper)) {
            if (reFindInnerScroller()) {
                ((RefreshContentWrapper) mRefreshContent).setUpComponent(mKernel, null, null);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected ValueAnimator animSpinner(int endSpinner, int duration, Interpolator interpolator, int startDelay) {
        // When a released pull animates to the header height, the target becomes mRefreshingHeight
        // if one is set. Example: header 200, refreshing height 120 makes the spinner stop at 120.
        // All other targets pass through unchanged.
        if (getState() == RefreshState.RefreshReleased
                && endSpinner == mHeaderHeight
                && mRefreshingHeight > 0) {
            endSpinner = mRefreshingHeight;
        }
        return super.animSpinner(endSpinner, duration, interpolator, startDelay);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private YPDRefreshLottieHeader getYPDRefreshLottieHeader() {
        // Returns null when there is no header or it is another type, so every caller checks for
        // null first.
        if (getRefreshHeader() != null && getRefreshHeader().getView() instanceof YPDRefreshLottieHeader) {
            return (YPDRefreshLottieHeader) (getRefreshHeader().getView());
        }
        return null;
    }

    // public methods

    /**
     * 设置event监听器
     *
     * @param listener
     */
    public void setYPDRefreshEventListener(OnYPDRefreshEventListener listener) {
        mListener = listener;
        // This replaces any OnRefreshListener set earlier with this view, which then forwards to
        // mListener.
        setOnRefreshListener(this);
    }

    public int getViewId() {
        return mViewId;
    }

    public boolean isTouching() {
        return mIsTouching;
    }

    /**
     * 主要用来设置刷新时header显示的高度，
     * 比如我们的设计想要load动画显示在固定位置，
     * 那把位置传进来之后，出现时，保证header直接到达这个位置，少走点弯路。
     *
     * @param refreshingHeight
     */
    public void setRefreshingHeight(int refreshingHeight) {
        mRefreshingHeight = refreshingHeight;
        // Skipped while either height is 0. Example: 120 / 200 = 0.6, so releasing past 120px
        // triggers a refresh.
        if (mRefreshingHeight != 0 && mHeaderHeight != 0) {
            // 以刷新高度与header高度之比作为触发比例
            float triggerRate = mRefreshingHeight / (float) mHeaderHeight;
            setHeaderTriggerRate(triggerRate);
        }

        if (getYPDRefreshLottieHeader() != null) {
            getYPDRefreshLottieHeader().setRefreshingHeight(refreshingHeight);
        }
    }

    /**
     * 切换刷新动画
     *
     * @param is true to begin refresh; false to end refresh
     */
    public void switchRefreshing(boolean is) {
        if (is) {
            beginRefreshing();
        } else {
            endRefreshing();
        }
    }

    public void beginRefreshing() {
        beginRefreshing(mPullAnimationDuration);
    }

    /**
     * 开始加载,可传入拉下动画时长
     *
     * @param duration 拉下动画时长
     */
    public void beginRefreshing(int duration) {

        // Read by endRefreshing to measure how long the animation has been showing.
        mLastOpenTime = System.currentTimeMillis();

        mPullAnimationDuration = duration;

        // Without a refreshing height the ratio stays 1, meaning a full header height.
        float triggerRate =1;
        if (mHeaderHeight != 0 && mRefreshingHeight != 0) {
            triggerRate = mRefreshingHeight / (float) mHeaderHeight;
        }


        // Starts at once (delay 0) over the given duration, dragging to just past the trigger
        // ratio. Example: 0.6 * 1.01 = 0.606.
        autoRefresh(0, duration, 1.01f * triggerRate, false);
    }

    /**
     * 结束加载
     */
    public void endRefreshing() {
        // The delay is the rest of the pull duration plus the minimum, clamped to [0, time].
        // Example: pull 1500, elapsed 600 gives 2500 - 600 = 1900 ms; elapsed 3000 gives 0.
        long elapsed = System.currentTimeMillis() - mLastOpenTime;
        int time = mPullAnimationDuration + mRefreshAnimationMinDuration;
        int delay = Math.min(Math.max(0, time - (int) elapsed), time);

        // Finishes as a success, with the no-more-data flag false.
        finishRefresh(delay, true, false);
    }

    /**
     * 设置动画竖向偏移
     */
    public void setContentOffsetY(float offsetY) {
        if (getYPDRefreshLottieHeader() != null) {
            // Negative offsets are ignored and the header keeps its previous offset.
            if (offsetY >= 0) {
                getYPDRefreshLottieHeader().setContentOffsetY((int) offsetY);
            }
        }
    }

    /**
     * 动画距离顶部位置的偏移距离。
     *
     * @param lottieTopMargin
     */
    public void setTopMargin(int lottieTopMargin) {
        if (getYPDRefreshLottieHeader() != null) {
            // Negative margins are ignored, like negative offsets in setContentOffsetY.
            if (lottieTopMargin >= 0) {
                getYPDRefreshLottieHeader().setLottieTopMargin(lottieTopMargin);
            }
        }
    }

    public void setStyleType(String styleType) {
        if (getYPDRefreshLottieHeader() != null) {
            getYPDRefreshLottieHeader().setStyleType(styleType);
        }
    }

    /**
     * Subclasses override this to return true when the inner scrolling view can change between
     * touches.
     */
    protected boolean reFindInnerScroller() {
        // 默认按下时不重新查找内部滚动视图
        return false;
    }
}
