package com.xiaomi.shop2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

/** A list adapter over an array of items: newView makes a row for an item, bindView fills it. */
public abstract class ArraysAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<T> mItems = new ArrayList<T>();

    public ArraysAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void add(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View view = convertView != null ? convertView : newView(position, item, parent);
        bindView(view, position, item);
        return view;
    }

    /** Whether the rows' exposure is logged for this list; lists that log it themselves say no. */
    protected boolean uploadExposeLog() {
        return true;
    }

    protected abstract View newView(int position, T data, ViewGroup parent);

    protected abstract void bindView(View view, int position, T data);
}
