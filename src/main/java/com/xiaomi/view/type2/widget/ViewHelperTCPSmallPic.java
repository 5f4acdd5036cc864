/*
 * Fills a small block with a title, an optional brief and a price for a home item. Title and brief
 * are parsed as HTML, so any markup is rendered rather than shown as text. The brief view is
 * hidden when the brief is empty. The price views, found inside a nested price layout, are passed
 * to PriceRegUtils.
 */
package com.xiaomi.view.type2.widget;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.utils.PriceRegUtils;

/**
 * @Description: 上标题、中间一行显示副标题。
 */
public class ViewHelperTCPSmallPic {

    private View layout_home_pic_content_bottom;

    private TextView tv_productName;
    private TextView tv_brife;


    private TextView tv_productPrice;
    private TextView tv_productPriceQi;
    private TextView tv_productMarketPrice;

    public ViewHelperTCPSmallPic(View parent) {
        createView(parent);
    }

    private void createView(View p) {
        layout_home_pic_content_bottom = p.findViewById(R.id.viewhelper_small_tcp_rootview);

        tv_productName = (TextView) layout_home_pic_content_bottom.findViewById(R.id.viewhelper_small_tcp_title);
        tv_brife = (TextView) layout_home_pic_content_bottom.findViewById(R.id.viewhelper_small_tcp_breif);

        // The price views sit inside this nested layout, so they are looked up from it rather than
        // from the root.
        View view = layout_home_pic_content_bottom.findViewById(R.id.layout_viewhelper_price);
        tv_productPrice = (TextView) view.findViewById(R.id.tv_viewhelper_price);
        tv_productPrice.setTag(67108864, Boolean.TRUE);
        tv_productPriceQi = (TextView) view.findViewById(R.id.tv_viewhelper_price_qi);
        tv_productMarketPrice = (TextView) view.findViewById(R.id.tv_viewhelper_marketprice);

        FontUtils.bindPrice(tv_productPrice);
        FontUtils.bindPrice(tv_productMarketPrice);
    }

    public void setContent(HomeSectionItem sectionItem) {

        if (!TextUtils.isEmpty(sectionItem.mProductName)){
            tv_productName.setText(Html.fromHtml(sectionItem.mProductName));
        }else{
            // Cleared explicitly so an empty name does not leave an earlier item's title showing.
            tv_productName.setText("");
        }

        if (TextUtils.isEmpty(sectionItem.mProductBrief)){
            tv_brife.setVisibility(View.GONE);
        }else {
            tv_brife.setVisibility(View.VISIBLE);
            tv_brife.setText(Html.fromHtml(sectionItem.mProductBrief));
        }
        PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice, tv_productPriceQi, sectionItem);
    }

}
