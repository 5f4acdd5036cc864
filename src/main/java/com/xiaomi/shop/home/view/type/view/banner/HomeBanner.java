/*
 * Loops a banner over HomeInRecyclerViewPager by surrounding the data with a copy of the last item
 * in front and the first item behind. A swipe past either end can then animate onto a copy, which
 * is replaced by its real page without animation. getContentPos maps pager positions back to data
 * indices before they reach OnBannerListener. Auto-play is a Runnable posted on the pager:
 * startAutoPlay repeats every 6000 ms and loadNextPageDelay fires once after a given delay. Touch
 * down pauses either one and touch release re-arms it. setViewFactory must be called before data
 * is shown, and HomeBannerScroller, installed by reflection, sets the scroll duration.
 */
package com.xiaomi.shop.home.view.type.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.view.HomeInRecyclerViewPager;
import com.xiaomi.shop2.adapter.BasePageAdapter;
import com.dorleno.ypdbase.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 首页轮播View，支持轮播图嵌套列表滑动
 */

public class HomeBanner<T> extends FrameLayout {
    private HomeInRecyclerViewPager mViewPager;
    private BannerAdapter mAdapter;
    private BannerViewFactory mViewFactory;

    /**
     * Given to HomeBannerScroller, which uses it for every startScroll on the pager, not only for
     * auto-play.
     */
    private int mScrollTime = 1000;//轮播时插入时间
    private boolean mIsAutoPlay = true;//轮播开关
    private long mAutoDelayTime = 6000;//轮播时插入间隔时间
    /**
     * Delay remembered for re-arming a one-shot advance after a touch; 0 means none is re-armed.
     */
    private long mCurDelayDuration = mAutoDelayTime;//当前轮播时间
    /**
     * Raw pager position of the last selection, copies included.
     */
    private int mCurItem;
    /**
     * Number of real items, without the two copies.
     */
    private int mContentCount;
    private OnBannerListener mBannerListener;
    private float mPageWidth = 0;
    private HomeBannerScroller mScroller;

    public HomeBanner(@NonNull Context context) {
        super(context);
        init();
    }

    public HomeBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.homev2_lib_binder_top_banner_view, this);
        mViewPager = (HomeInRecyclerViewPager) findViewById(R.id.bannerViewPager);
        // The scroller is swapped before the adapter is set. mScrollTime already holds its initial
        // value here because field initializers run before the constructor body.
        initViewPagerScroll();
        setClipChildren(false);
        mAdapter = new BannerAdapter(getContext());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setOffscreenPageLimit(8);
        mViewPager.setClipToPadding(false);
    }

    /**
     * 设置宽度百分比
     *
     * @param pageWidth
     */
    public void setPagerWidth(float pageWidth) {
        mPageWidth = pageWidth;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rounds to the nearest pixel: 5 dip at density 2.75 is 13.75, and adding 0.5 before
     * truncating gives 14.
     */
    private int dip2px(int dip) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 设置是否允许左右滑动
     *
     * @param isInterceptTouch
     */
    public void setIsInterceptTouch(boolean isInterceptTouch) {
        mViewPager.setIsInterceptTouch(isInterceptTouch);
    }

    /**
     * item is a data index, and 1 is added to skip the leading copy. Nothing happens when the
     * adapter holds at most one page, since then there is no copy.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() <= 1) {
            return;
        }
        mViewPager.setCurrentItem(item + 1, smoothScroll);
    }

    /**
     * Replaces ViewPager's private mScroller through reflection; if that throws, the exception is
     * dropped and the pager keeps its stock scroller.
     */
    private void initViewPagerScroll() {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            this.mScroller = new HomeBannerScroller(getContext());
            this.mScroller.setDuration(mScrollTime);
            mScroller.set(mViewPager, this.mScroller);
        } catch (Exception e) {
        }
    }

    /**
     * 更新数据
     *
     * @param data
     */
    public void updateData(ArrayList<T> data) {
        // For data [a, b, c] the adapter gets [c, a, b, c, a] and the pager starts at position 1,
        // the first a. A single item or an empty list is passed on without copies, and the start
        // position is 0.
        ArrayList<T> list = new ArrayList<>(data);
        mContentCount = list.size();
        if (list.size() > 1) {
            list.add(0, data.get(data.size() - 1));
            list.add(data.get(0));
        }
        mAdapter.updateData(list);
        mViewPager.setCurrentItem(getContentStartItem());
    }

    public void updateData2(ArrayList<T> data) {
        ArrayList<T> list = new ArrayList<>(data);
        mContentCount = list.size();
        if (list.size() > 1) {
            list.add(0, data.get(data.size() - 1));
            list.add(data.get(0));
        }
        mAdapter.updateData(list);
        // Keeps the viewed item across a refresh: the old raw position is mapped to a data index
        // against the new adapter, then shifted past the leading copy. Index 0 falls back to the
        // start position, which is the same page.
        int currentPos = getContentPos(mCurItem);
        if (currentPos > 0) {
            mViewPager.setCurrentItem(currentPos + getContentStartItem());
        } else {
            mViewPager.setCurrentItem(getContentStartItem());
        }
    }

    public void startAutoPlay() {
        mIsAutoPlay = true;
        mViewPager.removeCallbacks(mAutoRun);
        mViewPager.postDelayed(mAutoRun, mAutoDelayTime);
    }

    public void stopAutoPlay() {
        mViewPager.removeCallbacks(mAutoRun);
    }

    /**
     * 获取实际index
     *
     * @param position
     * @return
     */
    public int getContentPos(int position) {
        // With [c, a, b, c, a], positions 0 to 4 map to 2, 0, 1, 2, 0. The leading copy maps to
        // the last index, the trailing copy maps to 0, and every other position maps to position -
        // 1.
        if (mAdapter.getCount() <= 1) {
            return 0;
        } else if (position == 0) {
            position = mContentCount;
        } else if (position == mAdapter.getCount() - 1) {
            return 0;
        }
        return position - 1;
    }

    /**
     * 获取实际开始的下标
     *
     * @return
     */
    public int getContentStartItem() {
        return mAdapter.getCount() <= 1 ? 0 : 1;
    }

    /**
     * Schedules one advance after delay and turns repeating off. The delay is kept, so a touch
     * release schedules the same advance again.
     */
    public void loadNextPageDelay(long delay) {
        mCurDelayDuration = delay;
        mIsAutoPlay = false;
        mViewPager.removeCallbacks(mAutoRun);
        mViewPager.postDelayed(mAutoRun, delay);
    }

    /**
     * forceCancel also forgets the remembered delay, so a later touch release restarts nothing.
     */
    public void cancelLoadNextPage(boolean forceCancel) {
        if (forceCancel) {
            mCurDelayDuration = 0;
        }
        mIsAutoPlay = false;
        LogUtils.d("Home3Fragment", "stopAutoPlay4999999999");
        mViewPager.removeCallbacks(mAutoRun);
    }

    private Runnable mAutoRun = new Runnable() {
        @Override
        public void run() {
            // At the trailing copy (mContentCount + 1) the pager jumps to position 1 without
            // animation; otherwise it animates to the next position, wrapping by the page count.
            // With three items, positions step 1, 2, 3, 4, and 4 returns to 1. The Runnable
            // re-posts itself only while mIsAutoPlay is true.
            if (mAdapter.getCount() > 1) {
                if (mViewPager.getCurrentItem() == mContentCount + getContentStartItem()) {
                    mViewPager.setCurrentItem(getContentStartItem(), false);
                } else {
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAdapter.getCount(), true);
                }
                if (mIsAutoPlay) {
                    mViewPager.postDelayed(mAutoRun, mAutoDelayTime);
                }
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Release, cancel or outside restarts repeating play if it is on; otherwise it re-arms the
        // one-shot advance if a delay is remembered. With neither, nothing restarts.
        if (mAdapter.getCount() > 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    if (mIsAutoPlay) {
                        startAutoPlay();
                    } else if (mCurDelayDuration != 0) {
                        loadNextPageDelay(mCurDelayDuration);
                    }
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setViewFactory(BannerViewFactory viewFactory) {
        this.mViewFactory = viewFactory;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mBannerListener != null) {
                mBannerListener.onPageScrolled(getContentPos(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurItem = position;
            if (mBannerListener != null) {
                mBannerListener.onPageSelected(getContentPos(position), position);
            }
        }

        public int getCurPos() {
            return getContentPos(mCurItem);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapter.getCount() == 1) {
                return;
            }
            // When the pager settles or a drag starts on a copy, it moves without animation to the
            // matching real position: 0 goes to mContentCount and mContentCount + 1 goes to 1.
            // Doing this at drag start lets the user keep swiping past an end.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                case ViewPager.SCROLL_STATE_DRAGGING:
                    if (mViewPager.getCurrentItem() == getContentStartItem() - 1) {
                        mViewPager.setCurrentItem(getContentStartItem() + mContentCount - 1, false);
                    } else if (mViewPager.getCurrentItem() == getContentStartItem() + mContentCount) {
                        mViewPager.setCurrentItem(getContentStartItem(), false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setBannerListener(OnBannerListener bannerListener) {
        this.mBannerListener = bannerListener;
    }

    private class BannerAdapter extends BasePageAdapter<T> {
        BannerAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, T t, ViewGroup container) {
            return mViewFactory.createView(context, t, container);
        }

        @Override
        public void bindView(View convertView, int position, T t) {
            mViewFactory.bindData(convertView, position, t);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A view whose tag is missing from mData reports POSITION_NONE, so
            // notifyDataSetChanged rebuilds it; a view whose tag is still present is kept.
            if (mData == null || mData.size() <= 0) {
                return super.getItemPosition(object);
            }

            View view = (View) object;
            Object data = view.getTag();
            if (data == null || !mData.contains(data)) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }

        @Override
        public float getPageWidth(int position) {
            // A fraction in (0, 1] from setPagerWidth narrows each page so that neighbours show;
            // any other value, including the default 0, uses the base width.
            if (mPageWidth > 0 && mPageWidth <= 1) {
                return mPageWidth;
            }
            return super.getPageWidth(position);
        }
    }

    /**
     * position is a data index; realPosition in onPageSelected is the raw pager position, copies
     * included.
     */
    public interface OnBannerListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position, int realPosition);
    }

    /**
     * BannerAdapter calls the factory without a null check, so it must be set before any page is
     * created.
     */
    public interface BannerViewFactory<T> {
        View createView(Context context, T data, ViewGroup container);

        void bindData(View view, int position, T data);
    }

    /**
     * 自动轮播启动开关
     *
     * @param autoPlay
     */
    public void setAutoPlay(boolean autoPlay) {
        this.mIsAutoPlay = autoPlay;
    }

    /**
     * 轮播插入时间 ms
     *
     * @param scrollTime
     */
    public void setScrollTime(int scrollTime) {
        this.mScrollTime = scrollTime;
        mScroller.setDuration(mScrollTime);
    }

    public ViewPager getViewPager() {
        return this.mViewPager;
    }

    public int getCurItem() {
        return mCurItem;
    }

    /**
     * Returns the next item's data index plus 1. With [c, a, b, c, a] and mCurItem 3, position 4
     * maps to 0, giving 1; with a single page it returns 0.
     */
    public int getNextItem() {
        if (getViewPager().getAdapter() == null) {
            return getContentStartItem();
        }
        if (getViewPager().getAdapter().getCount() == 1) {
            return getContentStartItem();
        }
        return getContentPos((mCurItem + 1) % getViewPager().getAdapter().getCount()) + 1;
    }
}
