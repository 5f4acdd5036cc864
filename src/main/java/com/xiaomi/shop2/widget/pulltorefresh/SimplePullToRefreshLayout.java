/*
 * Wraps SwipeRefreshLayout with a three-value state held in mState and reported to one state
 * listener, only when it changes. The state is moved from three places: touch events (a pull
 * starts or is dropped), the internal refresh callback the base class fires, and setRefreshing
 * calls from code. The client's refresh listener runs after the state has turned REFRESHING.
 */
package com.xiaomi.shop2.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-down refresh around a list: pulling reports PULL_TO_REFRESH, a pull far enough starts the
 * refresh listener (REFRESHING), and the end of the refresh (or a pull let go early) reports
 * RESET.
 */
public class SimplePullToRefreshLayout extends SwipeRefreshLayout {

    public enum State {
        RESET, PULL_TO_REFRESH, REFRESHING
    }

    public interface OnStateChangedListner {
        void onStateChaned(State newState);
    }

    private State mState = State.RESET;
    private OnStateChangedListner mStateListener;
    private OnRefreshListener mRefreshListener;

    public SimplePullToRefreshLayout(Context context) {
        this(context, null);
    }

    public SimplePullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base class's listener slot stays held by this wrapper, which sets REFRESHING before
        // it passes the call on to the client listener.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                setState(State.REFRESHING);
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        });
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        // Stores the client listener instead of replacing the wrapper in the base class; null only
        // stops the pass-on.
        mRefreshListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListner listener) {
        mStateListener = listener;
    }

    public State getState() {
        return mState;
    }

    /** Ends a running refresh. */
    public void onRefreshComplete() {
        setRefreshing(false);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Refreshes started or stopped from code move the state too: true gives REFRESHING and
        // false gives RESET, whatever the touch state was.
        setState(refreshing ? State.REFRESHING : State.RESET);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // The first move of a pull while idle reports PULL_TO_REFRESH; moves during a running
        // refresh leave the state alone.
        if (action == MotionEvent.ACTION_MOVE && mState == State.RESET && !isRefreshing()) {
            setState(State.PULL_TO_REFRESH);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mState == State.PULL_TO_REFRESH && !isRefreshing()) {
            // A release or cancel that started no refresh ends the pull. When the base class is
            // already refreshing, the state is left for the refresh callback to move.
            setState(State.RESET);
        }
        return handled;
    }

    private void setState(State state) {
        // Repeated values are dropped, so the listener never hears the same state twice in a row.
        if (mState != state) {
            mState = state;
            if (mStateListener != null) {
                mStateListener.onStateChaned(state);
            }
        }
    }
}
