/*
 * Implements a pull-down container that moves a header view and a content view together by one
 * tracked offset. It has a plain refresh mode, a two-level "second floor" mode, and a mode that
 * wraps the content in a SwipeRefreshLayout instead. Touch events enter dispatchTouchEvent, where
 * MultiFingerHelper turns pointer moves into Y deltas and a direction lock. actionMoveHeader picks
 * a HeaderState from the offset, and moveHeader applies resistance, clamps the offset to
 * 0..maxOffsetDistance and shifts both views. On release, actionUp animates back through
 * AutoScroll or enters a refreshing or second-floor state, and curHeaderState is only ever
 * assigned inside changeHeaderState.
 */
package com.xiaomi.view.type.adapter2.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.MainDataBean;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PullRefreshLayout extends FrameLayout {

    private static final String TAG = "PullRefreshLayout";

    /**
     * Measured height of the header, read in onMeasure; used as the second-floor open position in
     * actionUp.
     */
    private int headerHeight;
    /**
     * Offset past which a release starts a refresh and beyond which pull resistance applies; set
     * in initPullRefreshParam.
     */
    private int freshScrollHeight;
    /**
     * Offset the content rests at while refreshing; when still 0 at measure time it falls back to
     * headerHeight.
     */
    private int mRefreshHeaderHeight;
    private int mSecondFloorShowHeight;
    private int mSecondFloorActionHeight;
    /**
     * Upper clamp for currentContentViewOffset, starting at the value ScreenInfo reports as the
     * screen height and replaceable through setMaxOffsetDistance.
     */
    private int maxOffsetDistance;

    public static final int FLOOR_HIDE = 0;         //隐藏两级楼层
    public static final int FLOOR_SHOW_AD = 1;      //仅显示二楼的广告图
    public static final int FLOOR_SHOW_CONTENT = 2; //显示完整的两级楼层

    /**
     * Reset to false at the start of each dispatched event and set again by
     * MultiFingerHelper.actionMove or the MOVE branch; true makes dispatchTouchEvent consume the
     * event.
     */
    private boolean mIsIntercept;
    /**
     * When true, the custom header logic is bypassed in measure, layout and touch, and refresh is
     * delegated to mSwipeRefreshLayout.
     */
    private boolean mIsSwipeRefresh;
    private boolean mIsTabViewTop = true;
    private boolean mIsCanRefresh = true;
    private HeaderView mHeader;

    private View mContentView;
    private ViewConfiguration mViewConfiguration;

    private HomeSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Distance the content is currently pushed down from its resting top; onLayout places views
     * from it, so relayouts keep the pulled position.
     */
    private int currentContentViewOffset;
    private MultiFingerHelper mMultiFingerHelper;
    private AutoScroll mAutoScroll;
    private OnRefreshListener mOnRefreshListener;
    private OnHeaderScrollListener mOnHeaderScrollListener;
    private HeaderState curHeaderState = HeaderState.NORMAL;
    /**
     * Duration remembered by autoScroll so AutoScroll.run can animate back to 0 at the same speed.
     */
    private int mScrollDuration;
    private static final int AUTO_REFRESH_HEADER_DURATION = 500;
    private static final int CLOSED_HEADER_DURATION = 500;
    private static final int OPEN_FLOOR_DURATION = 1200;

    public interface OnHeaderScrollListener {
        void onHeaderScroll(int offset, int headerHeight, int freshScrollHeight, int secondFloorShowHeight, int secondFloorActionHeight, int maxOffsetDistance);
    }

    public PullRefreshLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PullRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Selects which thresholds actionMoveHeader applies: FLOOR_HIDE and FLOOR_SHOW_AD only use
     * freshScrollHeight, FLOOR_SHOW_CONTENT also uses the two second-floor heights.
     */
    private int mSecondFloorHeaderState = FLOOR_HIDE;

    private void init(Context context) {
        mViewConfiguration = ViewConfiguration.get(context);
        mMultiFingerHelper = new MultiFingerHelper();
        mAutoScroll = new AutoScroll(context);
        // Created in every mode but only attached to this layout by setCanRefresh in swipe mode.
        mSwipeRefreshLayout = new HomeSwipeRefreshLayout(getContext());
        mSwipeRefreshLayout.setColorSchemeColors(0xff6700);
        mHeader = new HeaderView(context);
        // The header is added before any inflated children, so initContentView can skip it and
        // take the first ViewGroup after it.
        addView(mHeader);
        initPullRefreshParam();
    }

    public void setRefreshHeaderHeight(int refreshHeaderHeight) {
        mRefreshHeaderHeight = refreshHeaderHeight;
    }

    public void setRefreshHeaderData(MainDataBean.DataBean dataBean) {
        mHeader.setHeaderData(dataBean);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mIsCanRefresh || mIsSwipeRefresh) {
            return;
        }

        // Skipped in swipe mode because the header is not laid out there.
        headerHeight = mHeader.getMeasuredHeight();
        if (mRefreshHeaderHeight == 0) {
            mRefreshHeaderHeight = headerHeight;
        }
    }

    //布局我们的子控件，主要是两个，一个是HeaderView（下拉刷新头控件），一个是ContentView(内容控件，比如RecyclerView和TextView等)
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The FrameLayout pass lays children out first; the code below then overrides the content
        // and header positions using the current offset.
        super.onLayout(changed, left, top, right, bottom);
        if (!mIsCanRefresh || mIsSwipeRefresh) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int childLeft = paddingLeft;
        int childTop = currentContentViewOffset + paddingTop;
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        // mContentView must have been found in onFinishInflate, since it is dereferenced here
        // without a null check.
        mContentView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

        //下拉刷新控件放在ContentView的正上方
        mHeader.layout(childLeft,  childTop - mHeader.getMeasuredHeight(), childLeft + childWidth, childTop);
    }

    /**
     * 获得我们的ContentView控件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = initContentView();
    }

    /**
     * Picks the first child that is a ViewGroup and is not the header, and caches it; a later call
     * returns the cached view without rescanning.
     */
    private View initContentView() {
        if (mContentView == null) {
            for (int i=0; i<getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView != mHeader && childView instanceof ViewGroup) {
                    mContentView = childView;
                    break;
                }
            }
        }
        return mContentView;
    }

    /**
     * Scales the design sizes by screen width, e.g. on a screen 1080 wide freshScrollHeight is 90
     * / 360 * 1080 = 270.
     */
    private void initPullRefreshParam() {
        maxOffsetDistance = ScreenInfo.getInstance().getScreenHigth();
        freshScrollHeight = getActualPxFromDp(90);
        mSecondFloorShowHeight = getActualPxFromPx(260);
        mSecondFloorActionHeight = getActualPxFromPx(400);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //mIsCanRefresh为false时不支持向下滑动的体验
        if (!mIsCanRefresh || mIsSwipeRefresh) {
            return super.dispatchTouchEvent(ev);
        }
        // Listeners see every event before the pull logic runs, including events that end up
        // consumed here.
        callBackDispatchTouchEvent(ev);
        mIsIntercept = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Swallows a new touch while a full second-floor animation is still running, so
                // the gesture cannot interrupt it.
                if (mSecondFloorHeaderState == FLOOR_SHOW_CONTENT && mAutoScroll.isInScroll()) {
                    return false;
                }
                // Clears the horizontal/vertical lock so each gesture decides its direction
                // afresh.
                mCurScrollState = "";
                mMultiFingerHelper.actionDown(ev);
                // A touch during an automatic scroll or a closing animation cancels it and hands
                // control back to the finger.
                if (curHeaderState == HeaderState.AUTO_SCROLL || curHeaderState == HeaderState.HEADER_CLOSING) {
                    changeHeaderState(HeaderState.NORMAL);
                    mAutoScroll.stop();
                }
                mHeader.showText();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = mMultiFingerHelper.actionMove(ev);
                // At rest, the header only starts moving on a downward delta when the content
                // cannot scroll further up, the direction lock says vertical, and the tab view
                // reports it is at the top.
                if (currentContentViewOffset == 0) {
                    //控制向上滑时 不拦截控件的滑动
                    LogUtils.d(TAG, "可以下拉********" + !mContentView.canScrollVertically(-1));
                    if (moveY > 0 && !mContentView.canScrollVertically(-1)
                            && mIsIntercept && mIsTabViewTop) {
                        LogUtils.d(TAG, "滑动到顶部********");
                        // The finger delta is halved, so the content moves at half the finger
                        // speed.
                        actionMoveHeader(moveY / 2);
                    } else {
                        LogUtils.d(TAG, "滑动到顶部********");
                        mIsIntercept = false;
                    }
                } else {
                    LogUtils.d(TAG, "头部移动********");
                    mIsIntercept = true;
                    actionMoveHeader(moveY / 2);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mMultiFingerHelper.actionCancel(ev);
                actionUp();
                break;
            case MotionEvent.ACTION_UP:
                mMultiFingerHelper.actionUp(ev);
                actionUp();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMultiFingerHelper.actionPointerDown(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mMultiFingerHelper.actionPointerUp(ev)) {
                    // If the remaining pointers no longer include a tracked one, the event is
                    // consumed while the header is out and passed on otherwise.
                    if (currentContentViewOffset != 0) {
                        return true;
                    }
                    return super.dispatchTouchEvent(ev);
                }
                break;
        }
        // Any nonzero offset keeps the event from children, so the content cannot scroll while it
        // is displaced.
        if (mIsIntercept || currentContentViewOffset > 0) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Decides what a release does from the state last set by actionMoveHeader; HEADER_REFRESHING
     * and other states leave the offset where it is.
     */
    public void actionUp() {
        switch (curHeaderState) {
            case HEADER_PULLING:
                // Released before reaching freshScrollHeight, so the header animates back to 0.
                mAutoScroll.scrollTo(0, CLOSED_HEADER_DURATION);
                break;
            case HEADER_PULLING_OVER:
                // Entering HEADER_REFRESHING itself animates to mRefreshHeaderHeight and schedules
                // onRefresh.
                changeHeaderState(HeaderState.HEADER_REFRESHING);
                break;
            case SECOND_FLOOR_PULLING_OVER:
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onSecondFloorExpand();
                }
                // If the pull already reached maxOffsetDistance the action fires at once;
                // otherwise the floor animates to headerHeight and AutoScroll fires the action
                // near the end of that animation.
                if (maxOffsetDistance - currentContentViewOffset <= 0 && mOnRefreshListener != null) {
                    mOnRefreshListener.onSecondFloorAction();
                } else {
                    mHeader.hideText();
                    mAutoScroll.scrollTo(headerHeight, OPEN_FLOOR_DURATION);
                }
                break;
            case SECOND_FLOOR_SHOW:
                changeHeaderState(HeaderState.HEADER_REFRESHING);
                break;
            case HEADER_REFRESHING:
                break;
            default:
                break;
        }
    }

    /**
     * The state is chosen from the offset before this delta is applied, so it lags the visual
     * position by one move event.
     */
    public void actionMoveHeader(float offset) {
        if (curHeaderState == HeaderState.AUTO_SCROLL) {
            return;
        }
        offset = Math.round(offset);
        // A closing animation that has already reached 0 counts as finished, letting a new pull
        // start instead of being ignored.
        boolean mReset = curHeaderState == HeaderState.HEADER_CLOSING && currentContentViewOffset == 0;
        if ((curHeaderState == HeaderState.HEADER_REFRESHING || curHeaderState == HeaderState.HEADER_CLOSING) && !mReset) {
            return;
        }
        if (mReset) {
            changeHeaderState(HeaderState.NORMAL);
        }

        if (offset > 0 && curHeaderState == HeaderState.NORMAL) {
            changeHeaderState(HeaderState.HEADER_PULLING);
        }

        switch (mSecondFloorHeaderState) {
            case FLOOR_HIDE:        //隐藏两级楼层
            case FLOOR_SHOW_AD:     //仅显示二楼的广告图
                if (currentContentViewOffset >= freshScrollHeight) {
                    changeHeaderState(HeaderState.HEADER_PULLING_OVER);
                } else {
                    changeHeaderState(HeaderState.HEADER_PULLING);
                }
                break;
            case FLOOR_SHOW_CONTENT:// 显示完整的两级楼层
                // Thresholds are checked from highest to lowest so the deepest one reached wins;
                // the full ordering only holds if mSecondFloorActionHeight >
                // mSecondFloorShowHeight > freshScrollHeight.
                if (currentContentViewOffset >= mSecondFloorActionHeight) {
                    changeHeaderState(HeaderState.SECOND_FLOOR_PULLING_OVER);
                } else if (currentContentViewOffset >= mSecondFloorShowHeight) {
                    changeHeaderState(HeaderState.SECOND_FLOOR_SHOW);
                } else if (currentContentViewOffset >= freshScrollHeight) {
                    changeHeaderState(HeaderState.HEADER_PULLING_OVER);
                } else {
                    changeHeaderState(HeaderState.HEADER_PULLING);
                }
                break;
        }
        moveHeader(offset);
    }

    /**
     * Rounding happens in actionMoveHeader; the cast to int below truncates any fraction that
     * getDragOffset introduces.
     */
    public void moveHeader(float offset) {
        if (offset == 0) {
            return;
        }

        // Resistance only applies to downward moves past freshScrollHeight, measured on the span
        // from freshScrollHeight to maxOffsetDistance; upward moves are never damped.
        if (currentContentViewOffset > freshScrollHeight && offset > 0) {
            offset = addDrag(offset, currentContentViewOffset - freshScrollHeight, maxOffsetDistance - freshScrollHeight);
        }

        moveHeader((int) offset);

        // Returning to 0 by hand resets the header unless a refresh is in progress, which keeps
        // its state until stopRefresh.
        if (currentContentViewOffset <= 0 && curHeaderState != HeaderState.HEADER_REFRESHING) {
            changeHeaderState(HeaderState.NORMAL);
        }
    }

    /**
     * The full second floor pulls without resistance; both other floor states use the same damping
     * curve.
     */
    private float addDrag(float offset, int currentOffset, int totalOffset) {
        if (offset == 0) {
            return offset;
        }

        if (mSecondFloorHeaderState == FLOOR_SHOW_CONTENT) {
            return offset;
        } else if (mSecondFloorHeaderState == FLOOR_SHOW_AD) {
            return getDragOffset(offset, currentOffset, totalOffset);
        } else {
            return getDragOffset(offset, currentOffset, totalOffset);
        }
    }

    /**
     * With rate = 2 * currentOffset / totalOffset, drag = rate - (rate/2)^2 rises from 0 to 1. At
     * the start of the span the delta is unchanged; at half, drag = 1 - 0.25 = 0.75, so a delta of
     * 10 becomes 2.5; at the end it becomes 0.
     */
    private float getDragOffset(float offset, int currentOffset, int totalOffset) {
        float rate = (float) (currentOffset) / totalOffset;
        rate = rate * 2f;
        double drag = rate - Math.pow((rate / 2f), 2);
        offset = ((float) (offset * (1.0 - drag)));
        // The magnitude is kept at least 1 so a nonzero move is never lost to damping.
        if (Math.abs(offset) < 1) {
            offset = offset > 0 ? 1.0f : -1.0f;
        }
        return offset;
    }

    /**
     * 移动我们的ContentView控件
     */
    private void moveHeader(int offset) {
        // During autoScroll the header visuals follow the offset here, because changeHeaderState
        // is not called while that animation runs.
        if (curHeaderState == HeaderState.AUTO_SCROLL) {
            if (currentContentViewOffset >= mSecondFloorShowHeight) {
                mHeader.onSecondFloorShow();
            } else {
                mHeader.onAutoScroll();
            }
        }

        int newOffset = currentContentViewOffset + offset;

        // Clamps the offset to 0..maxOffsetDistance, e.g. at offset 100 a delta of -150 becomes
        // -100, and with a maximum of 2000 at 1990 a delta of 30 becomes 10.
        if (newOffset <= 0) {
            offset = -currentContentViewOffset;
        } else if (newOffset > maxOffsetDistance) {
            offset = maxOffsetDistance - currentContentViewOffset;
        }

        currentContentViewOffset += offset;
        mHeader.onHeaderScroll(currentContentViewOffset, freshScrollHeight, headerHeight, maxOffsetDistance);

        if (mOnHeaderScrollListener != null) {
            // The listener runs in a later message, so it reads currentContentViewOffset at that
            // time, not the value from this call.
            mHeader.post(new Runnable() {
                @Override
                public void run() {
                    mOnHeaderScrollListener.onHeaderScroll(currentContentViewOffset, headerHeight, freshScrollHeight, mSecondFloorShowHeight, mSecondFloorActionHeight, maxOffsetDistance);
                }
            });
        }
        // Both views move by the same clamped delta, keeping the header directly above the content
        // as onLayout places it.
        mHeader.offsetTopAndBottom(offset);
        mContentView.offsetTopAndBottom(offset);
    }

    private void changeHeaderState(HeaderState status) {
        // Repeating the current state is ignored, so header callbacks and animations fire only on
        // transitions.
        if (curHeaderState == status) {
            return;
        }

        switch (status) {
            case HEADER_PULLING:
                // Many header visuals are suppressed when the change comes from AUTO_SCROLL, which
                // has its own visuals in moveHeader.
                if (curHeaderState != HeaderState.AUTO_SCROLL) {
                    mHeader.onPulling();
                }
                break;
            case HEADER_PULLING_OVER:
                if (curHeaderState != HeaderState.AUTO_SCROLL) {
                    mHeader.onPullOver();
                }
                break;
            case SECOND_FLOOR_SHOW:
                mHeader.onSecondFloorShow();
                break;
            case SECOND_FLOOR_PULLING_OVER:
                if (curHeaderState != HeaderState.AUTO_SCROLL) {
                    mHeader.onSecondFloorPullOver();
                }
                break;
            case NORMAL:
                mHeader.onNormal();
                break;
            case HEADER_REFRESHING:
                mAutoScroll.scrollTo(mRefreshHeaderHeight, AUTO_REFRESH_HEADER_DURATION);
                if (curHeaderState != HeaderState.AUTO_SCROLL) {
                    mHeader.onRefreshing();
                }
                // onRefresh is delivered 500 ms later, matching AUTO_REFRESH_HEADER_DURATION, so
                // the header has settled before loading starts.
                mHeader.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    }
                }, 500);
                break;
            case HEADER_CLOSING:
                if (curHeaderState != HeaderState.AUTO_SCROLL) {
                    mHeader.onHeaderStop();
                }
                // Leaving the second floor scrolls home at once over 700 ms; other closings wait
                // 250 ms, then take 500 ms.
                if (curHeaderState == HeaderState.SECOND_FLOOR_PULLING_OVER) {
                    mAutoScroll.stop();
                    mAutoScroll.scrollTo(0, AUTO_REFRESH_HEADER_DURATION + 200);
                } else {
                    mHeader.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAutoScroll.scrollTo(0, CLOSED_HEADER_DURATION);
                        }
                    }, 250);
                }
                break;
            case AUTO_SCROLL:
                mHeader.onAutoScroll();
                break;
        }

        // Assigned after the switch, so the cases above can still compare against the previous
        // state.
        curHeaderState = status;

        if (mOnRefreshListener != null) {
            mOnRefreshListener.onHeaderStateChanged(curHeaderState);
        }
    }

    //代码里面size为多少dp（按360dp宽设计），需要转换成适配的px
    private int getActualPxFromDp(int dpSize) {
        // Treats dpSize as a fraction of a 360-wide design and scales it to the screen width
        // reported by ScreenInfo.
        float textDpWidth = 360f;
        float dpWidthReal = ScreenInfo.getInstance().getScreenWidth();
        return (int) (dpSize / textDpWidth * dpWidthReal);
    }

    //代码里面size为多少px（按1080px宽设计），需要转换成适配的px
    private int getActualPxFromPx(int pxsize) {


        //获取屏幕真正的px宽度
        float dpWidthReal = ScreenInfo.getInstance().getScreenWidth();

        // For example, 260 on a screen 720 wide gives 260 / 1080 * 720 = 173.33, truncated to 173.
        return (int) (pxsize / 1080f * dpWidthReal);
    }

    /**
     * Swipe mode moves mContentView into mSwipeRefreshLayout, so it only has an effect after
     * inflation, when mContentView has been found.
     */
    public void setCanRefresh(boolean canRefresh, boolean isSwipeRefresh) {

        mIsCanRefresh = canRefresh;
        mIsSwipeRefresh = isSwipeRefresh;
        //使用SwipeRefreshLayout体验的下拉刷新
        if (mIsCanRefresh && mIsSwipeRefresh) {
            if (mContentView != null) {
                if (mContentView.getParent() != null) {
                    ((ViewGroup) mContentView.getParent()).removeView(mContentView);
                }
                // Passes the content view to the swipe layout before it is added there.
                mSwipeRefreshLayout.setScrollUpChild(mContentView);
                mSwipeRefreshLayout.addView(mContentView);
                addView(mSwipeRefreshLayout);
            }
            // Refresh gestures in swipe mode reach the same OnRefreshListener.onRefresh as the
            // custom header.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                }
            });
        }
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener onHeaderScrollListener) {
        mOnHeaderScrollListener = onHeaderScrollListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Drives animated offset changes. The Scroller always runs from 0 to the needed delta, and
     * each frame applies currentY - lastY through moveHeader, so the content moves by differences
     * rather than to absolute positions.
     */
    private class AutoScroll implements Runnable {
        private Scroller scroller;
        private int lastY;
        private boolean isSecondAction;

        private AutoScroll(Context context) {
            scroller = new Scroller(context);
        }

        @Override
        public void run() {
            // Both advances the animation and reports whether it is still running.
            boolean scrolling = scroller.computeScrollOffset();
            int currentY = scroller.getCurrY();
            int offsetY = currentY - lastY;

            if (scrolling) {
                lastY = currentY;
                moveHeader(offsetY);
                post(this);
                // In a second-floor open, onSecondFloorAction fires once, when the animation is
                // within getActualPxFromDp(100) of its end; isSecondAction is cleared first so
                // later frames do not repeat it.
                if (isSecondAction
                        && curHeaderState
                        == HeaderState.SECOND_FLOOR_PULLING_OVER
                        && Math.abs(scroller.getFinalY() - currentY)
                        < getActualPxFromDp(100)) {
                    isSecondAction = false;
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onSecondFloorAction();
                    }
                }
            } else {
                stop();
                // A closing animation that finishes returns the header to NORMAL.
                if (curHeaderState == HeaderState.HEADER_CLOSING) {
                    changeHeaderState(HeaderState.NORMAL);
                }
                // An autoScroll that reached its target animates back to 0 with the same duration;
                // when it is already at 0, scrollTo sees dy == 0 and posts nothing.
                if (curHeaderState == HeaderState.AUTO_SCROLL) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mAutoScroll.scrollTo(0, mScrollDuration);
                        }
                    });
                }
            }
        }

        private void scrollTo(int finalY, int scrollDuration) {
            // The second-floor action is only armed for non-zero targets started in
            // SECOND_FLOOR_PULLING_OVER.
            isSecondAction = curHeaderState == HeaderState.SECOND_FLOOR_PULLING_OVER && finalY != 0;
            int dy = finalY - currentContentViewOffset;
            // Any running animation is stopped and lastY reset, because the new Scroller run
            // starts from 0 again.
            stop();
            if (dy == 0) {
                return;
            }
            scroller.startScroll(0, 0, 0, dy, scrollDuration);
            post(this);
        }

        /**
         * Returns the same running flag that run uses.
         */
        private boolean isInScroll() {
            return scroller.computeScrollOffset();
        }

        private void stop() {
            removeCallbacks(this);
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            // Reset so the next startScroll, which begins at 0, produces correct deltas.
            lastY = 0;
        }
    }

    /**
     * 用来解决多指触控，下拉触发头部刷新的问题
     */
    private class MultiFingerHelper {
        /**
         * Matches the value MotionEvent.findPointerIndex returns when a pointer id is not present.
         */
        private static final int INVALID_POINTER = -1;
        private float mPreY;
        private int activePointerId;
        private float mDownX;
        private float mDownY;

        /**
         * Tracks the first pointer and records the start point from which the direction lock is
         * measured.
         */
        void actionDown(MotionEvent e) {
            activePointerId = e.getPointerId(0);
            resetTouchParam(e, e.findPointerIndex(activePointerId));
        }

        /**
         * Returns the Y change since the previous tracked sample and decides whether the gesture
         * is horizontal or vertical; it also sets mIsIntercept as a side effect.
         */
        float actionMove(MotionEvent e) {
            //确保我们的代码不会因为指针滑动不完整而导致出现问题
            int moveIndex = mMultiFingerHelper.checkMoveAvailable(e);
            if (moveIndex == INVALID_POINTER) {
                // With no tracked pointer the move is ignored, but it is still consumed while the
                // header is pulled out.
                mIsIntercept = currentContentViewOffset != 0;
                return 0;
            }

            float moveY = e.getY(moveIndex);
            float moveX = e.getX(moveIndex);
            float dx = Math.abs(moveX - mDownX);
            float dy = Math.abs(moveY - mDownY);
            float distance = moveY - mPreY;
            mPreY = moveY;

            //判断是水平滑动还是垂直滑动
            if (!"v".equals(mCurScrollState) && currentContentViewOffset <= 0) {
                if ("h".equals(mCurScrollState)) {
                    mIsIntercept = false;
                    return distance;
                }
                if (dx > 0.1f || dy >= 0.1f) {
                    // Both checks use the total distance from the down point; if both exceed touch
                    // slop, the vertical check runs second and wins.
                    if (Math.abs(dx) >= mViewConfiguration.getScaledTouchSlop()) {
                        mCurScrollState = "h";
                        mIsIntercept = false;
                    }
                    if (Math.abs(dy) > mViewConfiguration.getScaledTouchSlop()) {
                        mCurScrollState = "v";
                        mIsIntercept = true;
                    }
                } else {
                    // Movement below the tiny threshold yields no delta, so jitter cannot start a
                    // pull.
                    mIsIntercept = false;
                    return 0;
                }
            } else {
                mIsIntercept = true;
            }

            return distance;
        }

        /**
         * Ending the gesture stops any running animation before dispatchTouchEvent calls actionUp,
         * which may start a new one.
         */
        void actionUp(MotionEvent e) {
            activePointerId = INVALID_POINTER;
            mAutoScroll.stop();
        }

        void actionCancel(MotionEvent e) {
            activePointerId = INVALID_POINTER;
            mAutoScroll.stop();
        }

        private int checkMoveAvailable(MotionEvent e) {
            if (activePointerId == INVALID_POINTER) {
                return INVALID_POINTER;
            }
            return e.findPointerIndex(activePointerId);
        }

        private void actionPointerDown(MotionEvent e) {
            int actionMINDEX = e.getActionIndex();
            if (actionMINDEX < 0) {
                return;
            }
            if (activePointerId == actionMINDEX) {
                return;
            }
            resetTouchParam(e, actionMINDEX);
            activePointerId = e.getPointerId(actionMINDEX);
        }

        /**
         * When the tracked pointer lifts, tracking moves to the other of the first two pointers
         * and restarts from its position. Returns true only when the tracked id cannot be found in
         * the event.
         */
        private boolean actionPointerUp(MotionEvent e) {
            int actionMINDEX = e.getActionIndex();
            int pointerId = e.getPointerId(actionMINDEX);
            if (pointerId == activePointerId) {
                int newActionMINDEX = actionMINDEX == 0 ? 1 : 0;
                resetTouchParam(e, newActionMINDEX);
                activePointerId = e.getPointerId(newActionMINDEX);
            }
            int moveIndex = e.findPointerIndex(activePointerId);
            if (moveIndex == INVALID_POINTER) {
                return true;
            } else {
                resetTouchParam(e, moveIndex);
                return false;
            }
        }

        /**
         * The second argument is a pointer index, not an id; it resets both the previous sample
         * and the down point used for the direction lock.
         */
        private void resetTouchParam(MotionEvent e, int activePointerId) {
            mPreY = e.getY(activePointerId);
            mDownX = e.getX(activePointerId);
            mDownY = e.getY(activePointerId);
        }

    }

    /**
     * Only onRefresh is required; the other callbacks default to no-ops.
     */
    public static abstract class OnRefreshListener {
        /**
         * 开始加载
         */
        public abstract void onRefresh();

        /**
         * 楼层状态改变
         */
        public void onHeaderStateChanged(HeaderState state) {
        }

        /**
         * 二楼展开
         */
        public void onSecondFloorExpand() {
        }

        /**
         * 二楼动作触发
         */
        public void onSecondFloorAction() {
        }
    }

    /**
     * Also changes the resistance span and the point at which a second-floor release fires its
     * action at once.
     */
    public void setMaxOffsetDistance(int secondHeight) {
        maxOffsetDistance = secondHeight;
    }

    public int getCurrentContentViewOffset() {
        return currentContentViewOffset;
    }

    public int getMaxOffsetDistance() {
        return maxOffsetDistance;
    }

    public IHeader getHeader() {
        return mHeader;
    }

    public void setSecondFloorState(int secondFloorState) {
        mSecondFloorHeaderState = secondFloorState;
        if (mSecondFloorHeaderState == FLOOR_HIDE) {
            // Hiding the floor also hides the header's guide image with View.GONE.
            getHeader().setSecondFloorGuidePic("", false, View.GONE);
        }
    }

    public void stopRefresh() {
        if (!mIsCanRefresh) {
            return;
        }

        // Swipe mode only stops the spinner. In header mode the close is posted and happens only
        // if still refreshing, so a duplicate or early call does nothing.
        if (mIsSwipeRefresh) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mHeader.post(new Runnable() {
                @Override
                public void run() {
                    if (curHeaderState == HeaderState.HEADER_REFRESHING) {
                        changeHeaderState(HeaderState.HEADER_CLOSING);
                    }
                }
            });
        }
    }

    //向下展开楼层
    public void autoScroll(final int to, final int duration) {
        if (!mIsCanRefresh) {
            return;
        }
        mHeader.post(new Runnable() {
            @Override
            public void run() {
                if (curHeaderState == HeaderState.NORMAL) {
                    mScrollDuration = duration;
                    changeHeaderState(HeaderState.AUTO_SCROLL);
                    mAutoScroll.scrollTo(to, duration);
                }
            }
        });
    }

    public void closeFloor() {
        if (!mIsCanRefresh) {
            return;
        }
        // Enters HEADER_CLOSING, which animates the offset back to 0, and shows the header's
        // auto-scroll visuals.
        mHeader.post(new Runnable() {
            @Override
            public void run() {
                mHeader.showText();
                changeHeaderState(HeaderState.HEADER_CLOSING);
                mHeader.onAutoScroll();
            }
        });
    }

    public void startRefresh() {
        startRefresh(0);
    }

    /**
     * The delay applies only in swipe mode. In header mode the refresh starts at once and
     * onRefresh follows 500 ms later from changeHeaderState.
     */
    public void startRefresh(long delay) {
        if (!mIsCanRefresh) {
            return;
        }

        if (mIsSwipeRefresh) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                mHeader.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    }
                }, delay);
            }
        } else {
            if (curHeaderState != HeaderState.HEADER_REFRESHING) {
                changeHeaderState(HeaderState.HEADER_REFRESHING);
                mAutoScroll.scrollTo(mRefreshHeaderHeight, AUTO_REFRESH_HEADER_DURATION);
            }
        }
    }

    /**
     * Jumps the offset straight back to 0 without animation, and only from
     * SECOND_FLOOR_PULLING_OVER.
     */
    public void resetFromSecondFloor() {
        if (!mIsCanRefresh && !mIsSwipeRefresh) {
            return;
        }
        if (curHeaderState == HeaderState.SECOND_FLOOR_PULLING_OVER) {
            mAutoScroll.stop();
            moveHeader(-currentContentViewOffset);
            changeHeaderState(HeaderState.NORMAL);
        }
    }

    public HeaderState getCurHeaderState() {
        return curHeaderState;
    }

    public void setTabViewTop(boolean mIsTabViewTop) {
        this.mIsTabViewTop = mIsTabViewTop;
    }

    //记录当前是水平滑动还是垂直滑动
    private String mCurScrollState = "";

    public interface OnDispatchTouchEventListener {

        void dispatchTouchEvent(MotionEvent e);
    }

    /**
     * Listeners are called in the order added; null is ignored on both add and remove.
     */
    private List<OnDispatchTouchEventListener> dispatchTouchEventListeners = new ArrayList<>();

    public void addOnDispatchTouchEventListener(
            OnDispatchTouchEventListener onDispatchTouchEventListener) {
        if (onDispatchTouchEventListener != null) {
            dispatchTouchEventListeners.add(onDispatchTouchEventListener);
        }
    }

    public void removeOnDispatchTouchEventListener(
            OnDispatchTouchEventListener onDispatchTouchEventListener) {
        if (onDispatchTouchEventListener != null) {
            dispatchTouchEventListeners.remove(onDispatchTouchEventListener);
        }
    }

    //在dispatchTouchEvent中被调用
    public void callBackDispatchTouchEvent(MotionEvent event) {
        if (event != null) {
            for (OnDispatchTouchEventListener onDispatchTouchEventListener : dispatchTouchEventListeners) {
                onDispatchTouchEventListener.dispatchTouchEvent(event);
            }
        }
    }
}
