/*
 * ViewPager that loops endlessly over a list of guide step images. It owns one GuidePagerAdapter,
 * created in the constructor. update swaps in a new list and makes every live page rebuild. For a
 * non-empty list the adapter reports Integer.MAX_VALUE pages and maps each position to an entry by
 * remainder, so swiping forward never reaches an end. getDataList exposes the adapter's list so
 * callers can get the real step count.
 */
package com.xiaomi.jr.widget.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class GuideViewPager extends ViewPager {
    private GuidePagerAdapter mPagerAdapter;

    public GuideViewPager(@NonNull Context context) {
        this(context, null);
    }

    public GuideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPagerAdapter = new GuidePagerAdapter(context);
        setAdapter(mPagerAdapter);
        // Keeps two pages alive on each side, so neighbouring images are already inflated before
        // they are swiped in.
        setOffscreenPageLimit(2);
    }

    public void update(List<GuideStepData> data) {
        mPagerAdapter.update(data);
    }

    /**
     * Returns the same list instance last passed to update, or null before the first update.
     */
    public List<GuideStepData> getDataList() {
        return mPagerAdapter.mDataList;
    }

    private static class GuidePagerAdapter extends PagerAdapter {
        private List<GuideStepData> mDataList;
        private final LayoutInflater mLayoutInflater;

        public GuidePagerAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void update(List<GuideStepData> dataList) {
            mDataList = dataList;
            // Together with getItemPosition returning POSITION_NONE, this destroys and
            // re-instantiates the pages currently held by the pager.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // 数据源取余
            int subPosition = position % mDataList.size();
            // Only reached when getCount is nonzero, so the list is non-empty here. Example: with
            // 3 steps, position 7 maps to 7 % 3 = 1, the second step.
            GuideStepData data = mDataList.get(subPosition);
            View stepItem = mLayoutInflater.inflate(R.layout.widget_guide_step_item, container, false);
            ((ImageView) stepItem.findViewById(R.id.guide_step_image)).setImageResource(data.getImageResId());
            container.addView(stepItem);
            return stepItem;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // 循环播放，无数据时不显示页面
            return mDataList == null || mDataList.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt from the current list after each update.
            return POSITION_NONE;
        }
    }
}
