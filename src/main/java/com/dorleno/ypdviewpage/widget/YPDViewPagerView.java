/*
 * Wraps a ViewPager2 whose pages are views added by the host, kept in order in the adapter's list,
 * and turns its callbacks into listener events. onPageWillChange fires as soon as a page is
 * selected; onPageChanged fires once the pager is idle, never twice in a row for the same
 * position; onPageScroll is throttled to one event per scroll period. The initial index is applied
 * once, after as many pages as the data count have been added; setInitialIndex, setDataCount and
 * addViewToAdapter each retry it, so their order does not matter.
 */
package com.dorleno.ypdviewpage.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorleno.ypdviewpage.listener.OnYPDViewPagerEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页容器（ViewPager2）：页由宿主逐个加入；翻页开始时报 onPageWillChange，停稳后报 onPageChanged，
 * 滚动中按 onScrollEventPeriod（毫秒）节流报 onPageScroll。
 */
public class YPDViewPagerView extends FrameLayout {

    private final ViewPager2 mViewPager;
    /**
     * Pages live in this adapter's list; the pager is the only direct child of this layout.
     */
    private final PageAdapter mAdapter = new PageAdapter();
    private OnYPDViewPagerEventListener mListener;
    private int mInitialIndex;
    /**
     * Set once the initial index is applied and never cleared, so later changes of initial index
     * or data count have no effect.
     */
    private boolean mInitialIndexApplied;
    private int mDataCount;
    /**
     * Minimum gap in milliseconds between onPageScroll events; 0 until set, which sends every
     * scroll callback.
     */
    private int mScrollEventPeriod;
    private long mLastScrollEventTime;
    /**
     * Last position reported through onPageChanged; starting at -1 lets the first report through,
     * position 0 included.
     */
    private int mLastChangedPosition = -1;
    /** 页内可滚动视图未滚到头时先由它处理手势（ViewPager2 本就如此，这里只记下设置） */
    private boolean mEmbedScrollerInterceptFlip;

    public YPDViewPagerView(@NonNull Context context) {
        this(context, null);
    }

    public YPDViewPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager2(context);
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                long now = SystemClock.uptimeMillis();
                // The gap is measured from the last event sent, not the last callback: with period
                // 100 and callbacks at 0, 60 and 130 ms after a sent one, only the one at 130 is
                // sent.
                if (mListener != null && now - mLastScrollEventTime >= mScrollEventPeriod) {
                    mLastScrollEventTime = now;
                    mListener.onPageScroll(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onPageWillChange(position, actualIndexOf(position));
                }
                // A selection made while the pager is idle is reported at once; one made
                // mid-scroll waits for the idle state below, and reportChanged drops whichever
                // report repeats.
                if (mViewPager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE) {
                    reportChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    // Any state that is neither idle nor dragging is reported as settling.
                    mListener.onPageScrollStateChanged(state == ViewPager2.SCROLL_STATE_IDLE ? "idle"
                            : state == ViewPager2.SCROLL_STATE_DRAGGING ? "dragging" : "settling");
                }
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // Uses the current item, so the report names the page the pager actually came
                    // to rest on.
                    reportChanged(mViewPager.getCurrentItem());
                }
            }
        });
    }

    private void reportChanged(int position) {
        // Skips a repeat of the last reported position and any position at or beyond the page
        // count.
        if (position != mLastChangedPosition && position < mAdapter.getItemCount()) {
            mLastChangedPosition = position;
            if (mListener != null) {
                mListener.onPageChanged(position, actualIndexOf(position));
            }
        }
    }

    /**
     * Falls back to the list position when it is out of range or the page is not an item view; a
     * page at position 2 whose item view has actualIndex 7 gives 7.
     */
    private int actualIndexOf(int position) {
        if (position >= 0 && position < mAdapter.pages.size()) {
            View page = mAdapter.pages.get(position);
            if (page instanceof YPDViewPagerItemView) {
                return ((YPDViewPagerItemView) page).getActualIndex();
            }
        }
        return position;
    }

    public void setOnYPDViewPagerEventListener(OnYPDViewPagerEventListener listener) {
        mListener = listener;
    }

    /** duration 为动画时长（秒）；ViewPager2 的动画时长固定，只区分有无动画 */
    public void setCurrentIndexByManual(int index, boolean animated, double duration) {
        // Out-of-range indexes are ignored without any event; duration is not used.
        if (index >= 0 && index < mAdapter.getItemCount()) {
            mViewPager.setCurrentItem(index, animated);
        }
    }

    public void reMeasurePage(int index) {
        if (index >= 0 && index < mAdapter.pages.size()) {
            // Requests a new layout of that page view alone.
            mAdapter.pages.get(index).requestLayout();
        }
    }

    public void setScrollEnabled(boolean enabled) {
        // Turns off user swipes only; setCurrentIndexByManual can still move the pager.
        mViewPager.setUserInputEnabled(enabled);
    }

    public void setHorizontal(boolean horizontal) {
        mViewPager.setOrientation(horizontal ? ViewPager2.ORIENTATION_HORIZONTAL : ViewPager2.ORIENTATION_VERTICAL);
    }

    public void setInitialIndex(int initialIndex) {
        mInitialIndex = initialIndex;
        performWXInitialIndex();
    }

    public void setDataCount(int count) {
        mDataCount = count;
        performWXInitialIndex();
    }

    public void setOnScrollEventPeriod(int period) {
        // Negative periods become 0, which sends every scroll callback.
        mScrollEventPeriod = Math.max(0, period);
    }

    public void setEmbedScrollerInterceptFlip(boolean enable) {
        mEmbedScrollerInterceptFlip = enable;
    }

    /** 页都加入（达到 data 的条数）后，只在第一次跳到 initialIndex */
    public void performWXInitialIndex() {
        // Does nothing before the first page is added, or once the index has been applied.
        if (mInitialIndexApplied || mAdapter.getItemCount() == 0) {
            return;
        }
        // Waits until the page count reaches the data count; an initial index past the last page
        // keeps it waiting. Example: data count 5 and initial index 3: adding pages one to four
        // does nothing, and the fifth add jumps to 3 without animation and reports onPageChanged
        // for 3. With data count 0, the first added page triggers it.
        if (mAdapter.getItemCount() >= mDataCount && mInitialIndex < mAdapter.getItemCount()) {
            mInitialIndexApplied = true;
            mViewPager.setCurrentItem(mInitialIndex, false);
            // If the pager's own callbacks also report this position, reportChanged drops the
            // repeat.
            reportChanged(mInitialIndex);
        }
    }

    public void addViewToAdapter(View child, int index) {
        // The index is clamped to the list: a negative index inserts at the front and one past the
        // end appends, so with 3 pages index 10 gives position 3.
        int position = Math.max(0, Math.min(index, mAdapter.pages.size()));
        mAdapter.pages.add(position, child);
        mAdapter.notifyItemInserted(position);
        performWXInitialIndex();
    }

    public void removeViewFromAdapter(int index) {
        if (index >= 0 && index < mAdapter.pages.size()) {
            // Out-of-range indexes are ignored.
            mAdapter.pages.remove(index);
            mAdapter.notifyItemRemoved(index);
        }
    }

    public int getPageCount() {
        return mAdapter.getItemCount();
    }

    public int getCurrentIndex() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Each holder is a blank full-size FrameLayout; binding moves the page view for that position
     * into it.
     */
    private static class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<View> pages = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(container) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout container = (FrameLayout) holder.itemView;
            View page = pages.get(position);
            // Already in this container: returning here avoids detaching and re-adding the page
            // when it is bound again.
            if (page.getParent() == container) {
                return;
            }
            // A recycled container may still hold the page of another position, so it is emptied
            // first.
            container.removeAllViews();
            // A view can have only one parent and addView throws otherwise, so the page is first
            // detached from wherever it sits, such as another holder it was bound to.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }
}
