/*
 * draw creates the two cells once and keeps them in mProductViews; bind only fills cells that
 * already exist, so draw must run before bind. newCell and bindCell are the two hooks a subclass
 * overrides together, since bindCell casts the cell that newCell made.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;

/**
 * Two picture, title and description cells side by side whose widths follow
 * imgLeftWidthRatio : imgRightWidthRatio across the screen.
 */
public class HomeListTwoTypeTCPView extends LinearLayout implements IHomeItemView {

    protected ArrayList<View> mProductViews = new ArrayList<View>(2);
    protected int imgLeftWidthRatio = 1;
    protected int imgRightWidthRatio = 1;
    protected int imgHeightRatio = 1;

    public HomeListTwoTypeTCPView(Context context, int imgLeftWidthRatio, int imgRightWidthRatio, int imgHeightRatio) {
        super(context);
        this.imgLeftWidthRatio = imgLeftWidthRatio;
        this.imgRightWidthRatio = imgRightWidthRatio;
        this.imgHeightRatio = imgHeightRatio;
    }

    @Override
    public void draw(HomeSection section) {
        drawCells(section.mBody == null ? null : section.mBody.mItems);
    }

    /** draw's work, for the sections of both card sets (view.type2's row extends this one). */
    protected void drawCells(ArrayList<HomeSectionItem> items) {
        // Without items the row stays empty and bind later has no cells to fill.
        setBackgroundColor(Color.WHITE);
        if (items == null) {
            return;
        }
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        int gap = DensityUtil.dip2px(2.0f);
        // Example: screen 1080 px, gap 6 px, ratios 1:2 gives unit (1080 - 6) / 3 = 358, so the
        // left cell is 358 px wide and the right cell 1074 - 358 = 716 px; with height ratio 1 the
        // picture is 358 px high.
        int unit = (screenWidth - gap) / (imgLeftWidthRatio + imgRightWidthRatio);
        int height = imgHeightRatio * unit;
        // The right width takes what is left rather than its ratio times unit, so pixels lost in
        // the integer division go to it and both widths plus the gap add up to the screen width.
        int[] widths = {imgLeftWidthRatio * unit, screenWidth - gap - imgLeftWidthRatio * unit};
        // Two cells are built whatever the number of items.
        for (int i = 0; i < widths.length; i++) {
            View view = newCell(widths[i], height);
            // The height given to newCell is the picture height; the cell wraps its content so the
            // title and description below the picture fit.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widths[i], LayoutParams.WRAP_CONTENT);
            // Only the second cell gets the gap on its left.
            lp.leftMargin = i == 0 ? 0 : gap;
            addView(view, lp);
            mProductViews.add(view);
        }
    }

    @Override
    public void bind(HomeSection section, int position, int gap) {
        bindCells(section.mViewType, section.mBody == null ? null : section.mBody.mItems);
    }

    protected void bindCells(String viewType, ArrayList<HomeSectionItem> items) {
        if (items == null) {
            return;
        }
        // Items beyond the two cells are ignored, and a cell with no item keeps whatever it showed
        // last.
        for (int i = 0; i < items.size() && i < mProductViews.size(); i++) {
            bindCell(mProductViews.get(i), viewType, items.get(i));
        }
    }

    /** A picture, title and description cell; each card set has its own. */
    protected View newCell(int width, int height) {
        return new HomePicContentDescVerticalView(getContext(), width, height);
    }

    protected void bindCell(View cell, String viewType, HomeSectionItem item) {
        ((HomePicContentDescVerticalView) cell).bind(viewType, item);
    }
}
