/*
 * Supplies the cells of the share dialog's grid. Each SnsInfo becomes one inflated item showing
 * its name and icon, and views scrolled off screen are reused through a ViewHolder kept in the
 * view's tag.
 */
package com.xiaomi.shop2.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop2.R;

import java.util.ArrayList;
import java.util.List;

class AlertAdapter extends BaseAdapter {
	private List<SnsInfo> items;
	private Context context;

	public AlertAdapter(Context c, ArrayList<SnsInfo> listInfo) {
		// A null or empty list becomes a fresh empty list, so getCount and getItem never touch
		// null; otherwise the caller's own list object is kept.
		if (listInfo == null || listInfo.size() == 0) {
			items = new ArrayList<SnsInfo>();
		} else {
			items = listInfo;
		}
		context = c;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; SnsAlert routes clicks by position, not by id.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SnsInfo info = (SnsInfo) getItem(position);
		View v;
		ViewHolder holder;
		// Only a fresh view needs inflating and view lookups; a recycled one already carries its
		// holder from setTag.
		if(convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.sns_dialog_grid_item, parent, false);
			holder.text = (TextView) v.findViewById(R.id.sns_name);
			holder.img = (ImageView) v.findViewById(R.id.sns_img);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		holder.text.setText(info.mSnsName);
		holder.img.setImageResource(info.mSnsImageId);
		return v;
	}

	static class ViewHolder {
		TextView text;
		ImageView img;
	}
}
