/*
 * Builds each page on demand from mData and tracks the live pages by position, so callers can
 * reach a page's view. instantiateItem creates, binds and adds a view, then records it;
 * destroyItem removes it from the container and from the map. updateData replaces the list and
 * notifies the pager.
 */
package com.xiaomi.shop2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pages of a ViewPager from a list: newView makes a page for an item, bindView fills it; a
 * page leaves the pager when it is destroyed.
 */
public abstract class BasePageAdapter<T> extends PagerAdapter {
    protected Context mContext;
    public ArrayList<T> mData = new ArrayList<T>();
    /** The pages the pager holds now, by position. */
    private HashMap<Integer, View> mViews = new HashMap<Integer, View>();

    public BasePageAdapter(Context context) {
        mContext = context;
    }

    public void updateData(ArrayList<T> data) {
        // Null becomes an empty list so getCount and getData work without a null check. The given
        // list itself is held, so later changes to it show here.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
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
        // A newer page at the same position replaces the older entry in the map.
        mViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removes the entry only if it still points to this page. Destroying an old page after a
        // newer one took its position therefore keeps the newer entry.
        if (mViews.get(position) == object) {
            mViews.remove(position);
        }
    }

    public View getItemView(int position) {
        return mViews.get(position);
    }

    public HashMap<Integer, View> getAllViews() {
        return mViews;
    }

    public abstract View newView(Context context, T data, ViewGroup parent);

    public abstract void bindView(View view, int position, T data);
}
