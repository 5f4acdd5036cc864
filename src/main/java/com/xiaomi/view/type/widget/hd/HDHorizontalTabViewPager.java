/*
 * Shows a section's items as a row of title tabs above a paged view, keeps the two in step in both
 * directions, and presents the pages as an endless loop. bind sets the background, tab and button
 * colors, feeds the items to the tabs and to the pager adapter, and jumps to page 250 - 250 %
 * count, whose index is a multiple of the item count. Tab taps map a tab index into that same
 * block of pages. Page changes map back to an item title, select the matching tab and decide
 * whether the tab animates. Detaching drops the pager's adapter, and reattaching restores it and
 * returns to the start page.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.view.CustViewPager;
import com.xiaomi.view.type.widget.HorizontalViewPagerSlideTab;
import com.xiaomi.view.type.widget.IHomeItemView;

import java.util.ArrayList;

public class HDHorizontalTabViewPager extends LinearLayout implements IHomeItemView {

    /**
     * Holds the last bound items. The attach and temporary-detach hooks restore the pager only
     * when this list is non-empty.
     */
    private ArrayList<HomeSectionItem> mItems;
    private HorizontalViewPagerSlideTab mSlideTab;
    private RelativeLayout mTabContainer;
    private CustViewPager mViewPager;
    private View mViewPagerContainer;
    private HDTabPagerAdapter mAdapter;

    /**
     * Resolved again on each bind, falling back to resource colors when the section gives none.
     */
    private int mTabNormalColor;
    private int mTabSelectedColor;

    public HDHorizontalTabViewPager(Context context) {
        super(context);
        init(context, null, 0);
        // Only this constructor sets the 322dp minimum height. The attrs constructor leaves height
        // to the layout.
        setMinimumHeight(DensityUtil.dip2px(322));
    }

    public HDHorizontalTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.listitem_home_horizontal_viewpager, this);
        mTabContainer = (RelativeLayout) findViewById(R.id.tab_container);
        mViewPagerContainer = findViewById(R.id.layout_viewpager_container);
        mViewPager = (CustViewPager) findViewById(R.id.horizontal_viewpager);

        // Changes the params object the container already holds instead of setting a new one.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mViewPagerContainer.getLayoutParams();
        linearParams.topMargin = DensityUtil.dip2px(6);//距离上间隔6dp
        mViewPager.setOffscreenPageLimit(1);//两边只保留第一个
        mViewPager.setPageMargin(DensityUtil.dip2px(6));//页面之间的间距

        mSlideTab = new HorizontalViewPagerSlideTab(context);
        mSlideTab.setOnSlideTabItemSelecteListener(new HorizontalViewPagerSlideTab.OnSlideTabItemSelecteListener() {
            @Override
            public void onItemSelected(int position) {
                int count = mAdapter.getReallyCount();//获取实际的数量
                // Maps a tab index to a page in the start block. With 3 items, 250 - 250 % 3 =
                // 249, so tab 2 selects page 251.
                position = 250 - 250 % count + position;
                mViewPager.setCurrentItem(position);//setCurrentItem我们会无限循环滑动
            }
        });
        // The tab strip fills the container's width and is 40dp tall.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));
        mTabContainer.addView(mSlideTab, params);

        // The tab listener above reads mAdapter only when a tab is tapped, which happens after
        // this assignment.
        mAdapter = new HDTabPagerAdapter(context);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //上一个位置
            private int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //position是无限向左或向右滚动的值,需要取模运算得到old
                HomeSectionItem item = mAdapter.getData(position);
                // Example with 10 items: moving forward to real index 5 turns animation off. Index
                // 8 (a multiple of 4), the first or last index, or any move to a lower page turns
                // it on. lastPosition starts at 0, so the first selection of a page above 0 counts
                // as moving forward.
                int old = mAdapter.getRealPosition(position);

                //首尾以及位置为4的倍数的项，总是启用动画
                if (old == 0 || old == (mAdapter.mData.size() - 1) || old % 4 == 0) {
                    mSlideTab.setDoAnim(true);
                } else if (lastPosition > position) {
                    mSlideTab.setDoAnim(true);
                } else {
                    mSlideTab.setDoAnim(false);
                }
                mSlideTab.setSelectedItemByTitle(item.mTitle);
                // Records the raw page index rather than the real index, so the next comparison
                // sees the direction of travel.
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void bind(HomeSection section, int theme, int sectionPosition) {

        // A missing or empty item list returns before any color, tab or pager state changes.
        if (section == null || section.mBody == null || section.mBody.mItems == null
                || section.mBody.mItems.size() <= 0) return;
        //set the background color
        if (!TextUtils.isEmpty(section.mBody.mBgColor)) {
            int color = Color.parseColor(section.mBody.mBgColor);
            if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                int currentColor = ((ColorDrawable) getBackground()).getColor();
                if (currentColor != color) {
                    setBackgroundColor(color);
                }
            } else {
                setBackgroundColor(color);
            }
        }

        // Tab colors reset to resource defaults when the section omits them, so unlike the button
        // colors, nothing carries over from a previous section.
        if (!TextUtils.isEmpty(section.mBody.mTabNormalColor)) {
            mTabNormalColor = Color.parseColor(section.mBody.mTabNormalColor);
        } else {
            mTabNormalColor = getResources().getColor(R.color.home_text_color_black_c);
        }

        if (!TextUtils.isEmpty(section.mBody.mTabSelectedColor)) {
            mTabSelectedColor = Color.parseColor(section.mBody.mTabSelectedColor);
        } else {
            mTabSelectedColor = getResources().getColor(R.color.orange);
        }

        mItems = section.mBody.mItems;

        mSlideTab.setTitleColor(mTabNormalColor, mTabSelectedColor);
        mSlideTab.bind(mItems);

        if (mAdapter == null) {
            mAdapter = new HDTabPagerAdapter(getContext());
        }
        mViewPager.setAdapter(mAdapter);
        //设置购买按钮的颜色
        if (!TextUtils.isEmpty(section.mBody.btn_color) && !TextUtils.isEmpty(section.mBody.btn_txt_color)) {
            int btnColor = Color.parseColor(section.mBody.btn_color);
            int btnTxtColor = Color.parseColor(section.mBody.btn_txt_color);
            mAdapter.setBtnColor(btnColor, btnTxtColor);
        }
        // After the data is set, the pager jumps without animation to the start page. For 4 items,
        // 250 % 4 = 2, so the page is 248.
        mAdapter.updateData(mItems);

        //默认展示的view是在中间的
        int count = mAdapter.getReallyCount();
        //从第250页附近开始，永远是第一项
        mViewPager.setCurrentItem(250 - 250 % count, false);

    }

    @Override
    public void draw(HomeSection section) {

    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Drops the adapter while temporarily detached. onFinishTemporaryDetach sets it back.
        clearData();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Restores the pager only after a bind that had items. The count > 0 check keeps the
        // modulo from dividing by zero. The pager returns to the start page, not to the page shown
        // before detaching.
        if (mViewPager != null && mAdapter != null && mItems != null && mItems.size() > 0) {
            mViewPager.setAdapter(mAdapter);
            int count = mAdapter.getReallyCount();
            if (count > 0) {
                mViewPager.setCurrentItem(250 - 250 % count, false);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null && mAdapter != null && mItems != null && mItems.size() > 0) {
            // Does the same restore on a full reattach, so a reused row reopens on its start page.
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(250 - 250 % mAdapter.getReallyCount(), false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearData();
    }

    private void clearData() {
        if (mViewPager != null) {
            // Detaching drops the adapter; the pages come back on the next attach or bind.
            mViewPager.setAdapter(null);
            mViewPager.removeAllViews();
        }
    }

}
