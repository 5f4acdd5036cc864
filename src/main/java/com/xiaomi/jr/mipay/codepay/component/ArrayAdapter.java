/*
 * Base list adapter that holds a List and leaves view creation and binding to subclasses: getView
 * reuses a recycled view when one is given, otherwise calls newView, then calls bindView.
 * updateData replaces or appends the data and notifies attached list views.
 */
package com.xiaomi.jr.mipay.codepay.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ArrayAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Null means no data, and getCount then reports 0; the list passed in is kept by reference,
     * not copied.
     */
    protected List<T> mData;

    public ArrayAdapter(Context context) {
        mContext = context;
        mData = null;
    }

    /**
     * Update NEW list
     */
    public void updateData(List<T> newData) {
        if (newData != null) {
            mData = newData;
            notifyDataSetChanged();
        } else {
            // A null list invalidates the data set instead of reporting a change.
            mData = null;
            notifyDataSetInvalidated();
        }
    }

    /**
     * A null list is ignored without notification; otherwise it is adopted as is when there is no
     * data, or added to the end of the existing list, which must support addAll.
     */
    public void updateData(List<T> newData, boolean append) {
        if (newData == null) {
            return;
        }
        if (mData == null) {
            mData = newData;
        } else {
            mData.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return (mData != null) ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= getCount()) {
            throw new IllegalStateException("couldn't get view at this position " + position);
        }
        return (mData != null) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow its item when the list changes.
        return mData != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mData == null) {
            throw new IllegalStateException("this should only be called when the data is valid");
        }
        if (position < 0 || position >= mData.size()) {
            throw new IllegalStateException("couldn't get view at this position " + position);
        }
        T item = mData.get(position);
        View v;
        if (convertView == null) {
            v = newView(mContext, position, item, parent);
        } else {
            v = convertView;
        }
        bindView(v, position, item);
        return v;
    }

    public abstract View newView(Context context, int position, T item, ViewGroup parent);

    public abstract void bindView(View view, int position, T item);
}
