/*
 * Fills a small block with a title and a price for a home item. The constructor looks up the title
 * and the price views inside a nested price layout and applies the price font. setContent sets the
 * name as plain text and passes the price views with the item to PriceRegUtils.
 */
package com.xiaomi.view.type2.widget;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.utils.PriceRegUtils;

/**
 * @Description: 小图上边，下边是标题。标价
 */
public class ViewHelperTPSmallPic {

    private View layout_home_pic_content_bottom;

    private TextView tv_productName;

    private TextView tv_productPrice;
    private TextView tv_productPriceQi;
    private TextView tv_productMarketPrice;

    public ViewHelperTPSmallPic(View parent){
        createView(parent);
    }

    private void createView(View p){
        layout_home_pic_content_bottom = p.findViewById(R.id.viewhelper_small_tp_rootview);

        tv_productName = (TextView)layout_home_pic_content_bottom.findViewById(R.id.viewhelper_small_tp_title);

        View view = layout_home_pic_content_bottom.findViewById(R.id.layout_viewhelper_small_tp_price);
        tv_productPrice = (TextView) view.findViewById(R.id.tv_viewhelper_price);
        tv_productPrice.setTag(67108864, Boolean.TRUE);
        tv_productPriceQi = (TextView) view.findViewById(R.id.tv_viewhelper_price_qi);
        tv_productMarketPrice = (TextView) view.findViewById(R.id.tv_viewhelper_marketprice);

        FontUtils.bindPrice(tv_productPrice);
        FontUtils.bindPrice(tv_productMarketPrice);
    }

    public void setContent(HomeSectionItem sectionItem){
        // Unlike ViewHelperTCPSmallPic, the name is set as given, without HTML parsing.
        tv_productName.setText(sectionItem.mProductName);
        PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice, tv_productPriceQi, sectionItem);
    }

}
