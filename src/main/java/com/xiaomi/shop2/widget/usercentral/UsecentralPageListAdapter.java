/*
 * User centre list adapter. It adds service entry rows with a divider flag and top and bottom
 * shadow rows, and passes every other view type to CategoryListAdapter.
 */
package com.xiaomi.shop2.widget.usercentral;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.widget.category.CategoryListAdapter;
import com.xiaomi.shop2.widget.home.HomeShadowBottomView;
import com.xiaomi.shop2.widget.home.HomeShadowTopVIew;

public class UsecentralPageListAdapter extends CategoryListAdapter {

	public UsecentralPageListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View newView(int position, HomeSection data, ViewGroup parent) {
		String currentDrawType = data.mViewType;
		View view = null;
		if ("service_enter_item".equals(currentDrawType)) {
			// The divider choice is fixed when the view is created, from the items around this
			// position at that moment.
			view = new UserEnterItemView(getContext(), checkShowLine(data,
					position));
		} else if ("shadow_top".equals(currentDrawType)) {
			view = new HomeShadowTopVIew(getContext());
		} else if ("shadow_bottom".equals(currentDrawType)) {
			view = new HomeShadowBottomView(getContext());
		}
		if (view == null) {
			view = super.newView(position, data, parent);
		}
		return view;
	}

	// A divider is shown only when the next item is also a service entry.
	public boolean checkShowLine(HomeSection data, int position) {
		// The last position, or any beyond it, never gets a divider; with 5 items, position 4
		// returns false.
		if (position >= (getCount() - 1)) {
			return false;
		}
		if (position + 1 >= getCount()) {
			return true;
		}
		// Reaching this line means position + 1 is less than getCount, so the next item exists.
		String type = getItem(position + 1).mViewType;
		if ("service_enter_item".equals(type)) {
			return true;
		}
		return false;
	}
}
