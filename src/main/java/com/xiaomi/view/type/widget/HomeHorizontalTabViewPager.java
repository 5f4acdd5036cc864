/*
 * Shows a home section's items as a tab strip above a ViewPager whose adapter presents them as a
 * repeating sequence, and keeps tab and page in step both ways. Tapping a tab moves the pager to
 * the matching page in the block that starts at 250 rounded down to a multiple of the item count.
 * Selecting a page selects the tab with that page item's title and decides whether the tab strip
 * animates. bind installs the adapter and data after construction. Each detach removes the adapter
 * again until the next bind.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.view.CustViewPager;

import java.util.ArrayList;

public class HomeHorizontalTabViewPager extends LinearLayout implements IHomeItemView {
    private RelativeLayout mTabContainer;
    private HorizontalViewPagerSlideTab mSlideTab;

    private CustViewPager mViewPager;
    private HomeTabPagerAdapter mAdapter;

    private ArrayList<HomeSectionItem> mItems;
    private boolean hideTCPContent = false;

    public HomeHorizontalTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * The minimum height is 192dp when hideTCPContent is set and 254dp otherwise; the XML
     * constructor sets no minimum height and leaves the flag false.
     */
    public HomeHorizontalTabViewPager(Context context, boolean hideTCPContent) {
        super(context);
        // Set before init because init passes the flag to the adapter it creates.
        this.hideTCPContent = hideTCPContent;
        init(context, null, 0);
        if (hideTCPContent) {
            setMinimumHeight(DensityUtil.dip2px(192));
        } else {
            setMinimumHeight(DensityUtil.dip2px(254));
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.listitem_home_horizontal_viewpager, this);

        mTabContainer = (RelativeLayout) findViewById(R.id.tab_container);
        mViewPager = (CustViewPager) findViewById(R.id.horizontal_viewpager);

        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mSlideTab = new HorizontalViewPagerSlideTab(context);
        mSlideTab.setOnSlideTabItemSelecteListener(new HorizontalViewPagerSlideTab.OnSlideTabItemSelecteListener() {
            @Override
            public void onItemSelected(int position) {
                // Maps a tab index to a page near 250: with 4 items rest is 2, so tab 1 goes to
                // page 248 + 1 = 249.
                final int current = 250;
                int rest = current % mAdapter.getReallyCount();
                int pos = (current - rest) + position;
                mViewPager.setCurrentItem(pos);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(40));
        mTabContainer.addView(mSlideTab, layoutParams);

        // setup mViewPager
        mAdapter = new HomeTabPagerAdapter(context, hideTCPContent);
        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    int lastPosition = 0;

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        HomeSectionItem item = mAdapter.getData(position);
                        // 左右滑动 && 更新tab
                        int realPosition = mAdapter.getRealPosition(position);
                        final int position0 = 0; // 最左
                        final int position4 = 4;
                        if (realPosition == position0
                                || realPosition == mAdapter.mData.size() - 1
                                || realPosition % position4 == position0)
                        {
                            // 末尾自动滚动page
                            mSlideTab.setDoAnim(true);
                        } else {
                            if (lastPosition > position) {
                                // 左滑
                                mSlideTab.setDoAnim(true);
                            } else {
                                // 右滑至其他情况不处理
                                mSlideTab.setDoAnim(false);
                            }
                        }
                        mSlideTab.setSelectedItemByTitle(item.mTitle);
                        // Stores the adapter position, not the real one, for the next direction
                        // check.
                        lastPosition = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                }
        );
    }

    @Override
    public void bind(HomeSection data, int index, int accIndex) {

        if (data != null && data.mBody != null && data.mBody.mItems != null && data.mBody.mItems.size() > 0) {

            mItems = data.mBody.mItems;
            //update tab
            mSlideTab.bind(mItems);

            // update pager
            if (null == mAdapter) {
                mAdapter = new HomeTabPagerAdapter(getContext(), hideTCPContent);
            }
            // The adapter is attached again on every bind because clearData detaches it.
            mViewPager.setAdapter(mAdapter);
            mAdapter.updateData(mItems);
            int count = mAdapter.getReallyCount();

            // Starts on a page index that is a multiple of the item count, without animation: with
            // 3 items, 250 - 1 = 249, the same block the tab listener uses.
            mViewPager.setCurrentItem(250 - (250 % count), false);
        }
    }

    @Override
    public void draw(HomeSection data) {

    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        clearData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearData();
    }

    /**
     * Removing the adapter and the page views leaves the pager empty until the next bind.
     */
    private void clearData() {
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
            mViewPager.removeAllViews();
        }
    }
}
