/*
 * Builds a three-column row of product cells inside an inflated parent layout and fills them from
 * a section's items. draw sets the row's height and adds the cells to mItemsLayout, recording them
 * in the protected mProductViews. bind hands items to those cells by index, so draw must run
 * first. newCell and bindCell let a subclass change the cell type.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.utils.UIAdapter;

import java.util.ArrayList;

public class HomeProducts3ItemView extends RelativeLayout implements IHomeItemView
{
	protected ArrayList<View> mProductViews = new ArrayList<View>(3);
	
	private LinearLayout mItemsLayout;
	
	public HomeProducts3ItemView(Context context)
	{
		super(context);
        init(context, null, 0);
	}
	
    public HomeProducts3ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }
	
    private void init(Context context, AttributeSet attrs, int defStyle) {
    	inflate(context, R.layout.listitem_home_product3view_parent, this);
    	mItemsLayout = (LinearLayout) findViewById(R.id.listitem_home_product3view_parentlayout);
    }

	@Override
	public void draw(HomeSection data)
	{
		drawCells(data.mBody == null ? null : data.mBody.mItems,
				UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_WIDTH),
				UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_HEIGHT));
	}

	/**
	 * draw's work, for the sections of both card sets (view.type2's row extends this one): width
	 * and height are the set's configured cell size.
	 */
	protected void drawCells(ArrayList<HomeSectionItem> itemsData, int width, int height)
	{
		if (itemsData == null) {
			return;
		}
		
		int columnCount = 3;
		int screenWidth = ScreenInfo.getInstance().getScreenWidth();
		int padding = DensityUtil.dip2px(10F);
		// Example: on a 1080 px screen where dip2px(10) is 30, (1080-60)/3 is 340. With a
		// configured width of 360 and height of 480, the row height is 340*480/360 = 453 after
		// integer division.
		int itemWidth = (int) ((screenWidth - padding*2) / columnCount + 0.5F);
		int itemHeight = itemWidth * height/width;

		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
		}
		// The height is forced to itemHeight whether the params are new or already set, so the row
		// always keeps this fixed height.
		layoutParams.height = itemHeight;
		setLayoutParams(layoutParams);

		if (itemsData != null) {
			int rowCount = 1;
			for(int row=0; row < rowCount; row++) {
				for (int i = 0 ; i < columnCount; i++) {
					View productView = newCell();
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp.width = itemWidth;
					// margin is 0, so each cell keeps itemWidth with no gap between cells. The row
					// branch never runs, because rowCount is 1.
					int margin = 0;
					if (row > 0)
					{
						lp.height -= margin;
						lp.topMargin = margin;
					}
					if (i < columnCount-1) {
						lp.width -= margin;
						lp.rightMargin = margin;
					}
					// Cells go into the inflated inner layout, not directly into this
					// RelativeLayout.
					mItemsLayout.addView(productView, lp);
					mProductViews.add(productView);
				}
			}
		}
	}

	@Override
	public void bind(HomeSection data, int positoin, int adapterCount)
	{
		bindCells(data.mViewType, data.mBody == null ? null : data.mBody.mItems);
	}

	protected void bindCells(String viewType, ArrayList<HomeSectionItem> mProductItems)
	{
		if (mProductItems != null)
		{
			// Items past the created cells are ignored, and a cell with no item keeps its old
			// content.
			for (int i = 0, size = mProductItems.size(); i<size ; i++) {
				if (i<mProductViews.size()) {
					View homeProductView = mProductViews.get(i);
					if (homeProductView != null) {
						bindCell(homeProductView, viewType, mProductItems.get(i));
					}
				}
			}
		}
	}

	/** A product cell; each card set has its own. */
	protected View newCell()
	{
		return new HomeProduct3View(getContext());
	}

	protected void bindCell(View cell, String viewType, HomeSectionItem item)
	{
		((HomeProduct3View) cell).bind(viewType, item);
	}
}
