/*
 * Adapts view.type's sale row to this card set. bind passes the section's view type and items, or
 * null items when the body is missing, to the parent. The overrides supply HomeProduct3View cells.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.view.View;

import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeSection;

/**
 * Recommended sale row ("recommend_list1"): view.type's row, bound from this card set's sections
 * with this set's product cells.
 */
public class HomeProductSaleView extends com.xiaomi.view.type.widget.HomeProductSaleView implements IHomeItemView {

    public HomeProductSaleView(Context context) {
        super(context);
    }

    @Override
    public void bind(HomeSection data, int position) {
        bindItems(data.mViewType, data.mBody == null ? null : data.mBody.mItems);
    }

    @Override
    protected View newCell() {
        // bindCell casts to HomeProduct3View, so this must keep returning that type.
        return new HomeProduct3View(getContext());
    }

    @Override
    protected void bindCell(View cell, String viewType, HomeSectionItem item) {
        ((HomeProduct3View) cell).bind(viewType, item);
    }
}
