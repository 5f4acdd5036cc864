/*
 * Adds the service entry row type to the category adapter; other view types go to
 * CategoryListAdapter and then on to its parent.
 */
package com.xiaomi.shop2.widget.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.widget.category.CategoryListAdapter;

import java.util.HashMap;

public class ServicePageListAdapter extends CategoryListAdapter {
	/**
	 * Starts empty, and setItemCounts replaces the whole reference. Each entry view created after
	 * that receives the current map.
	 */
	HashMap<String, Integer> vMapItems = new HashMap<String, Integer>();

	public ServicePageListAdapter(Context context) {
		super(context);
	}

	public void setItemCounts(HashMap<String, Integer> vItems) {
		vMapItems = vItems;
	}

	@Override
	protected View newView(int position, HomeSection data, ViewGroup parent) {
		String currentDrawType = data.mViewType;
		View view = null;
		if ("service_enter_item".equals(currentDrawType)) {
			view = new ServiceEnterItemView(getContext(), vMapItems);
		}
		if (view == null) {
			view = super.newView(position, data, parent);
		}
		return view;
	}
}
