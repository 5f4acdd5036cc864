package com.xiaomi.view.type2.widget;

import android.content.Context;

import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeThemeConstant;

/**
 * Coupon header ("list_header_coupon"): view.type's header, bound from this card set's sections
 * with this set's placeholder; a tap opens the coupon's item through this set's HomeThemeItemClick.
 */
public class HomeHeaderCoupon extends com.xiaomi.view.type.widget.HomeHeaderCoupon implements IHomeItemView {

    public HomeHeaderCoupon(Context context, long responseLocalTime) {
        super(context, responseLocalTime);
    }

    @Override
    public void bind(HomeSection data, int position) {
        bindItems(data.mBody == null ? null : data.mBody.mItems, data.mBody == null ? 0 : data.mBody.mHeight,
                HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
    }

    @Override
    protected void onItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }
}
