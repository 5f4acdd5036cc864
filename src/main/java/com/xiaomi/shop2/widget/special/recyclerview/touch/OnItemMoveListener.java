/*
 * Callback contract for moving one list item onto another item's place and for dismissing an item.
 */
package com.xiaomi.shop2.widget.special.recyclerview.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemMoveListener {

    boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    void onItemDismiss(RecyclerView.ViewHolder target);
}
