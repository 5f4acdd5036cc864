/*
 * Wraps a ViewPager2 and maps between pager positions and data indexes. When loop is on with two
 * or more pages, a data index goes into the middle copy through BannerUtils, and every callback
 * and getter passes pager positions through toReal first. setBannerConfig stops play, applies
 * orientation, offscreen limit, padding and a fresh default transformer, gives the loop flag to
 * the adapter, jumps to the start index and restarts play. Auto-play is one Runnable that posts
 * itself again, guarded by mLooping. Drags, detach and stopLoop cancel it, and the idle scroll
 * state, attach, setAdapter and startLoop arm it again.
 */
package com.dorleno.ypdbanner.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.dorleno.ypdbanner.adapter.YPDBannerAdapter;
import com.dorleno.ypdbanner.listener.OnYPDBannerPageChangeListener;
import com.dorleno.ypdbanner.listener.OnYPDBannerPageClickListener;
import com.dorleno.ypdbanner.pojo.YPDBannerConfig;
import com.dorleno.ypdbanner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel on a ViewPager2: looping over copies of the pages, auto-play every loop time,
 * side reveal and item space through the pager's padding, "zoom" page animation, background colour
 * per page. Listeners get data indexes.
 */
public class YPDBannerView extends FrameLayout {
    protected ViewPager2 mViewPager2;
    /**
     * Taken from the pager's first child, and null if that child isn't a RecyclerView; then
     * setBannerConfig sets no padding.
     */
    protected RecyclerView mRecycleView;
    protected YPDBannerAdapter mAdapter;
    /**
     * Starts as a default config, so calls made before setBannerConfig read real values and never
     * null.
     */
    protected YPDBannerConfig mConfig = new YPDBannerConfig();
    protected boolean mInitialIndexDone = true;

    private OnYPDBannerPageChangeListener mPageChangeListener;
    private OnYPDBannerPageClickListener mPageClickListener;
    /**
     * Set only when startLoop arms the task and cleared by stopLoop; the task checks it, so a run
     * still queued after a stop does nothing.
     */
    private boolean mLooping;
    /** 配置给出的切换效果（间距、缩放），以及另外加上的效果 */
    private ViewPager2.PageTransformer mDefaultTransformer;
    /**
     * Extra transformers in the order they were added, applied after the default one;
     * addPageTransformer turns away duplicates.
     */
    private final List<ViewPager2.PageTransformer> mTransformers = new ArrayList<>();

    private final Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            // The chain ends here, without posting again, until startLoop is called.
            if (!mLooping || mAdapter == null || getRealCount() <= 1) {
                return;
            }
            int next = mViewPager2.getCurrentItem() + 1;
            // Past the last pager position: with loop on it goes back to data index 0 in the
            // middle copy, otherwise to pager position 0.
            if (next >= mAdapter.getItemCount()) {
                next = mConfig.isInfiniteLoop() ? getVirtualPosition(0) : 0;
            }
            // Only a jump to pager position 0 is made without animation; every other step scrolls
            // smoothly.
            mViewPager2.setCurrentItem(next, next != 0);
            reactRequestLayout();
            // Posts itself again, so play steps every loop time until stopped.
            postDelayed(this, mConfig.getLoopTime());
        }
    };

    public YPDBannerView(@NonNull Context context) {
        this(context, null);
    }

    public YPDBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager2 = new ViewPager2(context);
        addView(mViewPager2, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View child = mViewPager2.getChildAt(0);
        if (child instanceof RecyclerView) {
            mRecycleView = (RecyclerView) child;
        }
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPageChangeListener != null) {
                    // Listeners get the data index, not the pager position.
                    mPageChangeListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = toReal(position);
                // The background colour follows the selection before the listener hears of it.
                updateBackgroundColor(real);
                _onPageSelected(real);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag holds the auto-play; it resumes when the pager comes to rest.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    stopLoop();
                } else if (state == ViewPager2.SCROLL_STATE_IDLE && mConfig.isAutoPlay()) {
                    startLoop();
                }
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Gives 0 while there is no adapter or the adapter has no pages.
     */
    private int toReal(int position) {
        return BannerUtils.getRealPosition(position, getRealCount());
    }

    /**
     * The start index is applied by setBannerConfig unless a subclass applies it itself.
     */
    protected boolean needHandleInitialIndex() {
        return true;
    }

    /**
     * Hook for subclasses; the position it gets is already a data index.
     */
    protected void _onPageSelected(int position) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Pager changes made outside a layout pass (RN lays out its views itself): the JS subclass
     * re-lays the banner here.
     */
    protected void reactRequestLayout() {
    }

    public void setAdapter(YPDBannerAdapter adapter) {
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.setInfiniteLoop(mConfig.isInfiniteLoop());
            mAdapter.setOnBannerListener(mPageClickListener);
        }
        mViewPager2.setAdapter(adapter);
        if (mAdapter != null) {
            if (needHandleInitialIndex()) {
                // The start position is a data index, which setCurrentItem moves into the middle
                // copy.
                setCurrentItem(mConfig.getStartPosition(), false);
            }
            if (mConfig.isAutoPlay()) {
                startLoop();
            }
        }
    }

    public YPDBannerAdapter getAdapter() {
        return mAdapter;
    }

    public void setBannerConfig(YPDBannerConfig config) {
        if (config == null) {
            return;
        }
        // Play stops first so the old task can't run against a half-applied config; it restarts at
        // the end only if the new config asks for it.
        stopLoop();
        mConfig = config;
        // 0 means horizontal; any other value means vertical.
        mViewPager2.setOrientation(config.getOrientation() == 0
                ? ViewPager2.ORIENTATION_HORIZONTAL : ViewPager2.ORIENTATION_VERTICAL);
        // A limit of 0 or less leaves the pager's own setting.
        if (config.getOffScreenPageLimit() > 0) {
            mViewPager2.setOffscreenPageLimit(config.getOffScreenPageLimit());
        }
        if (mRecycleView != null) {
            // Each side gets its reveal length plus the item space: reveal 40 and space 10 give
            // 50. With clipping off, neighbour pages draw inside that padding.
            int left = config.getLeftRevealLength() + config.getItemSpace();
            int right = config.getRightRevealLength() + config.getItemSpace();
            if (config.getOrientation() == 0) {
                mRecycleView.setPadding(left, 0, right, 0);
            } else {
                mRecycleView.setPadding(0, left, 0, right);
            }
            mRecycleView.setClipToPadding(false);
        }
        // Space, zoom and scale are fixed now; the transformer reads mConfig live only for
        // orientation.
        final int space = config.getItemSpace();
        final boolean zoom = "zoom".equals(config.getPageAnimation());
        final float scale = config.getZoomScale();
        mDefaultTransformer = new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Shifts each page by space times its distance: space 10 at position -1 moves the
                // page 10 pixels left, or up when vertical.
                float offset = space * position;
                if (mConfig.getOrientation() == 0) {
                    page.setTranslationX(offset);
                } else {
                    page.setTranslationY(offset);
                }
                // With zoom, scale falls to zoomScale at one page away (0.8 at position 0.5 gives
                // 0.9); without zoom it is reset to 1.
                float s = zoom ? 1 - (1 - scale) * Math.min(1f, Math.abs(position)) : 1f;
                page.setScaleX(s);
                page.setScaleY(s);
            }
        };
        // The new default replaces the old one and the extra transformers stay.
        applyTransformers();
        if (mAdapter != null) {
            mAdapter.setInfiniteLoop(config.isInfiniteLoop());
            // Makes the pager read the adapter's items again after the loop flag changed.
            mAdapter.notifyDataSetChanged();
        }
        if (needHandleInitialIndex()) {
            setCurrentItem(config.getStartPosition(), false);
        }
        // getCurrentItem already gives the data index that updateBackgroundColor needs.
        updateBackgroundColor(getCurrentItem());
        if (config.isAutoPlay()) {
            startLoop();
        }
    }

    public void addPageTransformer(ViewPager2.PageTransformer transformer) {
        // Null and already added transformers are ignored.
        if (transformer != null && !mTransformers.contains(transformer)) {
            mTransformers.add(transformer);
            applyTransformers();
        }
    }

    public void removeTransformer(ViewPager2.PageTransformer transformer) {
        if (mTransformers.remove(transformer)) {
            applyTransformers();
        }
    }

    /** 去掉配置给出的切换效果，只留另外加上的 */
    public void removeDefaultPageTransformer() {
        mDefaultTransformer = null;
        applyTransformers();
    }

    private void applyTransformers() {
        // A fresh composite each time, because the pager holds a single transformer; the default
        // goes first, then the list.
        CompositePageTransformer composite = new CompositePageTransformer();
        if (mDefaultTransformer != null) {
            composite.addTransformer(mDefaultTransformer);
        }
        for (ViewPager2.PageTransformer transformer : mTransformers) {
            composite.addTransformer(transformer);
        }
        mViewPager2.setPageTransformer(composite);
    }

    public YPDBannerConfig getBannerConfig() {
        return mConfig;
    }

    public void setOnPageChangeListener(OnYPDBannerPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setOnPageClickListener(OnYPDBannerPageClickListener listener) {
        mPageClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnBannerListener(listener);
        }
    }

    public int getRealCount() {
        return mAdapter == null ? 0 : mAdapter.getRealCount();
    }

    /**
     * The pager position of a data index: in the middle copy when looping.
     */
    public int getVirtualPosition(int realPosition) {
        // Non-looping banners and banners with a single page use the data index as it is.
        if (mConfig.isInfiniteLoop() && getRealCount() > 1) {
            return BannerUtils.getMiddlePosition(realPosition, getRealCount());
        }
        return realPosition;
    }

    /**
     * The data index shown now.
     */
    public int getCurrentItem() {
        return toReal(mViewPager2.getCurrentItem());
    }

    public void setCurrentItem(int realPosition, boolean smoothScroll) {
        mViewPager2.setCurrentItem(getVirtualPosition(realPosition), smoothScroll);
    }

    private void updateBackgroundColor(int realPosition) {
        List<Integer> colors = mConfig.getBackgroundColors();
        if (colors != null && !colors.isEmpty()) {
            // Colours repeat by index: 3 colours over 5 pages give data index 4 the colour at
            // index 1.
            setBackgroundColor(colors.get(realPosition % colors.size()));
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void startLoop() {
        // Any queued run is removed first, so repeated calls never start two chains.
        removeCallbacks(mLoopTask);
        // Without auto-play or with fewer than two pages, the only effect is that any queued run
        // is cancelled.
        if (mConfig.isAutoPlay() && getRealCount() > 1) {
            mLooping = true;
            postDelayed(mLoopTask, mConfig.getLoopTime());
        }
    }

    public void stopLoop() {
        mLooping = false;
        removeCallbacks(mLoopTask);
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void startPlay() {
        // The flag is saved in the config, so the idle-scroll and attach handlers resume play too.
        mConfig.setAutoPlay(true);
        startLoop();
    }

    public void stopPlay() {
        // Clearing the flag keeps drags and a later attach from restarting play.
        mConfig.setAutoPlay(false);
        stopLoop();
    }

    public void destroy() {
        // The click listener stays with the adapter; only the page-change listener is dropped.
        stopLoop();
        mPageChangeListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mConfig.isAutoPlay()) {
            startLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any queued run so nothing keeps stepping a detached view.
        stopLoop();
        super.onDetachedFromWindow();
    }
}
