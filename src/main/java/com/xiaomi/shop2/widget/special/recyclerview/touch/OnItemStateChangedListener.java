/*
 * Reports when a list item's action state changes, passing one of the idle, swipe or drag codes
 * declared here.
 */
package com.xiaomi.shop2.widget.special.recyclerview.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 代表选择中事件
 */
public interface OnItemStateChangedListener {
    int ACTION_STATE_IDLE = 0;
    int ACTION_STATE_SWIPE = 1;
    int ACTION_STATE_DRAG = 2;

    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
