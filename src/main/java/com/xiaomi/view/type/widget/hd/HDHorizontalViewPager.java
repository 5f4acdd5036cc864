/*
 * Shows a section's items as a horizontally paging strip, with the pages supplied by an
 * HDViewPagerAdapter. bind passes the section's list, background color and button colors to this
 * view and its adapter, then setItemPosition jumps the pager to a page near the middle of
 * MAX_GALLERY_COUNT. The saved page is kept in currentPosition: both detach callbacks write the
 * pager's current item into it, and onAttachedToWindow sets the adapter again and restores that
 * page through setItemPosition.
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

public class HDHorizontalViewPager extends LinearLayout implements IHomeItemView {
    public static final int MAX_GALLERY_COUNT = 500;

    private CustViewPager mViewPager;
    private HDViewPagerAdapter mAdapter;
    private ArrayList<HomeSectionItem> mItems;
    private int currentPosition = 0;

    public HDHorizontalViewPager(Context context) {
        super(context);
        init(context, null, 0);
        // Only this constructor sets the 310dp minimum height; inflation through the two-argument
        // constructor does not.
        setMinimumHeight(DensityUtil.dip2px(310));
    }

    public HDHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        inflate(context, R.layout.listitem_hd_horizontal_viewpager, this);
        mViewPager = (CustViewPager) findViewById(R.id.horizontal_viewpager);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageMargin(DensityUtil.dip2px(6));
        mAdapter = new HDViewPagerAdapter(getContext());
        mViewPager.setAdapter(mAdapter);

    }

    @Override
    public void draw(HomeSection data) {

    }

    @Override
    public void bind(HomeSection data, int position, int count) {

        if (data == null || data.mBody == null || data.mBody.mItems == null || data.mBody.mItems.size() <= 0) {
            return;
        }

        // The lists are compared by reference. Rebinding the same list keeps the saved page, while
        // any new list object, even one with equal contents, starts again from 0.
        if (mItems != data.mBody.mItems) {
            currentPosition = 0;
        }
        mItems = data.mBody.mItems;
        if (null == mAdapter) {
            mAdapter = new HDViewPagerAdapter(getContext());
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

        // The adapter's button colors change only when both strings are present; otherwise it
        // keeps the colors it already has.
        if (!TextUtils.isEmpty(data.mBody.btn_color) && !TextUtils.isEmpty(data.mBody.btn_txt_color)) {
            int btnColor = Color.parseColor(data.mBody.btn_color);
            int txtColor = Color.parseColor(data.mBody.btn_txt_color);
            mAdapter.setBtnColor(btnColor, txtColor);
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
        // The adapter is set again on each attach, and the saved currentPosition is then applied
        // so the pager returns to its previous page.
        mViewPager.setAdapter(mAdapter);
        setItemPosition();
    }

    private void setItemPosition() {
        // A count of 0 returns early, so the modulo steps below never divide by zero.
        int realCount = mAdapter.getReallyCount();
        if (realCount == 0) {
            return;
        }
        // Example with 3 pages. 250 % 3 is 1, so position becomes 249. With currentPosition 251,
        // it adds (251 - 249) % 3 = 2 and gives 251. With currentPosition 5, Java's signed
        // remainder gives (5 - 244 - 5) % 3 = -1, so the result is 248, which is also 2 mod 3.
        // This keeps the page index mod the count while staying near the middle.
        int position = MAX_GALLERY_COUNT / 2;
        if (position % realCount != 0) {
            position -= position % realCount;
        }
        if (position != currentPosition) {
            position = position + (currentPosition - position) % realCount;
        }

        mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (mViewPager != null) {
            // The page is saved here too, so a temporary detach keeps it as well as a full detach
            // does.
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
