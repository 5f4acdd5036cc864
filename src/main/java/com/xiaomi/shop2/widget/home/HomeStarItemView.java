/*
 * Lays out a section as a GridLayout of product tiles, then fills them with data. draw() must run
 * first: it sizes cells from the screen width and adds one tall or short tile per item in list
 * order. bind() then pairs grid children with items by index. Cells are separated by 1px gaps,
 * made by shrinking a cell and adding the same amount as margin.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.utils.UIAdapter;

import java.util.ArrayList;

public class HomeStarItemView extends RelativeLayout implements IHomeItemView {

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
     * Paired with getItemHeightRatio() to give each cell's height-to-width ratio. Subclasses can
     * override both.
     */
    protected int getItemWidthRatio() {
        return UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_STAR_ITEM_WIDTH);
    }

    protected int getItemHeightRatio() {
        return UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_STAR_ITEM_HEIGHT);
    }

    @Override
    public void draw(HomeSection data) {
        // With no body, nothing is built and bind() has no tiles to fill.
        if (data.mBody != null) {
            int globalWidth = ScreenInfo.getInstance().getScreenWidth();
            int globalPadding = DensityUtil.dip2px(10.0F);

            // Two base columns fit between 10dp paddings. For example, a 1080px screen with 10dp =
            // 30px gives (1080 - 60) / 2 = 510px.
            int itemWidth = (globalWidth - globalPadding * 2) / 2;
            // Multiplying before dividing keeps integer precision. With ratios of 360 high to 320
            // wide, 510 gives 510 * 360 / 320 = 573px.
            int itemHeight = getItemHeightRatio() * itemWidth / getItemWidthRatio();

            // Stays 2 for the gap test below even after the column count is replaced by the body's
            // value.
            int initColumnCount = 2;
            mGridLayout.setColumnCount(initColumnCount);

            // For example, two rows of 573px give a minimum height of 1146px.
            int minimumHeight = data.mBody.mRowSpan * itemHeight;
            setMinimumHeight(minimumHeight);
            int columnCount = data.mBody.mColumnSpan;
            mGridLayout.setColumnCount(columnCount);
            mGridLayout.setRowCount(data.mBody.mRowSpan);
            ArrayList<HomeSectionItem> cells = data.mBody.mItems;
            if (cells != null && cells.size() > 0) {
                for (int i = 0; i < cells.size(); i++) {

                    HomeSectionItem cellData = cells.get(i);
                    int row = cellData.mRowStart;
                    int column = cellData.mColumnStart;
                    int rowSpan = cellData.mRowSpan;
                    int columnSpan = cellData.mColumnSpan;

                    int width = itemWidth * columnSpan;
                    int height = itemHeight * rowSpan;

                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                    lp.setGravity(Gravity.CENTER);
                    lp.rowSpec = GridLayout.spec(row, rowSpan);
                    lp.columnSpec = GridLayout.spec(column, columnSpan);

                    lp.width = width;
                    lp.height = height;

                    // 1px gap between neighbouring cells
                    int xBorderWidth = 1;
                    // Cells below the first row trade 1px of height for a 1px top margin. A row-1
                    // cell of 573px becomes 572px plus a 1px margin.
                    if (row > 0) {
                        lp.height = lp.height - xBorderWidth;
                        lp.topMargin = xBorderWidth;
                    }

                    // Only cells ending before base column 2 get a right gap. Column 0 with span 1
                    // gives 0 + 1 < 2, which is true. Column 1 gives 2 < 2, and column 0 with span
                    // 2 also gives 2 < 2, so both are false.
                    if (column + columnSpan < initColumnCount) {
                        lp.width = lp.width - xBorderWidth;
                        lp.rightMargin = xBorderWidth;
                    }

                    View subView;
                    // Cells spanning two or more rows use the tall tile. All others use the short
                    // one.
                    if (rowSpan >= 2) {
                        subView = new HomeStarItemSubHighView(getContext());
                    } else {
                        subView = new HomeStarItemSubShortView(getContext());
                    }
                    // Tiles are added in item order, so child i in bind() belongs to item i.
                    mGridLayout.addView(subView, lp);
                }
            }
        }
    }

    /**
     * bind() pairs children with items by index. getChildAt returns null past the last child, and
     * instanceof rejects it, so extra items are skipped. Null items are skipped too.
     */
    @Override
    public void bind(HomeSection data, int position, int adapterCount) {
        if (data.mBody != null && getChildCount() > 0) {
            ArrayList<HomeSectionItem> cells = data.mBody.mItems;
            if (cells != null && cells.size() > 0) {
                for (int i = 0; i < cells.size(); i++) {
                    View child = mGridLayout.getChildAt(i);
                    if (child instanceof RelativeLayout) {
                        // Every RelativeLayout child here is one of the two tile types, both of
                        // which implement IHomeStarItemSubView.
                        IHomeStarItemSubView subItem = (IHomeStarItemSubView) child;
                        HomeSectionItem itemCellData = cells.get(i);
                        if (itemCellData != null) {
                            subItem.bind(itemCellData, position, adapterCount);
                        }
                    }
                }
            }
        }
    }
}
