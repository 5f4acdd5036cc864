/*
 * A RecyclerView holder whose row view is the binding's root; it keeps the binding so an adapter
 * can set its variables when it rebinds the row.
 */
package com.xiaomi.jr.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

/**
 * A list row held by its data binding.
 */
public class BindingViewHolder extends RecyclerView.ViewHolder {
    private final ViewDataBinding binding;

    public BindingViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
