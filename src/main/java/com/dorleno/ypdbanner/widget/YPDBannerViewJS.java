/*
 * Banner view for script-driven hosts (a React Native or Weex flag) whose pages are native View
 * objects added one by one through addViewToAdapter into a YPDBannerAdapterJS that the constructor
 * creates empty. The constructor also posts a task. Once the view has a size, that task applies
 * the configured start position once and takes the banner length from the width or height.
 * updateBanner then copies that length into every later config. With the RN flag set, each
 * requestLayout also measures and lays out the view at its current size straight away. With the
 * Weex flag, reattaching refreshes the adapter.
 */
package com.dorleno.ypdbanner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorleno.ypdbanner.adapter.YPDBannerAdapterJS;
import com.dorleno.ypdbanner.pojo.YPDBannerConfigJS;
import com.dorleno.ypdbanner.util.BannerUtils;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.ArrayList;

public class YPDBannerViewJS extends YPDBannerView {
    /**
     * Last id passed through setId; 0 until then.
     */
    private int mViewId;
    /**
     * Width or height taken once in the posted task. 0 means not yet measured, and while it stays
     * 0, updateBanner leaves the config's banner length untouched.
     */
    private int mBannerLength = 0;

    // 运行环境标记
    private boolean mIsRn = false;
    private boolean mIsWeex = false;

    public YPDBannerViewJS(@NonNull Context context) {
        this(context, null);
    }

    public YPDBannerViewJS(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDBannerViewJS(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reset so the posted handleInitialIndex applies the start position once a config exists.
        mInitialIndexDone = false;

        // 以空数据初始化 adapter
        mAdapter = new YPDBannerAdapterJS(new ArrayList<View>());
        setAdapter(mAdapter);

        // 将 RecyclerView 的 item 缓存数量设为 0
        if (mRecycleView != null) {
            // With no item view cache, pages scrolled off screen go straight to the recycled pool
            // and must be bound again when they return.
            mRecycleView.setItemViewCacheSize(0);
        }
        // Posted after setAdapter. The task runs later on the UI thread, so a config set right
        // after construction is already in mConfig when it runs.
        initAfterLayout();
    }

    @Override
    protected boolean needHandleInitialIndex() {
        // Returns false; the start position is applied by handleInitialIndex in the task posted
        // from the constructor.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        // Weex 环境下重新添加到 ViewGroup 时刷新数据
        if (mAdapter != null && mIsWeex) {
            // Only with the Weex flag: every page is rebound each time the view is attached again.
            mAdapter.notifyDataSetChanged();
        }
        super.onAttachedToWindow();
    }

    /**
     * 内部自动刷新 Banner
     */
    public void updateBanner(YPDBannerConfigJS bannerConfig) {
        if (bannerConfig == null) {
            return;
        }
        // A nonzero measured length overrides any banner length the caller put in the config, and
        // the reveal length is then recomputed from it.
        if (mBannerLength != 0) {
            bannerConfig.setBannerLength(mBannerLength);
            // 更新 bannerLength 之后再更新显示长度
            bannerConfig.updateRevealLength();
        }
        if (mAdapter != null) {
            // With no adapter, setBannerConfig is skipped, so the config is not applied.
            setBannerConfig(bannerConfig);
        }
    }

    /**
     * 部分画面需要等到界面绘制完成之后才能确保长度, 在这里进行配置设置
     */
    private void initAfterLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                // Start index comes first, so the scroll in fixInitialPositionError after the
                // relayout lands on the same start page.
                handleInitialIndex();
                updateRevealLength();
            }
        });
    }

    private void handleInitialIndex() {
        // Runs at most once per view, and only if a config was set before the posted task ran.
        if (!mInitialIndexDone && mConfig != null) {
            LogUtils.d("YPDBannerView", "重新设置 mInitialIndex is " + mConfig.getStartPosition());
            setCurrentItem(mConfig.getStartPosition(), false);
            _onPageSelected(mConfig.getStartPosition());
            mInitialIndexDone = true;
        }
    }

    /**
     * 根据控件宽高设置显示区域长度
     */
    private void updateRevealLength() {
        LogUtils.d("YPDBannerView", "updateRevealLength---go post");
        // Runs once, and only for a YPDBannerConfigJS. If the view is still zero-sized here,
        // mBannerLength stays 0. Example: a horizontal banner 1080 px wide gives mBannerLength
        // 1080, and an item length of 0 also becomes 1080, so each page fills the banner.
        if (mBannerLength == 0 && mConfig instanceof YPDBannerConfigJS) {
            YPDBannerConfigJS bannerConfigJS = (YPDBannerConfigJS) mConfig;
            // 0 为横向
            mBannerLength = bannerConfigJS.getOrientation() == 0 ? getWidth() : getHeight();
            if (bannerConfigJS.getItemLength() == 0) {
                bannerConfigJS.setItemLength(mBannerLength);
            }
            // updateBanner now sees the nonzero length, writes it into the config and pushes the
            // config. A relayout follows, then the recycler is moved back to the start page.
            updateBanner(bannerConfigJS);
            requestLayout();
            fixInitialPositionError();
        }
    }

    private void fixInitialPositionError() {
        if (mRecycleView != null && mConfig != null) {
            // Maps the real start index to its adapter position and jumps there without animation.
            int virtualPosition = getVirtualPosition(mConfig.getStartPosition());
            mRecycleView.scrollToPosition(virtualPosition);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // With the RN flag, the measure and layout pass runs here at once.
        if (mIsRn) {
            postMeasureTask();
        }
    }

    private void postMeasureTask() {
        // Skipped until the view has a nonzero size. Otherwise it measures with exactly the
        // current width and height and lays out at the current bounds, so the size itself does not
        // change here.
        if ( getWidth() > 0 && getHeight() > 0) {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    }

    /**
     * 向 adapter 中添加 View, 添加最后一个时刷新
     */
    public void addViewToAdapter(final View view, int position) {
        // Views are accepted only into a YPDBannerAdapterJS. A refresh is posted only when
        // position equals the real count minus one, so adding views in order 0..n-1 gives a single
        // notifyDataSetChanged, and other positions give none.
        if (mAdapter instanceof YPDBannerAdapterJS) {
            ((YPDBannerAdapterJS)mAdapter).addView(view, position);
            if (position == mAdapter.getRealCount() - 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public void removeViewFromAdapter(int position) {
        if (mAdapter instanceof YPDBannerAdapterJS) {
            ((YPDBannerAdapterJS)mAdapter).removeViewAt(position);
        }
    }

    public int getViewCountInAdapter() {
        // 0 when there is no adapter; otherwise the adapter's item count.
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    public View getViewFromAdapter(int position) {
        if (mAdapter instanceof YPDBannerAdapterJS) {
            return ((YPDBannerAdapterJS)mAdapter).getViewAt(position);
        }
        // null when the adapter is not a YPDBannerAdapterJS.
        return null;
    }

    public void setDataCount(int count) {
        if (mAdapter instanceof YPDBannerAdapterJS) {
            ((YPDBannerAdapterJS)mAdapter).setCount(count);
        }
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        mViewId = id;
    }

    public int getViewId() {
        return mViewId;
    }

    /**
     * 跳转到指定位置
     */
    public void goToItem(int index, boolean animate) {
        // Indexes at or above the real count are ignored; negative indexes are not checked.
        if ( index >= getRealCount()) {
            return;
        }
        // The loop is stopped before the jump and restarted after it, so auto-play counts from the
        // new page.
        stopLoop();
        if (mConfig != null && mConfig.isInfiniteLoop() && mViewPager2 != null) {
            // In looping mode the view moves by the real-index gap from the current virtual
            // position. Example: with 5 pages and real page 3 shown at virtual position 8, index 1
            // gives a gap of -2 and a target of 6. A target at or past the virtual count is pulled
            // back by one real count.
            int gap = index - getCurrentItem();
            int targetCurrent = mViewPager2.getCurrentItem() + gap;
            if (targetCurrent >=  BannerUtils.getVirtualCount(getRealCount())) {
                targetCurrent -= getRealCount();
            }
            mViewPager2.setCurrentItem(targetCurrent, animate);
        } else {
            setCurrentItem(index, animate);
        }
        reactRequestLayout();
        startLoop();
    }

    public void setRnEnv(boolean isRn) {
        mIsRn = isRn;
    }

    public void setWeexEnv(boolean isWeex) {
        mIsWeex = isWeex;
    }

    @Override
    protected void reactRequestLayout() {
        super.reactRequestLayout();
        if (mIsRn) {
            // In RN mode this also triggers the immediate measure and layout done by
            // requestLayout.
            requestLayout();
        }
    }
}
