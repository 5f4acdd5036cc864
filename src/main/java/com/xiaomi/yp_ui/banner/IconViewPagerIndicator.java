package com.xiaomi.yp_ui.banner;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.yp_ui.R;

/**
 * Row of icon views, one per pager page, where only the child at the current index uses the
 * selected icon and size.
 */
public class IconViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final Drawable mIconCommon, mIconSelected;

    private final int mSelectedWidth, mSelectedHeight, mNormalWidth, mNormalHeight, mSep;

    public IconViewPagerIndicator(Context context) {
        this(context, null);
    }

    public IconViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The TypedArray must be recycled, which happens once every attribute has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconViewPagerIndicator, defStyle, 0);
        mIconCommon = a.getDrawable(R.styleable.IconViewPagerIndicator_icon_normal);
        mIconSelected = a.getDrawable(R.styleable.IconViewPagerIndicator_icon_selected);

        // Fallback sizes are read from the application context's resources, not from the view's
        // own context.
        Resources resources = BaseCommonHelper.getAppContext().getResources();
        int normalWidth = resources.getDimensionPixelSize(R.dimen.indicator_width);
        int normalSelected = resources.getDimensionPixelSize(R.dimen.indicator_height);
        int normalHeight = resources.getDimensionPixelSize(R.dimen.indicator_height);
        int sep = resources.getDimensionPixelSize(R.dimen.indicator_sep);

        // Any size set in XML overrides the dimension resource defaults.
        mSelectedWidth = a.getDimensionPixelSize(R.styleable.IconViewPagerIndicator_icon_selected_width, normalWidth);
        mSelectedHeight = a.getDimensionPixelSize(R.styleable.IconViewPagerIndicator_icon_selected_height, normalSelected);
        mNormalWidth = a.getDimensionPixelSize(R.styleable.IconViewPagerIndicator_icon_normal_width, normalWidth);
        mNormalHeight = a.getDimensionPixelSize(R.styleable.IconViewPagerIndicator_icon_normal_height, normalHeight);
        mSep = a.getDimensionPixelSize(R.styleable.IconViewPagerIndicator_icon_sep, sep);

        a.recycle();
    }

    /**
     * Only adds or removes children at the end, so existing children keep their state; the same
     * count is a no-op.
     */
    public void setIndicatorCount(int count) {
        int childCount = getChildCount();
        if (childCount == count) {
            return;
        } else if (childCount < count) {
            for (int i = childCount; i < count; i++) {
                ImageView child = new ImageView(getContext());
                // Each icon carries the separator as left padding inside its own width.
                child.setPadding(mSep, 0, 0, 0);
                child.setScaleType(ImageView.ScaleType.FIT_XY);
                int width, height;

                // Only the first child of the row gets the selected look when it is created,
                // whichever page is current.
                if (i == 0) {
                    child.setImageDrawable(mIconSelected);
                    // The width includes the separator padding: a 10 px icon with a 4 px separator
                    // gives 14 px.
                    width = mSelectedWidth + mSep;
                    height = mSelectedHeight;
                } else {
                    child.setImageDrawable(mIconCommon);
                    width = mNormalWidth + mSep;
                    height = mNormalHeight;
                }
                child.setLayoutParams(new RecyclerView.LayoutParams(width, height));
                addView(child);
            }
        } else {
            // Removes from the end backwards so the remaining indices stay valid.
            for (int i = childCount - 1; i >= count; i--) {
                removeViewAt(i);
            }
        }
    }

    /**
     * An index outside the child range leaves every icon in the normal state.
     */
    public void setCurrentItem(int currentItem) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView child = (ImageView) getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (i == currentItem) {
                child.setImageDrawable(mIconSelected);
                layoutParams.width = mSep + mSelectedWidth;
                layoutParams.height = mSelectedHeight;
            } else {
                child.setImageDrawable(mIconCommon);
                layoutParams.width = mSep + mNormalWidth;
                layoutParams.height = mNormalHeight;
            }
        }
        // The layout params were edited in place, so a new layout pass is needed to apply the
        // sizes.
        requestLayout();
    }

    /**
     * Resets every child except the first to the normal icon and size.
     */
    public void clearIndicatorSelected() {
        int childCount = getChildCount();
        for (int i = 1; i < childCount; i++) {
            View view = getChildAt(i);
            if (view != null) {
                ImageView child = (ImageView) view;
                child.setImageDrawable(mIconCommon);
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                layoutParams.width = mSep + mNormalWidth;
                layoutParams.height = mNormalHeight;
            }
        }
        requestLayout();
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // Wraps positions from a looping pager: position 7 with 3 icons selects index 1. There
        // must be at least one icon, or the modulo throws.
        setCurrentItem(position % getChildCount());
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see androidx.viewpager.widget.ViewPager#SCROLL_STATE_IDLE
     * @see androidx.viewpager.widget.ViewPager#SCROLL_STATE_DRAGGING
     * @see androidx.viewpager.widget.ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
