/*
 * Shows a section's items as a horizontally paging strip, with the pages supplied by an
 * HDViewPagerNoTCPAdapter. bind passes the section's list and background color to this view and
 * its adapter, then setItemPosition moves the pager to a page near the middle of
 * MAX_GALLERY_COUNT. The detach callbacks save the pager's current item in currentPosition, and
 * onAttachedToWindow sets the adapter again and restores that item.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.view.CustViewPager;
import com.xiaomi.view.type.widget.IHomeItemView;

import java.util.ArrayList;

public class HDHorizontalViewPagerNoTCP extends LinearLayout implements IHomeItemView {
    public static final int MAX_GALLERY_COUNT = 500;

    private CustViewPager mViewPager;
    private HDViewPagerNoTCPAdapter mAdapter;
    private ArrayList<HomeSectionItem> mItems;
    private int currentPosition = 0;

    public HDHorizontalViewPagerNoTCP(Context context) {
        super(context);
        init(context, null, 0);
        // Only this constructor sets the 300dp minimum height; the two-argument constructor leaves
        // it unset.
        setMinimumHeight(DensityUtil.dip2px(300));
    }

    public HDHorizontalViewPagerNoTCP(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        inflate(context, R.layout.listitem_hd_horizontal_viewpager, this);

        mViewPager = (CustViewPager) findViewById(R.id.horizontal_viewpager);

        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageMargin(DensityUtil.dip2px(6));

        mAdapter = new HDViewPagerNoTCPAdapter(context);

        mViewPager.setAdapter(mAdapter);

    }

    @Override
    public void draw(HomeSection data) {

    }

    @Override
    public void bind(HomeSection data, int position, int count) {

        // A missing or empty item list returns before anything changes, so the saved page and the
        // adapter data stay as they were.
        if (data == null || data.mBody == null || data.mBody.mItems == null || data.mBody.mItems.size() <= 0) {
            return;
        }

        // This is a reference comparison, so only a different list object resets the saved page to
        // 0.
        if (mItems != data.mBody.mItems) {
            currentPosition = 0;
        }
        mItems = data.mBody.mItems;
        if (null == mAdapter) {
            mAdapter = new HDViewPagerNoTCPAdapter(getContext());
            mViewPager.setAdapter(mAdapter);
        }

        if (!TextUtils.isEmpty(data.mBody.mBgColor)) {
            int bgColor = Color.parseColor(data.mBody.mBgColor);
            if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                if (((ColorDrawable) getBackground()).getColor() != bgColor) {
                    setBackgroundColor(bgColor);
                }
            } else {
                setBackgroundColor(bgColor);
            }
        }

        mAdapter.updateData(mItems);
        setItemPosition();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager == null || mAdapter == null) {
            return;
        }
        // Setting the adapter again is followed by setItemPosition, which restores the page saved
        // by the detach callbacks.
        mViewPager.setAdapter(mAdapter);
        setItemPosition();
    }

    private void setItemPosition() {
        int realCount = mAdapter.getReallyCount();
        if (realCount == 0) {
            return;
        }
        // Example with 4 pages. 250 % 4 is 2, so the start is 248. A saved currentPosition of 3
        // adds (3 - 248) % 4 = -1 under Java's signed remainder, which gives 247. Like 3, 247 is 3
        // mod 4. A saved 0 adds 0 and stays at 248.
        int position = MAX_GALLERY_COUNT / 2;
        if (position % realCount != 0) {
            position -= position % realCount;
        }
        if (position != currentPosition) {
            position = position + (currentPosition - position) % realCount;
        }

        // Passing false jumps straight to the page without a scroll animation.
        mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (mViewPager != null) {
            // This covers a temporary detach, so the page survives it as well as a full detach.
            currentPosition = mViewPager.getCurrentItem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mViewPager != null) {
            currentPosition = mViewPager.getCurrentItem();
        }
    }

}
