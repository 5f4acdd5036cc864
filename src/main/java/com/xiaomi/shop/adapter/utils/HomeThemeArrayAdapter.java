/*
 * Gives each row of a card list a background that matches its place in the list, applied after the
 * base adapter has built or reused the row view.
 */
package com.xiaomi.shop.adapter.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;

public abstract class HomeThemeArrayAdapter<T> extends ArrayAdapter<T> {

	public HomeThemeArrayAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		bindBackground(position, v);
		return v;
	}

	/**
	 * Only runs on valid data. With 3 rows, row 0 gets the top card, row 1 the middle and row 2
	 * the bottom, while a lone row gets the single card.
	 */
	private void bindBackground(int position, View view) {
		if (mDataValid) {
			int count = getCount();
			if (1 == count) {
				view.setBackgroundResource(R.drawable.bg_card_single);
			} else if (position == 0) {
				view.setBackgroundResource(R.drawable.bg_card_top);
			} else if (position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.bg_card_bottom);
			} else {
				view.setBackgroundResource(R.drawable.bg_card_middle);
			}
		}
	}
}
