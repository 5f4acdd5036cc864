/*
 * Supplies the cells of the share-target grid: each SnsInfo in the list becomes one inflated grid
 * cell showing its name and icon. A ViewHolder is cached on each view so the two child lookups
 * happen once per view rather than on every bind.
 */
package com.xiaomi.shop.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;

import java.util.ArrayList;
import java.util.List;

class AlertAdapter extends BaseAdapter {

    private List<SnsInfo> items;
    private Context context;

    /**
     * A null or empty list is replaced with a new empty list, so getCount and getItem never touch
     * null. A non-empty list is kept by reference, so later changes to it show up in the adapter.
     */
    public AlertAdapter(Context con, ArrayList<SnsInfo> list) {
        if (list == null || list.size() == 0) {
            this.items = new ArrayList<SnsInfo>();
        } else {
            this.items = list;
        }

        this.context = con;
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
        // Item ids are not used here; every position returns 0.
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        SnsInfo info = (SnsInfo) getItem(position);
        // A fresh view gets a holder stored as its tag, and a recycled view reads that holder
        // back. Both branches rebind the text and image, so a reused cell never keeps the previous
        // item's content.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.sns_dialog_grid_item, parent, false);
            holder.text = (TextView) view.findViewById(R.id.sns_name);
            holder.img = (ImageView) view.findViewById(R.id.sns_img);
            holder.text.setText(info.mSnsName);
            holder.img.setImageResource(info.mSnsImageId);
            view.setTag(holder);
        } else {
            view = convertView;
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.text.setText(info.mSnsName);
            holder.img.setImageResource(info.mSnsImageId);
        }

        return view;
    }

    static class ViewHolder {
        TextView text;
        ImageView img;
    }

}
