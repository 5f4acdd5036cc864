package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.view.View;

import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.utils.UIAdapter;

/**
 * Home list row with two product cells side by side: view.type's row, drawn with this card set's cells and
 * sizes and bound from this set's sections.
 */
public class HomeProducts2ItemView extends com.xiaomi.view.type.widget.HomeProducts2ItemView implements IHomeItemView
{
	public HomeProducts2ItemView(Context context)
	{
		super(context);
	}

	@Override
	public void bind(HomeSection data, int positoin)
	{
		// this list never calls draw: the first bind draws the card
		if (getChildCount() == 0) {
			drawCells(data.mBody == null ? null : data.mBody.mItems,
					UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_WIDTH),
					UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_HEIGHT));
		}
		bindCells(data.mViewType, data.mBody == null ? null : data.mBody.mItems);
	}

	@Override
	protected View newCell()
	{
		return new HomeProduct2View(getContext());
	}

	@Override
	protected void bindCell(View cell, String viewType, HomeSectionItem item)
	{
		((HomeProduct2View) cell).bind(viewType, item);
	}
}
