/*
 * Contract for adapter item handlers: accept or refuse an item, name its sub view type, then
 * create, bind and get attach/detach calls for holders of that sub type.
 */
package com.xiaomi.shop.view.multitype;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface IItemHandler<VH extends RecyclerView.ViewHolder> {
    @NonNull
    VH onCreateViewHolder( @NonNull Context context, @NonNull ViewGroup parent, int subViewType);

    boolean canHandleItem(Object item);

    /**
     * Result must fit in [0, 0xffffff] or MultiTypeAdapter throws.
     */
    int getViewType(Object item);

    void onBindViewHolder(@NonNull VH viewHolder,  Object item, int viewSubType, int position);

    void onViewAttachedToWindow(@NonNull VH viewHolder, int viewSubType);

    void onViewDetachedFromWindow(@NonNull VH viewHolder, int viewSubType);
}
