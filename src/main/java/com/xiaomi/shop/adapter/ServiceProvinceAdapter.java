/*
 * Lists service provinces and can move the province matching a given name to the top of the list
 * with a suffix appended.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ServiceProvinceInfo;
import com.xiaomi.shop.ui.ServiceProvinceListItem;

public class ServiceProvinceAdapter extends BaseDataAdapter<ServiceProvinceInfo> {

	public ServiceProvinceAdapter(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, ServiceProvinceInfo data, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.service_provincelist_item, parent, false);
	}

	@Override
	public void bindView(View view, int position, ServiceProvinceInfo data) {
		if(view instanceof ServiceProvinceListItem) {
			((ServiceProvinceListItem) view).bind(data);
			view.setTag(data);
		}
	}

	/**
	 * Matches the Chinese province name exactly; the first match is removed, gets gpsName appended
	 * and is reinserted at index 0. Breaking right away keeps the for-each from iterating the
	 * changed list. An empty list or an empty provinceName returns without refreshing, and a miss
	 * still refreshes.
	 */
	public void updateProvinceName(String provinceName,String gpsName) {
		if(mData == null || mData.size() <=0 || TextUtils.isEmpty(provinceName)) {
			return;
		}
		mDataValid = true;
		for(ServiceProvinceInfo serviceProvinceInfo : mData) {
			if(TextUtils.equals(serviceProvinceInfo.getProvinceNameCn(),provinceName)) {
				mData.remove(serviceProvinceInfo);
				serviceProvinceInfo.setProvinceNameCn(serviceProvinceInfo.getProvinceNameCn()+gpsName);
				mData.add(0,serviceProvinceInfo);
				break;
			}
		}
		notifyDataSetChanged();
	}
}
