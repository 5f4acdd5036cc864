/*
 * Binds a price-only block. The constructor looks up the price, price_qi and market price views
 * inside the given parent once and applies the price font. setContent then hands those views with
 * each item to PriceRegUtils.
 */
package com.xiaomi.view.type2.widget;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.utils.PriceRegUtils;

/**
 * @Description: 只有价钱的样式
 */
public class ViewHelperOnlyPrice {

    private TextView tv_productPrice;
    private TextView tv_productPriceQi;
    private TextView tv_productMarketPrice;

    public ViewHelperOnlyPrice(View parent){
        createView(parent);
    }

    /**
     * The parent must contain these ids, since the price view is used right after its lookup.
     */
    private void createView(View parent){
        tv_productPrice = (TextView) parent.findViewById(R.id.tv_viewhelper_price);
        tv_productPrice.setTag(67108864, Boolean.TRUE);
        tv_productPriceQi = (TextView) parent.findViewById(R.id.tv_viewhelper_price_qi);
        tv_productMarketPrice = (TextView) parent.findViewById(R.id.tv_viewhelper_marketprice);

        FontUtils.bindPrice(tv_productPrice);
        FontUtils.bindPrice(tv_productMarketPrice);
    }

    public void setContent(HomeSectionItem sectionItem){
        PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice, tv_productPriceQi, sectionItem);
    }
}
