package com.xiaomi.view.type2.widget;

import android.content.Context;

import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeSection;

/**
 * Label row ("list_label"): view.type's row, bound from this card set's sections; a tap opens the
 * item through this set's HomeThemeItemClick.
 */
public class HomeLabelView extends com.xiaomi.view.type.widget.HomeLabelView implements IHomeItemView {

    public HomeLabelView(Context context) {
        super(context);
    }

    @Override
    public void bind(HomeSection data, int position) {
        bindItems(data.mBody == null ? null : data.mBody.mItems);
    }

    @Override
    protected void onItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
