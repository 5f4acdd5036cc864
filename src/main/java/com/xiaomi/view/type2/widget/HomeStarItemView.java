/*
 * Builds the home grid of product cells for a section. bind clears the GridLayout and sizes each
 * cell from the screen width and the ratio given by getItemWidthRatio and getItemHeightRatio. It
 * then places one sub view per item at the row and column that item specifies. Items spanning two
 * or more rows get a HomeStarItemSubHighView and the others get a HomeStarItemSubShortView; each
 * is bound to its item before it is added. The sizing assumes two equal columns, with 1px gaps
 * where the background shows through as dividers.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.gridlayout.widget.GridLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.utils.UIAdapter;

import java.util.ArrayList;

/**
 * Description: 首页六宫格布局
 */
public class HomeStarItemView extends RelativeLayout implements IHomeItemView {

    private GridLayout mGridLayout;

    public HomeStarItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.recycler_item_home_startitem, this);
        mGridLayout = (GridLayout) findViewById(R.id.listitem_home_startitem_gridlayout);
    }


    // 单方格默认width比例
    protected int getItemWidthRatio() {
        // Only the ratio of these two values matters, and subclasses can override them to change
        // the cell proportion. The width value must be nonzero because bind divides by it.
        return UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_STAR_ITEM_WIDTH);
    }

    // 单方格默认Height比例
    protected int getItemHeightRatio() {
        return UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_STAR_ITEM_HEIGHT);
    }

    @Override
    public void bind(HomeSection section, int pos) {

        // Children are rebuilt on every bind, so no old cell survives a rebind, even when mBody is
        // null.
        mGridLayout.removeAllViews();

        if (section.mBody != null) {
            int sectionMargin = DensityUtil.dip2px(10.0F);
            int screenWidth = ScreenInfo.getInstance().getScreenWidth();
            // Each column takes half of the screen width minus a 10dp margin on both sides. With a
            // 1080px screen at density 3 the margin is 30px, so itemWidth is (1080 - 60) / 2 =
            // 510.
            int itemWidth = (screenWidth - sectionMargin * 2) / 2;
            // Multiplying before dividing keeps integer precision. With ratios of 360 wide by 400
            // high, 510 * 400 / 360 = 566.
            int itemHeight = itemWidth * getItemHeightRatio() / getItemWidthRatio();
            mGridLayout.setColumnCount(2);
            // The minimum height is the row count times one cell height; for example, 3 rows of
            // 566 give 1698.
            setMinimumHeight(section.mBody.mRowSpan * itemHeight);
            mGridLayout.setColumnCount(section.mBody.mColumnSpan);
            mGridLayout.setRowCount(section.mBody.mRowSpan);

            ArrayList<HomeSectionItem> data = section.mBody.mItems;
            if (data != null && data.size() > 0) {
                for (int index = 0; index < data.size(); index++) {
                    HomeSectionItem item = data.get(index);
                    int rowStart = item.mRowStart;
                    int columnStart = item.mColumnStart;
                    int rowSpan = item.mRowSpan;
                    int columnSpan = item.mColumnSpan;
                    GridLayout.LayoutParams childParams = new GridLayout.LayoutParams();
                    childParams.setGravity(Gravity.CENTER);

                    childParams.rowSpec = GridLayout.spec(rowStart, rowSpan);
                    childParams.columnSpec = GridLayout.spec(columnStart, columnSpan);

                    // Spanning cells multiply the base size, so in the example a one-column,
                    // two-row item is 510 wide by 1132 high.
                    childParams.width = itemWidth * columnSpan;
                    childParams.height = itemHeight * rowSpan;


                    // 1px divider between cells
                    if (rowStart > 0) {
                        childParams.height = childParams.height - 1;
                        childParams.topMargin = 1;
                    }

                    // Only a cell that ends before the second column (start 0, span 1) gets a 1px
                    // right gap. A full-width cell or a cell in column 1 reaches the edge.
                    if (columnStart + columnSpan < 2) {
                        childParams.width = childParams.width - 1;
                        childParams.rightMargin = 1;
                    }


                    IHomeStarItemSubView subView = null;
                    // Items spanning two or more rows use the double-height cell layout.
                    if (rowSpan >= 2){
                        subView = new HomeStarItemSubHighView(getContext());
                    } else {
                        subView = new HomeStarItemSubShortView(getContext());
                    }

                    subView.bind(item, index);
                    // The cast requires every IHomeStarItemSubView implementation to be a View.
                    mGridLayout.addView((View) subView, childParams);
                }
            }
        }
    }

}
