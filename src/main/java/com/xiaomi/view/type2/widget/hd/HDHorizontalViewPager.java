/*
 * Shows a section's items in a looping horizontal pager and remembers which page was showing
 * across detach and reattach. bind applies the background and button colours, loads the items into
 * the adapter and then positions the pager. Each detach saves the raw pager index in
 * currentPosition, and setItemPosition maps it back onto the item cycle nearest page 250 on rebind
 * or reattach. A new item list, compared by reference, resets the saved page so the first item
 * shows.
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

public class HDHorizontalViewPager extends LinearLayout implements IHomeItemView {

    /**
     * Used here only through its half, 250, which is the centre the start page is chosen around.
     */
    public static final int MAX_GALLERY_COUNT = 500;

    private CustViewPager mViewPager;
    private HDViewPagerAdapter mAdapter;

    public HDHorizontalViewPager(Context context) {
        super(context);
        init(context, null, 0);
        // Only the code-built constructor sets the 310dp minimum height.
        setMinimumHeight(DensityUtil.dip2px(310));
    }

    public HDHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.recycler_item_hd_horizontal_viewpager, this);
        mViewPager = (CustViewPager) findViewById(R.id.horizontal_viewpager);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setPageMargin(DensityUtil.dip2px(6));
        mAdapter = new HDViewPagerAdapter(getContext());
        // The adapter is attached before any data arrives, so bind only has to call updateData.
        mViewPager.setAdapter(mAdapter);
    }

    private ArrayList<HomeSectionItem> mItems;

    @Override
    public void bind(HomeSection data, int position) {
        if (data != null && data.mBody != null && data.mBody.mItems != null && data.mBody.mItems.size() > 0) {
            // This compares references: the same list object keeps the saved page, but a new list
            // with equal contents starts again at the first item.
            if (mItems != data.mBody.mItems) {
                currentPosition = 0;
            }
            mItems = data.mBody.mItems;
            if (mAdapter == null) {
                mAdapter = new HDViewPagerAdapter(getContext());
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

            if (!TextUtils.isEmpty(data.mBody.btn_color)
                    && !TextUtils.isEmpty(data.mBody.btn_txt_color)) {
                int rightBtnBgColor = Color.parseColor(data.mBody.btn_color);
                int rightBtnTxtColor = Color.parseColor(data.mBody.btn_txt_color);
                mAdapter.setBtnColor(rightBtnBgColor, rightBtnTxtColor);
            }

            // updateData runs before setItemPosition so that getReallyCount reflects the new list.
            mAdapter.updateData(mItems);
            setItemPosition();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mViewPager !=null && mAdapter != null) {
            // The adapter is set again and the saved page restored. Nothing in this class detaches
            // the adapter.
            mViewPager.setAdapter(mAdapter);
            setItemPosition();
        }
    }

    private void setItemPosition(){
        int realCount = mAdapter.getReallyCount();
        // Returns early when the adapter is empty, which also keeps the modulo below from dividing
        // by zero.
        if (realCount == 0) {
            return;
        }
        // first page of the cycle nearest the middle of the looping pager
        final int first = MAX_GALLERY_COUNT / 2 - (MAX_GALLERY_COUNT / 2) % realCount;
        int item;

        if(first != currentPosition) {
            // Keeps the saved page's remainder modulo realCount. With 3 items first is 249: saved
            // 253 gives 249 + 4 % 3 = 250, and saved 100 gives 249 + (-149 % 3) = 249 - 2 = 247 in
            // Java. Both results have remainder 1, the same as the saved page.
            item = first + ((currentPosition - first) % realCount);
        } else {
            item = first;
        }
        mViewPager.setCurrentItem(item, false);
    }

    /**
     * Raw pager index, not an item index. 0 means nothing is saved and maps to first, because
     * first is always a multiple of realCount.
     */
    private int currentPosition = 0;
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if(mViewPager != null) {
            // Saved on temporary detach as well, so a short detach and reattach keeps the same
            // item.
            currentPosition = mViewPager.getCurrentItem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mViewPager != null) {
            currentPosition = mViewPager.getCurrentItem();
        }
    }

}
