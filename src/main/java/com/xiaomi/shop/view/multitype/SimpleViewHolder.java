/*
 * Plain ViewHolder wrapping the given view with no extra state; handlers work on its itemView
 * directly.
 */
package com.xiaomi.shop.view.multitype;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
