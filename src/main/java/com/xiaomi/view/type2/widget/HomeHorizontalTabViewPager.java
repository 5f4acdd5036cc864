/*
 * Shows a row of category tabs above a paging view and keeps the two in step. bind passes the
 * section's items to both the tab strip and mAdapter, then opens the pager at the largest multiple
 * of getReallyCount() not above 250. Picking a tab moves the pager to that same base page plus the
 * tab's index. Settling on a page selects the tab whose title matches that page's item and decides
 * whether the tab strip animates. Detaching drops the adapter and the child pages, so content
 * comes back only on the next bind.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.view.CustViewPager;
import com.xiaomi.view.type.widget.HorizontalViewPagerSlideTab;

import java.util.ArrayList;

/**
 * 许多商品导航的Tab和内容
 */
public class HomeHorizontalTabViewPager extends LinearLayout implements IHomeItemView {
    // 滚动tab和其容器
    private HorizontalViewPagerSlideTab mSlideTab;
    private RelativeLayout mTabContainer;
    // 类别商品展示
    private CustViewPager mViewPager;

    private HomeTabPagerAdapter mAdapter;
    private ArrayList<HomeSectionItem> mItems;

    // 若选中轮播分类的 小图不显示，则统一高度处不一样
    private boolean hideTCPContent = false;

    /**
     * On the inflation path hideTCPContent stays false and no minimum height is set.
     */
    public HomeHorizontalTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HomeHorizontalTabViewPager(Context context, boolean hideTCPContent) {
        super(context);
        // This is assigned before init because init builds mAdapter with this flag.
        this.hideTCPContent = hideTCPContent;
        init(context, null, 0);

        // The minimum height is 192 dip with hideTCPContent set and 254 dip without it, converted
        // to pixels by DensityUtil.
        if (hideTCPContent)
            setMinimumHeight(DensityUtil.dip2px(192));
        else
            setMinimumHeight(DensityUtil.dip2px(254));
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.recycler_item_home_horizontal_viewpager, this);

        mTabContainer = (RelativeLayout) findViewById(R.id.tab_container);
        mViewPager = (CustViewPager) findViewById(R.id.horizontal_viewpager);

        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setPageMargin(DensityUtil.dip2px(2));

        mSlideTab = new HorizontalViewPagerSlideTab(context);
        mSlideTab.setOnSlideTabItemSelecteListener(new HorizontalViewPagerSlideTab.OnSlideTabItemSelecteListener() {
            @Override
            public void onItemSelected(int position) {
                // 跳到循环中间附近的对应页
                int item = 250 - 250 % mAdapter.getReallyCount() + position;
                // Example: with getReallyCount() 3 and tab 2, this gives 250 - 250 % 3 + 2 = 249 +
                // 2 = 251, two pages past the base page that bind opens on.
                mViewPager.setCurrentItem(item);
            }
        });
        // The tab strip is built in code and placed in mTabContainer at full width and 40 dip
        // high.
        RelativeLayout.LayoutParams tabLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));
        mTabContainer.addView(mSlideTab, tabLayoutParams);

        mAdapter = new HomeTabPagerAdapter(context, hideTCPContent);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the pager position of the previously selected page and is used to tell forward
            // moves from backward ones. It starts at 0, so a selection with nothing recorded yet
            // counts as forward.
            private int lastPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                HomeSectionItem item = mAdapter.getData(position);
                int realPosition = mAdapter.getRealPosition(position);
                // The tab strip animates when the real position is the first, the last or a
                // multiple of 4, or when the move is backward. Forward moves to any other position
                // turn the animation off. Example: real position 5, reached by going from page 250
                // to 251, is a forward move, so it gets no animation.
                if (realPosition == 0
                        || realPosition == (mAdapter.mData.size() - 1)
                        || ((realPosition % 4) == 0)) {
                    mSlideTab.setDoAnim(true);
                } else {
                    if (lastPosition > position) {
                        mSlideTab.setDoAnim(true);
                    } else {
                        mSlideTab.setDoAnim(false);
                    }
                }

                mSlideTab.setSelectedItemByTitle(item.mTitle);
                lastPosition = position;
            }
        });
    }

    @Override
    public void bind(HomeSection section, int position) {
        // A null or empty section returns without changes, leaving the previously bound tabs and
        // pages in place.
        if (null != section
                && null != section.mBody
                && null != section.mBody.mItems
                && section.mBody.mItems.size() > 0) {
            mItems = section.mBody.mItems;

            // tab即是 循环配置表第一层中各个分类
            mSlideTab.bind(mItems);

            if (mAdapter == null) {
                mAdapter = new HomeTabPagerAdapter(getContext(), hideTCPContent);
            }
            mViewPager.setAdapter(mAdapter);
            mAdapter.updateData(mItems);
            // The start page is worked out after updateData because it depends on getReallyCount()
            // for the new items. Example: 7 items give 250 - 5 = 245, and the pager jumps there
            // without a smooth scroll.
            int count = mAdapter.getReallyCount();
            mViewPager.setCurrentItem(250 - 250 % count, false);
        }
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
     * Both detach paths share this method. A later bind sets the adapter again.
     */
    private void clearData() {
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
            mViewPager.removeAllViews();
        }
    }
}
