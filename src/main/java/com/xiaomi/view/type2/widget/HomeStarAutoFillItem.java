package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.HomeSectionClickListener;
import com.xiaomi.view.type2.model.HomeSection;

/**
 * Free-form section: view.type's, bound from this card set's sections. Every item here is an
 * image (this set has no scrolling gallery); a tap goes to this set's listener or
 * HomeThemeItemClick.
 */
public class HomeStarAutoFillItem extends com.xiaomi.view.type.widget.HomeStarAutoFillItem implements IHomeItemView
{
	private HomeSectionClickListener mHomeSectionClickListener;

	public HomeStarAutoFillItem(Context context)
	{
		super(context);
	}

	public HomeStarAutoFillItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HomeStarAutoFillItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void bind(final HomeSection data, int positoin)
	{
		// this list never calls draw: the first bind draws the card
		if (getChildCount() == 0 && data.mBody != null) {
			drawItems(data.mBody.mWidth, data.mBody.mHeight, data.mBody.mItems);
		}
		if (data.mBody != null) {
			bindItems(data.mBody.mItems);
		}
	}

	public void setHomeSectionClickListener(HomeSectionClickListener listener)
	{
		mHomeSectionClickListener = listener;
	}

	@Override
	protected boolean isGallery(HomeSectionItem item)
	{
		return false;
	}

	@Override
	protected void performItemClick(HomeSectionItem itemCellData)
	{
		if (mHomeSectionClickListener != null) {
			mHomeSectionClickListener.onHomeSectionClickListener(itemCellData);
			return;
		}
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), itemCellData, "m1");
	}
}
