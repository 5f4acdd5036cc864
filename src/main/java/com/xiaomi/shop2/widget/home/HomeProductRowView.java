/*
 * Lays the section body's items side by side in a white horizontal row, each in a HomeProduct3View
 * of equal width. Only bind does work: it grows the cell list to the item count, hides spare cells
 * and binds each visible one with the section's view type.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.widget.LinearLayout;

import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.entity.HomeSectionItem;

import java.util.ArrayList;

/**
 * A row of equal product cells, one per item of the section (made on the first bind, refilled
 * on later binds).
 */
abstract class HomeProductRowView extends LinearLayout implements IHomeItemView {
	/**
	 * Grows but never shrinks, so cells made for a longer list are reused after the list gets
	 * shorter.
	 */
	private final ArrayList<HomeProduct3View> mCells = new ArrayList<HomeProduct3View>();

	HomeProductRowView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(0xFFFFFFFF);
	}

	@Override
	public void draw(HomeSection data) {
	}

	@Override
	public void bind(HomeSection data, int position, int adapterCount) {
		// A missing body or item list returns early, leaving the cells as last bound.
		ArrayList<HomeSectionItem> items = data.mBody == null ? null : data.mBody.mItems;
		if (items == null) {
			return;
		}
		while (mCells.size() < items.size()) {
			HomeProduct3View cell = new HomeProduct3View(getContext());
			addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mCells.add(cell);
		}
		// Spare cells turn GONE and free their width: after four items, a bind of three leaves
		// three cells sharing the row in thirds.
		for (int i = 0; i < mCells.size(); i++) {
			mCells.get(i).setVisibility(i < items.size() ? VISIBLE : GONE);
			if (i < items.size()) {
				mCells.get(i).bind(data.mViewType, items.get(i));
			}
		}
	}
}
