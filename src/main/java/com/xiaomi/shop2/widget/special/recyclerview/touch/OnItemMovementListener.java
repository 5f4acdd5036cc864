package com.xiaomi.shop2.widget.special.recyclerview.touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 用于手指触摸事件
 */
public interface OnItemMovementListener {

    /**
     * Direction flags are separate bits, so combine them with bitwise OR; INVALID (0) enables
     * none.
     */
    int INVALID = 0;
    int UP = 0x1;
    int DOWN = 0x1 << 1;
    int LEFT = 0x1 << 2;
    int RIGHT = 0x1 << 3;

    /**
     * Should return a composite flag which defines the enabled move directions in each state
     *
     */
    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

}
