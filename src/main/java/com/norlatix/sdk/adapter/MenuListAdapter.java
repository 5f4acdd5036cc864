/*
 * Adapts a list of menu entries for a ListView. It keeps its own copy of the entries, reports each
 * entry's mItemId as the row id, and draws each row as a padded TextView showing the title.
 */
package com.norlatix.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatix.sdk.app.MenuData;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles of the page's menu entries, one text row each.
 */
public class MenuListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<MenuData> mData = new ArrayList<>();

    public MenuListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the list into the adapter's own list, so later changes to the caller's list are not
     * seen; a null list clears all rows.
     */
    public void setData(List<MenuData> list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MenuData getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's own mItemId, not its position, so a click listener's id
        // argument is the id the page gets back.
        return mData.get(position).mItemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // Converts 12 dp to pixels; for example, density 2.0 gives 24 px on every side.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(getItem(position).mTitle);
        return view;
    }
}
