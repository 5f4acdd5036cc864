/*
 * Adds two category row types, chosen by a section's view type, and passes every other type to the
 * home theme adapter.
 */
package com.xiaomi.shop2.widget.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.widget.home.HomeThemeListAdapter;

public class CategoryListAdapter extends HomeThemeListAdapter {
	public CategoryListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View newView(int position, HomeSection data, ViewGroup parent) {
		String currentDrawType = data.mViewType;
		View view = null;
		// equals is called on the literal, so a null mViewType matches neither type and reaches
		// super.newView.
		if ("category_title".equals(currentDrawType))
			view = new CategoryTitleView(getContext());
		else if ("category_group".equals(currentDrawType))
			view = new CategoryGroupView(getContext());
		if (view == null) {
			view = super.newView(position, data, parent);
		}
		return view;
	}
}
