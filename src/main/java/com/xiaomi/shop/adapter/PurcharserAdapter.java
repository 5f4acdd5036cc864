/*
 * Binds purchase options into a list drawn as a single-choice radio group. Only the checked
 * position gets a pressed background, and each row's shape depends on whether it is first, last,
 * in the middle or alone. setChecked stores the position and redraws every row. getMobile returns
 * the first item not marked as change style.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.PurcharserInfo;
import com.xiaomi.shop.ui.PurcharserListItem;
import com.xiaomi.shop.util.LogUtil;

public class PurcharserAdapter extends BaseDataAdapter<PurcharserInfo> {
	private static final String TAG = "PurcharserAdapter";

	/**
	 * -1 means nothing is checked, since no row position equals it.
	 */
	private int mCheckedPosition = -1;

	public PurcharserAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, PurcharserInfo data, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.purcharser_list_item, parent, false);
	}

	@Override
	public void bindView(View view, int position, PurcharserInfo data) {
		// Rows that are not PurcharserListItem views are left unbound.
		if (view instanceof PurcharserListItem) {
			bindRadioBackground(view, position, (position == mCheckedPosition));
			((PurcharserListItem) view).bind(data);
			LogUtil.d(TAG, Boolean.toString(data.getIsCos()));
		}
	}

	/**
	 * Left empty because bindView sets each row's background itself.
	 */
	@Override
	protected void bindBackground(View view, int position) {
	}

	public void setChecked(int position) {
		mCheckedPosition = position;
		notifyDataSetChanged();
	}

	public PurcharserInfo getMobile() {
		for (PurcharserInfo product : getData()) {
			if (!product.getIsChangeStyle()) {
				return product;
			}
		}

		return null;
	}

	public void bindRadioBackground(View view, int position, boolean chooseOne) {
		final int normalBackground;
		// Example with three items: position 0 takes the up shape, 2 the bottom and 1 the middle.
		// A lone item uses the single shape when checked but the plain middle shape when not.
		if (getCount() == 1) {
			normalBackground = chooseOne ? R.drawable.radiobutton_single_bg
					: R.drawable.radiobutton_middle_bg_n;
		} else if (position == 0) {
			normalBackground = chooseOne ? R.drawable.radiobutton_up_bg_p
					: R.drawable.radiobutton_up_bg_n;
		} else if (position == getCount() - 1) {
			normalBackground = chooseOne ? R.drawable.radiobutton_bottom_bg_p
					: R.drawable.radiobutton_bottom_bg_n;
		} else {
			normalBackground = chooseOne ? R.drawable.radiobutton_middle_bg_p
					: R.drawable.radiobutton_middle_bg_n;
		}

		view.setBackgroundResource(normalBackground);
	}
}
