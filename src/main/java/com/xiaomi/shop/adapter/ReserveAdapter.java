/*
 * Binds reservation options with the same row layout as the purchase list. Checked state lives on
 * each PurcharserInfo rather than in a single position, so several items can be checked at once.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.PurcharserInfo;
import com.xiaomi.shop.ui.PurcharserListItem;

public class ReserveAdapter extends BaseDataAdapter<PurcharserInfo> {
	private static final String TAG = "ReserveAdapter";

	public ReserveAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, PurcharserInfo data, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.purcharser_list_item, parent, false);
	}

	@Override
	public void bindView(View view, int position, PurcharserInfo data) {
		if (view instanceof PurcharserListItem) {
			((PurcharserListItem) view).bind(data);
		}

	}

	/**
	 * Returns the first item not marked as change style, or null when there is none.
	 */
	public PurcharserInfo getMobile() {
		for (PurcharserInfo product : getData()) {
			if (!product.getIsChangeStyle()) {
				return product;
			}
		}

		return null;
	}

	public void setChecked(int position, boolean checked) {
		PurcharserInfo info = getItem(position);
		// The flag is written on the item object itself, so it persists across rebinding and is
		// seen by anything holding the same item.
		info.mChecked = checked;
		notifyDataSetChanged();
		
	}
}
