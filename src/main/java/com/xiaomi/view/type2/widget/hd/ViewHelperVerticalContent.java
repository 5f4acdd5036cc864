/*
 * Binds one product's title, brief, prices and action button into the views under the vertical
 * content root. It follows the same steps as the horizontal helper but sets a 114dp minimum
 * height. It also keeps the brief's space when the brief is empty, and only recolours the button
 * when it has a background. The constructor must run before setContent, because setContent uses
 * the views it finds.
 */
package com.xiaomi.view.type2.widget.hd;

import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.utils.PriceRegUtils;

public class ViewHelperVerticalContent {
    private View layout_vertical_content;
    private TextView mTitle;
    private TextView mBrief;
    private TextView mPrice;
    private TextView mPriceQi;
    private TextView mPriceMarket;
    private TextView mBtnTxt;

    public ViewHelperVerticalContent(View containerView) {
        createView(containerView);
    }

    private void createView(View containerView) {
        layout_vertical_content = containerView.findViewById(R.id.viewhelper_vertical_content_root);
        mTitle = (TextView) layout_vertical_content.findViewById(R.id.viewhelper_title);
        mBrief = (TextView) layout_vertical_content.findViewById(R.id.viewhelper_brief);

        mPrice = (TextView) layout_vertical_content.findViewById(R.id.tv_viewhelper_price);

        // The price view gets a boolean view tag under a fixed integer key, as in the horizontal
        // helper.
        mPrice.setTag(67108864, true);
        mPriceQi = (TextView) layout_vertical_content.findViewById(R.id.tv_viewhelper_price_qi);

        mPriceMarket = (TextView) layout_vertical_content.findViewById(R.id.tv_viewhelper_marketprice);
        mBtnTxt = (TextView) layout_vertical_content.findViewById(R.id.tv_btnTxt);

        /**
         * special fonts
         */
        FontUtils.bindPrice(mPrice);
        FontUtils.bindPrice(mPriceMarket);
        layout_vertical_content.setMinimumHeight(DensityUtil.dip2px(114));
    }

    public void setContent(HomeSectionItem data, int themeColor, int btnColor) {

        // Accepts HTML markup; an empty name sets the title to an empty string so no stale text
        // remains.
        if (!TextUtils.isEmpty(data.mProductName)) {
            mTitle.setText(Html.fromHtml(data.mProductName));
        } else {
            mTitle.setText("");
        }

        if (TextUtils.isEmpty(data.mProductBrief)) {
            // INVISIBLE keeps the brief's space, so cards with and without a brief keep the same
            // layout height.
            mBrief.setVisibility(View.INVISIBLE);
        } else {
            mBrief.setVisibility(View.VISIBLE);
            mBrief.setText(Html.fromHtml(data.mProductBrief));
        }

        PriceRegUtils.setHDPriceInfo(mPrice, mPriceMarket, mPriceQi, data, themeColor);

        // The cast needs a GradientDrawable background; the null check skips recolouring when the
        // button has none.
        GradientDrawable drawable = (GradientDrawable) mBtnTxt.getBackground();
        if (drawable != null) {
            // mutate() gives this button its own drawable state, so setting the theme colour does
            // not change other views that use the same background resource.
            drawable = (GradientDrawable) drawable.mutate();
            drawable.setColor(themeColor);
            mBtnTxt.setBackgroundDrawable(drawable);
        }

        mBtnTxt.setTextColor(btnColor);

        // An empty button text falls back to a fixed default label.
        if (!TextUtils.isEmpty(data.mBtnTxt)) {
            mBtnTxt.setText(data.mBtnTxt);
        } else {
            mBtnTxt.setText("立即购买");
        }
    }
}
