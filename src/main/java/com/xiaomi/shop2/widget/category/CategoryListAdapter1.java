/*
 * Lists section items so that every position gets a CategoryItemView, which bindView then fills
 * with that position's item.
 */
package com.xiaomi.shop2.widget.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop2.adapter.ArraysAdapter;
import com.xiaomi.shop2.entity.HomeSectionItem;

public class CategoryListAdapter1 extends ArraysAdapter<HomeSectionItem> {

	public CategoryListAdapter1(Context context) {
		super(context);
	}

	@Override
	protected View newView(int position, HomeSectionItem data, ViewGroup parent) {
		return new CategoryItemView(getContext());
	}

	/**
	 * The cast holds because newView here creates no other kind of view.
	 */
	@Override
	public void bindView(View view, int position, HomeSectionItem data) {
		((CategoryItemView) view).bind(data);
	}
}
