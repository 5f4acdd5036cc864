// Stand-in for the supportlite library's ImmersionMenuAdapter (com.miui.supportlite, not
// served): the visible items of a menu, one title row each.
package com.miui.supportlite.internal.view.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ImmersionMenuAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<MenuItem> mItems = new ArrayList<>();

    public ImmersionMenuAdapter(Context context, Menu menu) {
        mContext = context;
        update(menu);
    }

    public void update(Menu menu) {
        mItems.clear();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    mItems.add(menu.getItem(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        view.setText(getItem(position).getTitle());
        view.setEnabled(getItem(position).isEnabled());
        return view;
    }
}
