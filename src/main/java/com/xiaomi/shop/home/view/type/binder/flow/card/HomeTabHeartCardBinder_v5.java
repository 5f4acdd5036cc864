/*
 * Binds the common card for the "homev5_like_card" view type, with the inherited mShowClose flag
 * turned off and the item view given a fixed "#FFF8F8F8" background before the shared binding
 * runs.
 */
package com.xiaomi.shop.home.view.type.binder.flow.card;

import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;
import com.xiaomi.view.type.model.HomeSectionItem;

@ViewType("homev5_like_card")
public class HomeTabHeartCardBinder_v5 extends HomeTabCommonCardBinder {
    public HomeTabHeartCardBinder_v5(HomeTabPageFragment fragment) {
        super(fragment);
        this.mShowClose = false;
    }

    @Override
    protected void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSectionItem item) {
        // The background is applied on every bind, so a recycled holder gets it again before
        // super.onBindData fills in the card.
        setBackgroundColor(holder.itemView, "#FFF8F8F8");
        super.onBindData(holder, position, item);

    }
}
