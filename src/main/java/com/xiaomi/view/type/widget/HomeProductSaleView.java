package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;

/**
 * Recommended sale row ("recommend_list1"): the items side by side as product cells; a cell's tap
 * opens its item.
 */
public class HomeProductSaleView extends LinearLayout implements IHomeItemView {

    private ArrayList<View> mProductViews = new ArrayList<View>();

    public HomeProductSaleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void draw(HomeSection data) {
    }

    @Override
    public void bind(HomeSection data, int position, int count) {
        bindItems(data.mViewType, data.mBody == null ? null : data.mBody.mItems);
    }

    /** bind's work, for the sections of both card sets (view.type2's row extends this one). */
    protected void bindItems(String viewType, ArrayList<HomeSectionItem> items) {
        if (items == null) {
            return;
        }
        // The cells are made on the first bind and rebuilt only when the item count changes.
        if (mProductViews.size() != items.size()) {
            removeAllViews();
            mProductViews.clear();
            for (int i = 0; i < items.size(); i++) {
                View view = newCell();
                addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                mProductViews.add(view);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            bindCell(mProductViews.get(i), viewType, items.get(i));
        }
    }

    /** A product cell; each card set has its own. */
    protected View newCell() {
        return new HomeProduct3View(getContext());
    }

    protected void bindCell(View cell, String viewType, HomeSectionItem item) {
        ((HomeProduct3View) cell).bind(viewType, item);
    }
}
