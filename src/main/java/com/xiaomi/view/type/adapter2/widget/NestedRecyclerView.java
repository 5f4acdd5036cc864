/*
 * On each scroll of this list, scroll listeners get dy first, and then updateTabState measures the
 * inner tab's top relative to this list in window coordinates. That top sets mTabShown when the
 * tab enters the list's height, firing onTabViewShow and, only the first time, onTabViewFirstShow.
 * It also sets mMounting when the tab crosses the mounting distance, toggling the out-tab and
 * firing onTabMounting once per change. While mounted and unable to scroll further down, this list
 * passes a downward dy to the current child list with scrollBy.
 */
package com.xiaomi.view.type.adapter2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The home's outer list, whose last row holds a tabbed child list. It tells its listeners how it
 * scrolls, when the child's tab row first comes on screen, and when that row reaches the
 * mounting line (getMountingDistance from the top) and so sticks, shown by the out-tab view;
 * once mounted, further upward scrolling is handed to the child list.
 */
public class NestedRecyclerView extends RecyclerView {

    public interface ChildRecyclerViewHelper {
        RecyclerView getCurRecyclerView();

        View getInnerTabView();

        View getOutTabView();

        int getMountingDistance();
    }

    public interface OnActionListener {
        void onTabViewShow();

        void onTabViewFirstShow();

        void onTabMounting(boolean isMounting);
    }

    public interface OnRecyclerScrollListener {
        void onRecyclerScroll(RecyclerView recyclerView, int dy, boolean fromUser);
    }

    /**
     * Supplies the child list, the tab views and the mounting distance; while it is null, tab
     * tracking is skipped.
     */
    private ChildRecyclerViewHelper mHelper;
    private final ArrayList<OnActionListener> mActionListeners = new ArrayList<>();
    private final ArrayList<OnRecyclerScrollListener> mScrollListeners = new ArrayList<>();
    /**
     * Whether the inner tab was within this list's height at the last check; a detached tab resets
     * it, so its next appearance fires onTabViewShow again.
     */
    private boolean mTabShown;
    private boolean mTabEverShown;
    private boolean mMounting;

    public NestedRecyclerView(Context context) {
        super(context);
        init();
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Iterates a copy, so a listener may add listeners without a
                // ConcurrentModificationException; fromUser is true for every event sent from
                // here.
                for (OnRecyclerScrollListener l : new ArrayList<>(mScrollListeners)) {
                    l.onRecyclerScroll(recyclerView, dy, true);
                }
                updateTabState(dy);
            }
        });
    }

    public void setChildRecyclerViewHelper(ChildRecyclerViewHelper helper) {
        mHelper = helper;
    }

    public void addOnActionListener(OnActionListener listener) {
        // Null and duplicates are ignored, so each listener is called once per event.
        if (listener != null && !mActionListeners.contains(listener)) {
            mActionListeners.add(listener);
        }
    }

    public void addOnScrollListener(OnRecyclerScrollListener listener) {
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    private void updateTabState(int dy) {
        if (mHelper == null) {
            return;
        }
        View innerTab = mHelper.getInnerTabView();
        if (innerTab == null || !innerTab.isAttachedToWindow()) {
            mTabShown = false;
            return;
        }
        int[] tab = new int[2];
        int[] me = new int[2];
        innerTab.getLocationInWindow(tab);
        getLocationInWindow(me);
        // Example: tab at window y 900 and this list at y 200 give top 700, shown in a 1600px-high
        // list; with a mounting distance of 120, it mounts once top falls to 120 or below.
        int top = tab[1] - me[1];
        boolean shown = top < getHeight();
        if (shown && !mTabShown) {
            for (OnActionListener l : new ArrayList<>(mActionListeners)) {
                // For each listener, onTabViewFirstShow comes just before onTabViewShow, and only
                // on the tab's first appearance.
                if (!mTabEverShown) {
                    l.onTabViewFirstShow();
                }
                l.onTabViewShow();
            }
            mTabEverShown = true;
        }
        mTabShown = shown;
        // A tab scrolled past the mounting line, even to a negative top, stays mounted.
        boolean mounting = top <= mHelper.getMountingDistance();
        if (mounting != mMounting) {
            mMounting = mounting;
            View outTab = mHelper.getOutTabView();
            if (outTab != null) {
                // INVISIBLE keeps the out-tab's space in the layout.
                outTab.setVisibility(mounting ? VISIBLE : INVISIBLE);
            }
            for (OnActionListener l : new ArrayList<>(mActionListeners)) {
                l.onTabMounting(mounting);
            }
        }
        // dy goes to the child only while mounted, scrolling downward, and with this list at its
        // bottom.
        if (mounting && dy > 0 && !canScrollVertically(1)) {
            RecyclerView child = mHelper.getCurRecyclerView();
            if (child != null) {
                child.scrollBy(0, dy);
            }
        }
    }
}
