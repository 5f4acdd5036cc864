/*
 * Feeds a GridView with one cell per SnsInfo, each showing the entry's name and icon from the
 * sns_dialog_grid_item layout. SnsAlert builds the list and maps a clicked cell's position back to
 * a share action, so the order of the list decides what each cell does.
 */
package com.xiaomi.shop.shareapi.old;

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
    
    public AlertAdapter(Context context, ArrayList<SnsInfo> items) {
        // Null or empty input is replaced by a fresh empty list, so getCount returns 0 instead of
        // failing on null.
        if (items == null || items.size() == 0) {
            this.items = new ArrayList<SnsInfo>();
        } else {
            this.items = items;
        }
        this.context = context;
    }
    
    /*
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return items.size();
    }
    
    /*
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return items.get(position);
    }
    
    /*
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Every item reports id 0, so callers must rely on position, as SnsAlert does.
        return 0;
    }
    
    /*
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        SnsInfo info = (SnsInfo) getItem(position);
        ViewHolder holder;
        // Inflates the two child views and caches them only when no recycled view is given; a
        // recycled view brings its ViewHolder back through its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sns_dialog_grid_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.sns_name);
            holder.img = (ImageView) convertView.findViewById(R.id.sns_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(info.mSnsName);
        holder.img.setImageResource(info.mSnsImageId);
        return convertView;
    }
    
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    
    static class ViewHolder {
        TextView text;
        ImageView img;
    }
    
}
