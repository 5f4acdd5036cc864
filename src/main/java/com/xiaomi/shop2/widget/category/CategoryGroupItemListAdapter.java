/*
 * Adapter for a grid of HomeSectionItem entries that builds each cell as a CategoryGroupItemView
 * and binds the item into it.
 */
package com.xiaomi.shop2.widget.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop2.adapter.ArraysAdapter;
import com.xiaomi.shop2.entity.HomeSectionItem;

public class CategoryGroupItemListAdapter extends ArraysAdapter<HomeSectionItem> {

    public CategoryGroupItemListAdapter(Context context) {
        super(context);
    }

    /**
     * The cast holds because every row comes from newView below, which always returns a
     * CategoryGroupItemView.
     */
    @Override
    public void bindView(View convertView, int row, HomeSectionItem data) {
        ((CategoryGroupItemView)convertView).bind(data);
    }

    @Override
    protected View newView(int row, HomeSectionItem data, ViewGroup parent) {
        return new CategoryGroupItemView(getContext());
    }
}
