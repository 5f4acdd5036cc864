/*
 * Keeps mCurrentItem and rebuilds its children as a window of VISIBLE_ITEMS slots centred on it,
 * asking the adapter for each slot's view. The wheel takes all touches: vertical drag adds up in
 * mDragged and turns the wheel by whole item heights through setCurrentItem, which tells the
 * changing listeners. Scroll listeners hear when a drag starts and when it ends. setViewAdapter,
 * setCyclic and setCurrentItem each rebuild the slots.
 */
package com.xiaomi.shop2.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.shop2.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of items around the current one; dragging it up or down turns it one item per item
 * height. A cyclic wheel wraps past either end.
 */
public class WheelView extends LinearLayout {
    /**
     * Odd, so one slot sits in the centre with two on each side (5 / 2 = 2).
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private boolean mScrolling;
    private float mLastY;
    /**
     * Drag distance not yet turned into steps; positive when dragging down.
     */
    private float mDragged;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    public void setCyclic(boolean isCyclic) {
        mCyclic = isCyclic;
        rebuildItems();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Selects an item: out of range wraps on a cyclic wheel and is ignored otherwise. */
    public void setCurrentItem(int index) {
        int count = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Wraps into range from either side: with 5 items, -1 gives 4 and 7 gives 2.
            index = ((index % count) + count) % count;
        }
        // An unchanged index neither rebuilds nor notifies, so listeners never get oldValue equal
        // to newValue.
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        // Children are rebuilt before the listeners run, so listeners see the new window.
        rebuildItems();
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.remove(listener);
    }

    private void rebuildItems() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        if (mViewAdapter == null) {
            return;
        }
        int count = mViewAdapter.getItemsCount();
        // An adapter with no items gives no slots at all.
        for (int slot = 0; slot < VISIBLE_ITEMS && count > 0; slot++) {
            // Item index for the slot: with current 0, the slots map to -2, -1, 0, 1 and 2.
            int index = mCurrentItem - VISIBLE_ITEMS / 2 + slot;
            // The view that held the same slot before is offered for reuse, and the adapter
            // decides whether to take it.
            View convertView = slot < old.size() ? old.get(slot) : null;
            View item;
            if (index >= 0 && index < count) {
                item = mViewAdapter.getItem(index, convertView, this);
            } else if (mCyclic) {
                // On a cyclic wheel with 10 items, -2 becomes 8 and -1 becomes 9.
                item = mViewAdapter.getItem(((index % count) + count) % count, convertView, this);
            } else {
                // A wheel that is not cyclic fills slots past either end with the adapter's empty
                // item.
                item = mViewAdapter.getEmptyItem(convertView, this);
            }
            // A null view is skipped, so the wheel can hold fewer than five children, and child
            // positions then no longer match slot numbers.
            if (item != null) {
                addView(item);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch goes to the wheel itself; its item views never get touch events.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when disabled or without an adapter, so the gesture goes unhandled.
        if (!isEnabled() || mViewAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Leftover drag from an earlier gesture is dropped at each press.
                mDragged = 0;
                // Stops the parent, such as a scrolling container, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                mDragged += event.getY() - mLastY;
                mLastY = event.getY();
                // The step size is the first child's height, or a fifth of the wheel when there
                // are no children. It is at least 1, so a zero height cannot keep the loop below
                // running forever.
                int itemHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : Math.max(1, getHeight() / VISIBLE_ITEMS);
                while (Math.abs(mDragged) >= itemHeight) {
                    int step = mDragged > 0 ? -1 : 1;
                    // Moves mDragged toward zero by one item height each step. With item height 40
                    // and mDragged 95, two steps move the current item down by 2 and leave 15.
                    mDragged -= -step * itemHeight;
                    // On a wheel that is not cyclic, setCurrentItem ignores a step past an end,
                    // but the distance is still used up.
                    setCurrentItem(mCurrentItem + step);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Finished is reported only after a drag that reported started; a tap reports
                // neither.
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : mScrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }
}
