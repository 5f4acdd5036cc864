package com.dorleno.ypdbanner.adapter;

import android.view.ViewGroup;

/**
 * What a banner adapter makes and binds: one holder per page.
 */
public interface YPDIViewHolder<T, VH> {
    VH onCreateHolder(ViewGroup parent, int viewType);

    void onBindView(VH holder, T data, int realPosition, int realCount);
}
