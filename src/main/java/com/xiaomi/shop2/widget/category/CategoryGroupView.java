/*
 * Home-list row that shows a section's items in a grid whose cells come from
 * CategoryGroupItemListAdapter. init inflates the layout, sets the grid spacing and attaches the
 * adapter; bind then replaces the adapter's contents with the section's items.
 */
package com.xiaomi.shop2.widget.category;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.widget.home.IHomeItemView;

public class CategoryGroupView extends RelativeLayout implements IHomeItemView{

    private GridView mGridView;
    private CategoryGroupItemListAdapter mAdapter;

    public CategoryGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    public CategoryGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public CategoryGroupView(Context context) {
        super(context);

        init(context, null ,0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.listitem_category_group, this);

        mGridView = (GridView) findViewById(R.id.listitem_category_gridview);
        // Spacing is given in dp and converted to pixels: 10.5 dp between columns and none between
        // rows.
        mGridView.setHorizontalSpacing(DensityUtil.dip2px(10.5f));
        mGridView.setVerticalSpacing(DensityUtil.dip2px(0.f));
        mAdapter = new CategoryGroupItemListAdapter(getContext());
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void draw(HomeSection data) {

    }

    @Override
    public void bind(HomeSection data, int idx, int count) {
        // If the section, its body or its item list is null, the grid keeps the items from the
        // previous bind rather than being emptied.
        if (data != null && data.mBody != null && data.mBody.mItems != null) {
            mAdapter.clear();
            mAdapter.addAll(data.mBody.mItems);
        }
    }
}
