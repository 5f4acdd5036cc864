/*
 * Base class in which each page is a new view from newView, filled by bindView and added to the
 * container. The view itself is the page's key object: isViewFromObject matches on it and
 * destroyItem removes it. getItemPosition always answers POSITION_NONE, so every updateData call
 * makes the pager drop and rebuild all its pages.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** Pager adapter of the legacy screens: one page a data item, made by newView, filled by bindView. */
public abstract class BasePageAdapter<T> extends PagerAdapter {
    protected Context mContext;
    protected ArrayList<T> mData = new ArrayList<T>();

    public BasePageAdapter(Context context) {
        mContext = context;
    }

    public void updateData(ArrayList<T> data) {
        // A null list becomes an empty one, so getCount returns 0.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public T getData(int position) {
        // There is no bounds check; an out-of-range position throws.
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T data = getData(position);
        View view = newView(mContext, data, container);
        bindView(view, position, data);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public abstract View newView(Context context, T data, ViewGroup parent);

    public abstract void bindView(View view, int position, T data);
}
