package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.utils.UIAdapter;

/**
 * Home list row with three product cells: view.type's row, drawn with this card set's cells and
 * sizes and bound from this set's sections.
 */
public class HomeProducts3ItemView extends com.xiaomi.view.type.widget.HomeProducts3ItemView implements IHomeItemView
{
	public HomeProducts3ItemView(Context context)
	{
		super(context);
	}

	public HomeProducts3ItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void bind(HomeSection data, int positoin)
	{
		// this list never calls draw: a bind that finds the row without cells draws it (the
		// inflated frame is a child already, so the cells are counted, not the children)
		if (mProductViews.isEmpty()) {
			drawCells(data.mBody == null ? null : data.mBody.mItems,
					UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_WIDTH),
					UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_HEIGHT));
		}
		bindCells(data.mViewType, data.mBody == null ? null : data.mBody.mItems);
	}

	@Override
	protected View newCell()
	{
		return new HomeProduct3View(getContext());
	}

	@Override
	protected void bindCell(View cell, String viewType, HomeSectionItem item)
	{
		((HomeProduct3View) cell).bind(viewType, item);
	}
}
