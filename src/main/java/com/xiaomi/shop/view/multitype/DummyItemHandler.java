/*
 * Fallback item handler that accepts any item, reports sub view type 0 and shows an empty plain
 * View; the adapter uses it when no registered handler accepts an item, and its bind and
 * attach/detach hooks do nothing.
 */
package com.xiaomi.shop.view.multitype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DummyItemHandler implements IItemHandler {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int subViewType) {
        return new SimpleViewHolder(new View(context));
    }

    @Override
    public boolean canHandleItem(Object item) {
        // Always true, so as the last resort it guarantees getItemViewType always finds a handler.
        return true;
    }

    @Override
    public int getViewType(Object item) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Object item, int viewSubType, int position) {

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder, int viewSubType) {

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder, int viewSubType) {

    }
}
