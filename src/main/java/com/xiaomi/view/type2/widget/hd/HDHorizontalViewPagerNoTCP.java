/*
 * Shows a section's items in a looping horizontal pager without button colouring, and keeps the
 * visible item across detach and reattach. bind sets the background, loads the items into the
 * adapter and positions the pager. Each detach saves the raw pager index in currentPosition, and
 * setItemPosition maps it back onto the item cycle nearest page 250 on rebind or reattach. Passing
 * a different list object resets the saved page to the first item.
 */
package com.xiaomi.view.type2.widget.hd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.view.CustViewPager;
import com.xiaomi.view.type2.widget.IHomeItemView;

import java.util.ArrayList;

public class HDHorizontalViewPagerNoTCP extends LinearLayout implements IHomeItemView {

    /**
     * Only half of it, 250, is used here, as the centre around which the start page is chosen.
     */
    public static final int MAX_GALLERY_COUNT = 500;

    private CustViewPager mViewPager;
    private HDViewPagerNoTCPAdapter mAdapter;

    public HDHorizontalViewPagerNoTCP(Context context) {
        super(context);
        init(context, null, 0);
        // The 300dp minimum height is set only when the view is built in code.
        setMinimumHeight(DensityUtil.dip2px(300));
    }

    public HDHorizontalViewPagerNoTCP(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.recycler_item_hd_horizontal_viewpager, this);
        mViewPager = (CustViewPager) findViewById(R.id.horizontal_viewpager);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageMargin(DensityUtil.dip2px(6));
        mAdapter = new HDViewPagerNoTCPAdapter(context);
        mViewPager.setAdapter(mAdapter);
    }

    private ArrayList<HomeSectionItem> mItems;

    @Override
    public void bind(HomeSection data, int position) {
        if (data != null && data.mBody != null && data.mBody.mItems != null && data.mBody.mItems.size() > 0) {
            // Reference comparison: rebinding the same list keeps the saved page, but a new list
            // object starts from the first item.
            if (mItems != data.mBody.mItems) {
                currentPosition = 0;
            }
            mItems = data.mBody.mItems;
            if (mAdapter == null) {
                mAdapter = new HDViewPagerNoTCPAdapter(getContext());
                mViewPager.setAdapter(mAdapter);
            }
            if (!TextUtils.isEmpty(data.mBody.mBgColor)) {
                final int bgColor = Color.parseColor(data.mBody.mBgColor);
                if (getBackground() != null && (getBackground() instanceof ColorDrawable)) {
                    if (((ColorDrawable) (getBackground())).getColor() != bgColor) {
                        setBackgroundColor(bgColor);
                    }
                } else {
                    setBackgroundColor(bgColor);
                }
            }

            // Data is loaded first so setItemPosition sees the new item count.
            mAdapter.updateData(mItems);
            setItemPosition();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mViewPager !=null && mAdapter != null) {
            mViewPager.setAdapter(mAdapter);
            setItemPosition();
        }
    }

    private void setItemPosition(){
        int realCount = mAdapter.getReallyCount();
        // An empty adapter returns early, so the modulo below never divides by zero.
        if (realCount == 0) {
            return;
        }
        // first page of the cycle nearest the middle of the looping pager
        final int first = MAX_GALLERY_COUNT / 2 - (MAX_GALLERY_COUNT / 2) % realCount;
        int item;

        if(first != currentPosition) {
            // With 5 items first is 250 - 0 = 250, and a saved page of 257 gives 250 + 7 % 5 =
            // 252, the same item as 257. A saved 0 gives 250 + (-250 % 5) = 250.
            item = first + ((currentPosition - first) % realCount);
        } else {
            item = first;
        }
        mViewPager.setCurrentItem(item, false);
    }

    /**
     * Holds the raw pager index captured at the last detach; 0 until then.
     */
    private int currentPosition = 0;
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if(mViewPager != null) {
            currentPosition = mViewPager.getCurrentItem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mViewPager != null) {
            // Saved on full detach too, so onAttachedToWindow can return to the same item.
            currentPosition = mViewPager.getCurrentItem();
        }
    }

}
