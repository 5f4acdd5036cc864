/*
 * Displays service station details, one inflated detail row per station, each tagged with its
 * station data so it can be read back through getTag.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ServiceStationInfo;
import com.xiaomi.shop.ui.ServiceStationDetailItem;

public class ServiceStationAdapter extends BaseDataAdapter<ServiceStationInfo> {

	public ServiceStationAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, ServiceStationInfo data,
			ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.service_station_detail_item,
				parent, false);
	}

	@Override
	public void bindView(View view, int position, ServiceStationInfo data) {
	    if (view instanceof ServiceStationDetailItem) {
            ((ServiceStationDetailItem) view).bind(data);
            view.setTag(data);
        }
	}

	/**
	 * No-op, so station rows receive no position-based background through this hook.
	 */
	@Override
	protected void bindBackground(View view, int position) {
	}
	
	
}
