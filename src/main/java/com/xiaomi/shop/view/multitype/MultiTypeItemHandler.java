/*
 * Item handler that routes items to view delegates by a string key from an ITypeGetter. Each
 * registered string maps to the delegate's index in the list, and that index serves as the sub
 * view type, so creating, binding and attach/detach all pick the delegate by direct list lookup.
 * It accepts only items whose key has been registered.
 */
package com.xiaomi.shop.view.multitype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeItemHandler implements IItemHandler {
    private List<IViewDelegate> mViewDelegates = new ArrayList<>();
    private Map<String, Integer> mTypeIndexMap = new HashMap<>();

    private ITypeGetter mTypeGetter;

    public MultiTypeItemHandler(ITypeGetter typeGetter) {
        mTypeGetter = typeGetter;
    }

    /**
     * Example: registering "a" then "b" gives indexes 0 and 1; registering "a" again points it at
     * index 2 and leaves the first delegate unreachable.
     */
    public void addViewTypeDelegate(String type, IViewDelegate viewDelegate) {
        mTypeIndexMap.put(type, mViewDelegates.size());
        mViewDelegates.add(viewDelegate);
    }

    @Override
    public boolean canHandleItem(Object item) {
        String type = getStringType(item);
        if (mTypeIndexMap.containsKey(type))
            return true;

        return false;
    }

    private String getStringType(Object item) {
        // With no type getter every item's key is null, and HashMap allows a null key.
        return mTypeGetter != null ? mTypeGetter.getType(item) : null;
    }

    @Override
    public int getViewType(Object item) {
        String stringType = getStringType(item);

        return getTypeIndex(stringType);
    }

    /**
     * A key not yet in the map is stored with the next index, equal to the map's current size.
     */
    private int getTypeIndex(String type) {
        if (!mTypeIndexMap.containsKey(type)) {
            mTypeIndexMap.put(type, mTypeIndexMap.size());
        }

        return mTypeIndexMap.get(type);
    }

    private IViewDelegate getViewTypeDelegate(int type) {
        return mViewDelegates.get(type);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int subViewType) {
        View v = getViewTypeDelegate(subViewType).onCreateView(context, parent);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object item, int viewSubType, int position) {
        getViewTypeDelegate(viewSubType).onBindView(viewHolder.itemView, item, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder, int viewSubType) {
        getViewTypeDelegate(viewSubType).onAttachToWindow(viewHolder.itemView);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder, int viewSubType) {
        getViewTypeDelegate(viewSubType).onDetachFromWindow(viewHolder.itemView);
    }

}
