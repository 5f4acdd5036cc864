/*
 * Shows a section as a row of title tabs above a looping paged carousel and keeps the two in step.
 * bind applies the section's colours, gives the items to both the slide tab and the adapter, and
 * parks the pager at the first page of the item cycle nearest page 250. Tapping a tab moves the
 * pager to that item within the same cycle, and settling on a page selects the tab with that
 * item's title. Any detach removes the adapter, and reattaching sets it again at the cycle start,
 * so the page that was showing is not kept.
 */
package com.xiaomi.view.type2.widget.hd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.view.CustViewPager;
import com.xiaomi.view.type.widget.HorizontalViewPagerSlideTab;
import com.xiaomi.view.type2.widget.IHomeItemView;

import java.util.ArrayList;

public class HDHorizontalTabViewPager extends LinearLayout implements IHomeItemView {

    private RelativeLayout mTabContainer;
    private HorizontalViewPagerSlideTab mSlideTab;

    private View mViewPagerContainer;
    private CustViewPager mViewPager;
    private HDTabPagerAdapter mAdapter;
    private ArrayList<HomeSectionItem> mItems;
    private int mTabNormalColor;
    private int mTabSelectedColor;


    public HDHorizontalTabViewPager(Context context) {
        super(context);
        init(context, null, 0);
        // Only the code-built constructor sets the 322dp minimum height; the XML constructor
        // leaves height to the layout.
        setMinimumHeight(DensityUtil.dip2px(322));
    }

    public HDHorizontalTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.recycler_item_home_horizontal_viewpager, this);
        mTabContainer = (RelativeLayout) findViewById(R.id.tab_container);
        mViewPagerContainer = findViewById(R.id.layout_viewpager_container);
        mViewPager = (CustViewPager) findViewById(R.id.horizontal_viewpager);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPagerContainer.getLayoutParams();
        // The params object is edited in place during inflation, before the first layout pass, so
        // no setLayoutParams call is needed.
        layoutParams.topMargin = DensityUtil.dip2px(6);
        // Keeps one page on each side of the current one built, which is enough for the 6dp page
        // margin to show a neighbour's edge.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageMargin(DensityUtil.dip2px(6));
        mSlideTab = new HorizontalViewPagerSlideTab(context);
        mSlideTab.setOnSlideTabItemSelecteListener(new HorizontalViewPagerSlideTab.OnSlideTabItemSelecteListener() {
            @Override
            public void onItemSelected(int position) {
                // first page of the cycle nearest the middle of the looping pager, plus the tab offset
                final int viewPagerFirstItem = (250 - 250 % mAdapter.getReallyCount()) + position;
                // With 4 items, 250 % 4 = 2, so tapping tab 2 goes to page 248 + 2 = 250.
                mViewPager.setCurrentItem(viewPagerFirstItem);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));
        mTabContainer.addView(mSlideTab, params);
        mAdapter = new HDTabPagerAdapter(context);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Raw pager position of the previous selection; it starts at 0, so the first selection
            // after bind always counts as moving forward.
            private int lastPosition = 0;

            @Override
            public void onPageSelected(int position) {
                HomeSectionItem item = mAdapter.getData(position);
                int realPosition = mAdapter.getRealPosition(position);
                // Tab animation stays on at the first item, the last item and every fourth real
                // index, and whenever the user pages backward. Other forward steps turn it off.
                // With 6 items, going from real 2 to 3 turns it off and going from 3 to 4 turns it
                // on.
                if (realPosition == 0 || realPosition == mAdapter.mData.size() - 1 || (realPosition % 4 == 0)) {
                    mSlideTab.setDoAnim(true);
                } else if(lastPosition > position){
                    mSlideTab.setDoAnim(true);
                } else{
                    mSlideTab.setDoAnim(false);
                }
                // The tab is picked by the item's title, not by its index.
                mSlideTab.setSelectedItemByTitle(item.mTitle);
                // Stored only after the comparison above, so the next call compares against this
                // page.
                lastPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void bind(HomeSection data, int position) {
        // With no items nothing is bound, and the previous tabs and pages stay as they were.
        if (data != null && data.mBody != null && data.mBody.mItems != null && data.mBody.mItems.size() > 0) {
            if (!TextUtils.isEmpty(data.mBody.mBgColor)) {
                final int bgColor = Color.parseColor(data.mBody.mBgColor);
                // The background is reset only when its colour differs from the current
                // ColorDrawable, so a rebind with the same colour does not replace it.
                if (getBackground() != null && (getBackground() instanceof ColorDrawable)) {
                    if (((ColorDrawable) (getBackground())).getColor() != bgColor) {
                        setBackgroundColor(bgColor);
                    }
                } else {
                    setBackgroundColor(bgColor);
                }
            }

            // Empty tab colours fall back to resource colours, so a section without them still
            // gets defaults rather than the previous section's colours.
            if (!TextUtils.isEmpty(data.mBody.mTabNormalColor))
                mTabNormalColor = Color.parseColor(data.mBody.mTabNormalColor);
            else
                mTabNormalColor = getResources().getColor(R.color.home_text_color_black_c);

            if (!TextUtils.isEmpty(data.mBody.mTabSelectedColor))
                mTabSelectedColor = Color.parseColor(data.mBody.mTabSelectedColor);
            else
                mTabSelectedColor = getResources().getColor(R.color.orange);

            mItems = data.mBody.mItems;
            mSlideTab.setTitleColor(mTabNormalColor, mTabSelectedColor);
            mSlideTab.bind(mItems);
            if (mAdapter == null) {
                mAdapter = new HDTabPagerAdapter(getContext());
            }
            // The adapter is set again on every bind, which also restores it after clearData has
            // removed it.
            mViewPager.setAdapter(mAdapter);

            if (!TextUtils.isEmpty(data.mBody.btn_color)
                    && !TextUtils.isEmpty(data.mBody.btn_txt_color)) {
                int rightBtnBgColor = Color.parseColor(data.mBody.btn_color);
                int rightBtnTxtColor = Color.parseColor(data.mBody.btn_txt_color);
                // Button colours are applied only when both strings are present; otherwise the
                // adapter keeps whatever colours it already had.
                mAdapter.setBtnColor(rightBtnBgColor, rightBtnTxtColor);
            }

            mAdapter.updateData(mItems);
            // Read after updateData so the start page follows the new list size: with 3 items, 250
            // % 3 = 1, giving page 249.
            int realCount = mAdapter.getReallyCount();
            final int viewPagerFirstItem = 250 - 250 % realCount;
            // false jumps straight to the page, so the initial placement is not animated.
            mViewPager.setCurrentItem(viewPagerFirstItem, false);
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        clearData();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mItems != null && mItems.size() > 0) {
            mViewPager.setAdapter(mAdapter);
            // Always returns to the cycle start; the page shown before the detach is not restored.
            mViewPager.setCurrentItem(250 - 250 % mAdapter.getReallyCount(), false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-empty mItems means bind has run at least once; before that there is nothing to put
        // back.
        if (mItems != null && mItems.size() > 0) {
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(250 - 250 % mAdapter.getReallyCount(), false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearData();
    }

    /**
     * Runs on temporary detach as well as full detach. The pages come back when the view is
     * attached again or bind runs again.
     */
    private void clearData() {
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
            mViewPager.removeAllViews();
        }
    }
}
