/*
 * Shows repair progress records as detail rows and tags each row with its record, so the record
 * can be read back from the view with getTag.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.RepairProgressInfo;
import com.xiaomi.shop.ui.RepairProgressDetailItem;

public class RepairProgressAdapter extends BaseDataAdapter<RepairProgressInfo> {

	public RepairProgressAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, RepairProgressInfo data,
			ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.repair_progress_detail_item,
				parent, false);
	}

	@Override
	public void bindView(View view, int position, RepairProgressInfo data) {
		if(view instanceof RepairProgressDetailItem) {
			((RepairProgressDetailItem) view).bind(data);
			view.setTag(data);
		}
		
	}

	/**
	 * Left empty, so repair rows get no position-based background from this hook.
	 */
	@Override
	protected void bindBackground(View view, int position) {
	}

}
