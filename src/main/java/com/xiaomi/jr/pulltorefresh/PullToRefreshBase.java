/*
 * A pull-down-to-refresh container: a LinearLayout stacking a loading header above the view the
 * subclass creates. The header is hidden or shown through negative top padding set by
 * setHeaderOffset. onInterceptTouchEvent takes over the gesture once a downward move passes the
 * touch slop while isReadyForPullDown holds. onTouchEvent then moves the header and, on release,
 * either starts a refresh through doPullRefreshing or snaps back. While mPullRefreshing is set, no
 * new pull starts until onPullDownRefreshComplete.
 */
package com.xiaomi.jr.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.xiaomi.jr.base.pulltorefresh.HeaderLoadingLayout;

/**
 * A view that the user pulls down to refresh: a loading header above the refreshable view. The
 * header shows once the pull goes past its height and the finger lifts; the listener then refreshes
 * and calls onPullDownRefreshComplete when done.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** A pull moves the header by this part of the finger's way. */
    private static final float OFFSET_RADIO = 2.5f;

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Set by createRefreshableView from this constructor, before the subclass's own field
     * initializers run, so implementations must not rely on their instance fields.
     */
    protected T mRefreshableView;
    private final HeaderLoadingLayout mHeaderLayout;
    private final int mTouchSlop;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullRefreshing;
    private boolean mBeingPulled;
    /**
     * Y of the last touch point a delta is measured from; -1 until the first ACTION_DOWN.
     */
    private float mLastMotionY = -1;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // The smallest move, in pixels, that counts as a drag rather than a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new HeaderLoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the refreshable view fill the height left below the header.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Starts with the header fully hidden above the top edge.
        setHeaderOffset(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public boolean isPullRefreshing() {
        return mPullRefreshing;
    }

    /** Hides the header and lets the user pull again. */
    public void onPullDownRefreshComplete() {
        // The guard makes repeated calls harmless once the header is reset.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderLayout.setState(HeaderLoadingLayout.State.RESET);
            setHeaderOffset(0);
        }
    }

    /** Shows the header as if pulled and tells the listener. */
    public void doPullRefreshing() {
        // The guard keeps the listener from being told twice while a refresh runs.
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderLayout.setState(HeaderLoadingLayout.State.REFRESHING);
        setHeaderOffset(mHeaderLayout.getContentSize());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /** offset 0 hides the header above the top; its full height shows it. */
    private void setHeaderOffset(int offset) {
        // Example: a header of 120 px and offset 0 give paddingTop -120, pushing the header out of
        // sight; offset 120 gives paddingTop 0, showing all of it.
        setPadding(getPaddingLeft(), offset - mHeaderLayout.getContentSize(), getPaddingRight(), getPaddingBottom());
    }

    private int getHeaderOffset() {
        // Inverse of setHeaderOffset, recovering the offset from the current top padding.
        return getPaddingTop() + mHeaderLayout.getContentSize();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing, every touch goes on to the child views.
        if (!mPullRefreshEnabled || mPullRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mBeingPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                // Only a downward move beyond the slop starts a pull. Until then mLastMotionY
                // stays at the down point, so the slop is measured from there; resetting it here
                // makes the header start moving from this point.
                if (deltaY > mTouchSlop && isReadyForPullDown()) {
                    mLastMotionY = event.getY();
                    mBeingPulled = true;
                }
                break;
            default:
                // Up, cancel and other actions end any pull before it was taken over.
                mBeingPulled = false;
                break;
        }
        return mBeingPulled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingPulled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                // The finger's move is divided by 2.5 and truncated: offset 100 plus a 50 px move
                // gives 120. The clamp at 0 stops an upward push from hiding the header further
                // than fully.
                int offset = Math.max(0, getHeaderOffset() + (int) (deltaY / OFFSET_RADIO));
                setHeaderOffset(offset);
                // Past the header's full height the header asks to be released; at or below it, to
                // keep pulling.
                mHeaderLayout.setState(offset > mHeaderLayout.getContentSize()
                        ? HeaderLoadingLayout.State.RELEASE_TO_REFRESH : HeaderLoadingLayout.State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingPulled = false;
                // The state set by the last move decides whether release refreshes or snaps the
                // header back.
                if (mHeaderLayout.getState() == HeaderLoadingLayout.State.RELEASE_TO_REFRESH) {
                    doPullRefreshing();
                } else {
                    mHeaderLayout.setState(HeaderLoadingLayout.State.RESET);
                    setHeaderOffset(0);
                }
                return true;
            default:
                // Other actions are consumed while a pull is in progress.
                return true;
        }
    }
}
