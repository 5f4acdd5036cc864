/*
 * Builds a white row of two vertical picture views placed side by side, splitting the screen width
 * between them by the left and right width ratios and taking their shared height from the height
 * ratio. draw creates and lays out both views, and bind then fills them with the section's items
 * in order, so draw has to run first for bind to have any views to fill.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;

public class HomeListTwoTypeTPView extends LinearLayout implements IHomeItemView {

    /**
     * Holds the left view at index 0 and the right view at index 1; bind matches them to items by
     * this index.
     */
    protected ArrayList<HomePicTPVerticalView> mProductViews = new ArrayList<HomePicTPVerticalView>(columnCount);
    /**
     * With the one-argument constructor all three ratios stay 1, which gives two equal, square
     * images.
     */
    protected int imgLeftWidthRatio = 1;
    protected int imgRightWidthRatio = 1;
    protected int imgHeightRatio = 1;

    protected static final int columnCount = 2;

    public HomeListTwoTypeTPView(Context context) {
        super(context);
    }

    public HomeListTwoTypeTPView(Context context, int imgLeftWidthRatio, int imgRightWidthRatio, int imgHeightRatio) {
        super(context);
        this.imgLeftWidthRatio = imgLeftWidthRatio;
        this.imgRightWidthRatio = imgRightWidthRatio;
        this.imgHeightRatio = imgHeightRatio;
    }

    @Override
    public void draw(HomeSection section) {
        setBackgroundColor(Color.WHITE);
        ArrayList<HomeSectionItem> mItems = section.mBody == null ? null : section.mBody.mItems;
        // A missing body or item list leaves the row empty apart from its white background.
        if (mItems == null) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Falls back to match-parent sizing when no layout params have been set yet.
        lp = lp == null ? new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) : lp;
        setLayoutParams(lp);
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        // 考虑margin
        int paddings = DensityUtil.dip2px(0 + 2.0f);
        // integer division; the truncated remainder is spread over both images below
        float tmpWidth = (screenWidth - paddings) / (imgLeftWidthRatio + imgRightWidthRatio);
        int leftImageWidth = (int)(imgLeftWidthRatio * tmpWidth);
        int rightImageWidth = (int)(imgRightWidthRatio * tmpWidth);
        // For example, with a screen of 1080, paddings of 5 and ratios 1:3, tmpWidth is 268, so
        // the widths are 268 and 804 and extraWidth is 1, which gives 269 and 805.
        int extraWidth = (screenWidth - leftImageWidth - rightImageWidth - paddings) / 2;
        if (extraWidth >= 1) {
            leftImageWidth += extraWidth;
            rightImageWidth += extraWidth;
        }
        // The gap between the images takes the padding plus any leftover pixels, which is 6 in the
        // example above.
        int rightMargin = screenWidth - leftImageWidth - rightImageWidth;
        int productHeight = (int)(imgHeightRatio * tmpWidth);
        HomePicTPVerticalView productView = new HomePicTPVerticalView(getContext(), leftImageWidth, productHeight);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.width = leftImageWidth;
        addView(productView, llp);
        mProductViews.add(productView);
        productView = new HomePicTPVerticalView(getContext(), rightImageWidth, productHeight);
        llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.width = rightImageWidth;
        llp.leftMargin = rightMargin;
        addView(productView, llp);
        mProductViews.add(productView);
    }

    @Override
    public void bind(HomeSection section, int row, int col) {
        ArrayList<HomeSectionItem> mItems = section.mBody == null ? null : section.mBody.mItems;
        if (mItems != null) {
            // Items beyond the two views are skipped, and with fewer items the remaining views
            // stay unbound.
            for (int i = 0; i < mItems.size(); i++) {
                if (i < mProductViews.size()) {
                    HomePicTPVerticalView productView = mProductViews.get(i);
                    if (productView != null) {
                        productView.bind(section.mViewType, mItems.get(i));
                    }
                }
            }
        }
    }
}
