/*
 * Builds a two-column grid of tappable image cells for a home-page star section, then fills it.
 * draw creates one cell per entry in the model's item list, places it by that entry's row, column
 * and spans, and sizes it from the screen width. bind later loads each entry's image into the
 * matching cell and wires its click. The two calls must run in that order on the same item list,
 * because bind finds each cell only by its child index.
 */
package com.xiaomi.shop.adapter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.xiaomi.shop.R;
import com.xiaomi.shop.model.HomeThemeItem;
import com.xiaomi.shop.model.HomeThemeStarItem;
import com.xiaomi.shop.util.HomeThemeItemClick;
import com.xiaomi.shop.util.ScreenInfo;
import com.xiaomi.shop2.utils.UIAdapter;
import com.xiaomi.shop.widget.ResponsiveRelativeLayout;

import java.util.ArrayList;

public class HomeStarItemView extends GridLayout {
    private static final String TAG = null;
    /**
     * Width and height ratio terms for one grid unit; draw multiplies by the height term before
     * dividing by the width term.
     */
    public final int mOneGirdWidthRatio = UIAdapter.getInstance().getWidgetPxValue(4);
    public final int mOneGirdHeightRatio = UIAdapter.getInstance().getWidgetPxValue(3);

    public HomeStarItemView(Context context) {
        super(context);
        init(context, null, 0);
    }


    public HomeStarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HomeStarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(GridLayout.HORIZONTAL);
    }

    /**
     * dynamic draw the view with data
     *
     * @param data
     */
    public void draw(HomeThemeStarItem data) {
        setBackgroundResource(R.drawable.bg_card_single);
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        float parentPadding = getResources().getDimension(R.dimen.list_item_padding);
        // Half of the width left after padding on both sides, so two unit columns fill the row;
        // e.g. a 1080 px screen with 30 px padding gives (1080 - 60) / 2 = 510.
        int itemWidth = (int) ((screenWidth - 2 * parentPadding) / 2);
        // Multiplying before dividing keeps integer precision; with ratio terms of 4 and 3, a 510
        // px unit would be 3 * 510 / 4 = 382 px tall.
        int itemHeight = mOneGirdHeightRatio * itemWidth / mOneGirdWidthRatio;
        int columnCount = 2;
        setColumnCount(columnCount);
        ArrayList<HomeThemeItem> cells = data.mStartItems;
        // Cells are added in list order, so child i holds cell i, which bind depends on; each call
        // adds new children.
        for (int i = 0; i < cells.size(); i++) {
            // Each cell is a responsive container with the star selector as its foreground,
            // holding one image stretched (FIT_XY) to fill it.
            RelativeLayout parentView = new ResponsiveRelativeLayout(getContext()) {
                @Override
                protected Drawable getForegroundDrawable() {
                    return getResources().getDrawable(R.drawable.selector_home_staritem);
                }

            };
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            parentView.addView(imageView, imgLp);
            HomeThemeItem cellData = cells.get(i);
            int cellRow = cellData.mRow;
            int cellColumn = cellData.mColumn;
            int cellRowSpan = cellData.mRowSpan;
            int cellColumnSpan = cellData.mColumnSpan;
            // Spans scale the unit size, e.g. a two-column cell is 2 * itemWidth wide.
            int cellWidth = itemWidth * cellColumnSpan;
            int cellHeight = itemHeight * cellRowSpan;
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.setGravity(Gravity.CENTER);
            lp.rowSpec = spec(cellRow, cellRowSpan);
            lp.columnSpec = spec(cellColumn, cellColumnSpan);
            lp.width = cellWidth;
            lp.height = cellHeight;

            // The 2 px gap is taken out of the cell rather than added: size shrinks by 2 and the
            // margin grows by 2, so each footprint stays span * unit and rows and columns still
            // line up.
            int padding = 2;
            // Only cells below the first row get a gap above them, so the top row sits flush.
            if (cellRow > 0) {
                lp.height -= padding;
                lp.topMargin = padding;
            }
            // Only cells ending before the last column get a right gap; e.g. column 0 with span 1
            // gives 1 < 2 and gets it, while column 0 with span 2 gives 2 < 2 and keeps full
            // width.
            if (cellColumn + cellColumnSpan < columnCount) {
                lp.width -= padding;
                lp.rightMargin = padding;
            }
            addView(parentView, lp);
        }
    }

    /**
     * bind data to the view
     *
     * @param data Model
     */
    public void bind(HomeThemeStarItem data) {
        // With no children yet, because draw has not run, binding does nothing.
        if (getChildCount() > 0) {
            ArrayList<HomeThemeItem> cells = data != null ? data.mStartItems : null;
            if (data != null && cells != null) {
                for (int i = 0; i < cells.size(); i++) {
                    // When the list has more entries than children, getChildAt returns null and
                    // the instanceof check skips that entry.
                    View childAt = getChildAt(i);
                    if (childAt instanceof RelativeLayout) {
                        // Child 0 of each cell is the image view that draw placed there.
                        ImageView imageView = (ImageView) ((RelativeLayout) childAt).getChildAt(0);
                        final HomeThemeItem itemCellData = data.mStartItems.get(i);
                        // A null entry leaves that cell's earlier image and click listener
                        // unchanged.
                        if (itemCellData != null) {
                            Picasso.with(getContext()).load(itemCellData.mImageUrl)
                                    .error(R.drawable.default_pic_small_inverse)
                                    .placeholder(R.drawable.default_pic_small_inverse)
                                    .into(imageView);
                            // The listener captures this cell's own entry, so each cell reports
                            // its own item.
                            childAt.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    performItemClick(itemCellData);
                                }
                            });
                        }

                    }
                }
            }
        }
    }

    /**
     * Protected so a subclass can change what a tap does; by default the item and context go to
     * the shared click helper.
     */
    protected void performItemClick(HomeThemeItem data) {
        HomeThemeItemClick.performItemClick(getContext(), data);
    }
}
