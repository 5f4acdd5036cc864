/*
 * Lays out a two-column row of product cells, sized from the screen width, and fills them from a
 * section's items. draw creates the cells and records them in mProductViews; bind then hands items
 * to those cells by index, so draw has to run before bind. Subclasses change the cell type through
 * newCell and bindCell.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.utils.UIAdapter;

import java.util.ArrayList;

public class HomeProducts2ItemView extends LinearLayout implements IHomeItemView
{
	private ArrayList<View> mProductViews = new ArrayList<View>();
	
	public HomeProducts2ItemView(Context context)
	{
		super(context);
	}

	@Override
	public void draw(HomeSection data)
	{
		drawCells(data.mBody == null ? null : data.mBody.mItems,
				UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_WIDTH),
				UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_HEIGHT));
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
		
		int columnCount = 2;
		int screenWidth = ScreenInfo.getInstance().getScreenWidth();
		int padding = DensityUtil.dip2px(10F);
		int margin1 = DensityUtil.dip2px(2F);
		int margin2 = DensityUtil.dip2px(4F);
		setPadding(padding, 0, padding, 0);
		// Example: on a 1080 px screen where dip2px(10) is 30 and dip2px(2) is 6, (1080-60-6)/2 is
		// 507 in integer arithmetic, and the cast after adding 0.5F keeps 507. With a configured
		// width of 360 and height of 480, the cell height is 507*480/360 = 676.
		int itemWidth = (int) ((screenWidth - padding*2 - margin1) / columnCount + 0.5F);
		int itemHeight = itemWidth * height/width;

		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams == null) {
			// Without params the row fills its list's width and height; params that are already
			// set are reused unchanged.
			layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		}
		setLayoutParams(layoutParams);

		// 保证未绑定数据时也有固定高度
		setMinimumHeight(itemHeight);

		if (itemsData != null) {
			int rowCount = 1;
			// This builds one row of two cells. Only the first cell gets a right margin, so the
			// gap falls between the two cells, and both cells get a bottom margin. Each call adds
			// two more cells and two more list entries.
			for(int row=0; row < rowCount; row++) {
				for (int i = 0 ; i < columnCount; i++) {
					View productView = newCell();
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp.width = itemWidth;
					if (i < columnCount-1) {
						lp.rightMargin = margin1;
					}
					lp.bottomMargin = margin2;
					addView(productView, lp);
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
			// Items beyond the number of cells are skipped, and a cell with no item keeps what it
			// showed before.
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
		return new HomeProduct2View(getContext());
	}

	protected void bindCell(View cell, String viewType, HomeSectionItem item)
	{
		((HomeProduct2View) cell).bind(viewType, item);
	}
}
