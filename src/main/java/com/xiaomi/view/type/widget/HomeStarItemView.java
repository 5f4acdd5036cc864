/*
 * Lays out a star section as a grid of product tiles and then fills the tiles with data. draw
 * sizes the grid from the screen width and the section's spans, and adds one tile per item at that
 * item's start row, start column and spans: a tall tile for items spanning two or more rows, a
 * short one otherwise. bind passes each item to the grid child at the same index, so it relies on
 * draw having added tiles for the same list in the same order.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.gridlayout.widget.GridLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.UIAdapter;

import java.util.ArrayList;

public class HomeStarItemView extends RelativeLayout implements IHomeItemView{
    private GridLayout mGridLayout;

    public HomeStarItemView(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        inflate(context, R.layout.listitem_home_startitem, this);
        mGridLayout = (GridLayout) findViewById(R.id.listitem_home_startitem_gridlayout);
    }

    /**
     * The width and height values from UIAdapter serve only as a ratio that turns cell width into
     * cell height.
     */
    protected int getItemWidthRatio() {
        return UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_STAR_ITEM_WIDTH);
    }
    
    protected int getItemHeightRatio() {
        return UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_STAR_ITEM_HEIGHT);
    }

    @Override
    public void draw(HomeSection data) {
        if (data.mBody == null) {
            return;
        }

        //Lay out the array grid according to the row span and column span
        int realWidth = (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(10) * 2) / 2;
        // Each cell is half the screen width after 10dp of padding on each side, e.g. a 1080 px
        // screen at density 3 gives (1080 − 60) / 2 = 510; integer division truncates both
        // results.
        int realHeight = realWidth * getItemHeightRatio() / getItemWidthRatio();

        mGridLayout.setColumnCount(2);
        // The minimum height reserves one cell height for each row of the section.
        this.setMinimumHeight(realHeight * data.mBody.mRowSpan);

        mGridLayout.setColumnCount(data.mBody.mColumnSpan);
        mGridLayout.setRowCount(data.mBody.mRowSpan);

        ArrayList<HomeSectionItem> list = data.mBody.mItems;
        if (list == null || list.size() <= 0) {
            return;
        }
        
        for (int index = 0; index < list.size(); index++) {
            HomeSectionItem item = list.get(index);
            
            int rowStart = item.mRowStart;
            int columnStart = item.mColumnStart;
            
            int rowSpan = item.mRowSpan;
            int columnSpan = item.mColumnSpan;
            
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.setGravity(Gravity.CENTER);
            layoutParams.rowSpec = GridLayout.spec(rowStart, rowSpan);
            layoutParams.columnSpec = GridLayout.spec(columnStart, columnSpan);
            
            layoutParams.width = realWidth * columnSpan;
            layoutParams.height = realHeight * rowSpan;
            
            // Items below the first row give up one pixel of height to a one-pixel top margin, so
            // the cell's total stays at realHeight × rowSpan and a thin line shows between rows.
            if (rowStart > 0) {
                layoutParams.height--;
                layoutParams.topMargin = 1;
            }
            
            // The check assumes two columns: items that end before column 2 trade one pixel of
            // width for a one-pixel right margin, which draws the divider between columns.
            if (columnStart + columnSpan < 2) {
                layoutParams.width--;
                layoutParams.rightMargin = 1;
            }

            // A row span of 2 or more picks the tall tile; anything less picks the short one.
            RelativeLayout subView = (rowSpan >= 2) ? new HomeStarItemSubHighView(getContext()) : new HomeStarItemSubShortView(getContext());
            mGridLayout.addView(subView, layoutParams);
        }
    }

    @Override
    public void bind(HomeSection data, int sessionId, int position) {
        if (data.mBody == null || getChildCount() <= 0) {
            return;
        }
        
        ArrayList<HomeSectionItem> list = data.mBody.mItems;
        if (list == null || list.size() <= 0) {
            return;
        }
        
        for (int index = 0; index < list.size(); index++) {
            // The child index equals the item index because draw adds one child per item, in list
            // order.
            View child = mGridLayout.getChildAt(index);
            // Any index past the last child yields null, which fails instanceof, so extra items
            // are skipped.
            if (child instanceof RelativeLayout) {
                HomeSectionItem item = list.get(index);
                if (item != null) {
                    ((IHomeStarItemSubView)child).bind(item, sessionId, position);
                }
            }
        }
    }
}
