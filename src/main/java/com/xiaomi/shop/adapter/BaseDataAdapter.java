/*
 * Base class that subclasses fill in with newView and bindView. updateData swaps the list and
 * marks it valid, and getCount and getItem report nothing until a valid list arrives. getView
 * reuses convertView or calls newView, then runs bindView and then bindBackground. Because of that
 * order, the position-based background replaces any background set in bindView, unless a subclass
 * overrides bindBackground.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xiaomi.shop.R;

import java.util.ArrayList;

/**
 * List adapter of the legacy screens: holds the rows' data, makes a row with newView and fills
 * it with bindView; rows get the top/middle/bottom list background by position.
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected ArrayList<T> mData = new ArrayList<T>();
    /**
     * False until a non-null list is given; a null list sets it back to false and invalidates the
     * list.
     */
    protected boolean mDataValid;

    public BaseDataAdapter(Context context) {
        mContext = context;
    }

    public void updateData(ArrayList<T> data) {
        if (data == null) {
            mData = new ArrayList<T>();
            mDataValid = false;
            notifyDataSetInvalidated();
        } else {
            // The list is kept as given, not copied, so later changes by the caller show up at the
            // next notify.
            mData = data;
            mDataValid = true;
            notifyDataSetChanged();
        }
    }

    public ArrayList<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mDataValid && mData != null ? mData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mDataValid && mData != null && position >= 0 && position < mData.size()
                ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads mData directly, relying on the list view asking only for positions below getCount.
        T data = mData.get(position);
        View view = convertView != null ? convertView : newView(mContext, data, parent);
        bindView(view, position, data);
        bindBackground(view, position);
        return view;
    }

    public abstract View newView(Context context, T data, ViewGroup parent);

    public abstract void bindView(View view, int position, T data);

    protected void bindBackground(View view, int position) {
        int count = getCount();
        int res;
        // With a count of 3, position 0 gets the top background, 1 the middle and 2 the bottom; a
        // single row gets the single background.
        if (count == 1) {
            res = R.drawable.list_item_single_bg;
        } else if (position == 0) {
            res = R.drawable.list_item_top_bg;
        } else if (position == count - 1) {
            res = R.drawable.list_item_bottom_bg;
        } else {
            res = R.drawable.list_item_middle_bg;
        }
        view.setBackgroundResource(res);
    }
}
