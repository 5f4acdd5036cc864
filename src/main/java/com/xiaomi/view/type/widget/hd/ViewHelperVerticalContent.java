/*
 * Binds a HomeSectionItem into the title, brief, price and button views of a vertical content
 * block. The constructor resolves every subview under the content root once, and setContent
 * refills them on each bind. It differs from the horizontal block in three ways: a larger minimum
 * height, an empty brief that keeps its space, and a missing button background that is tolerated.
 */
package com.xiaomi.view.type.widget.hd;

import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.PriceRegUtils;

public class ViewHelperVerticalContent {

    private TextView mTitle;
    private TextView mBrief;
    private TextView mPrice;
    private TextView mPriceQi;
    private TextView mPriceMarket;
    private TextView mBtnTxt;
    /**
     * Content root found inside the passed view; every other field is looked up beneath it.
     */
    private View layout_vertical_content;

    public ViewHelperVerticalContent(View view) {
        createView(view);
    }

    private void createView(View rootView){
        this.layout_vertical_content = rootView.findViewById(R.id.viewhelper_vertical_content_root);
        this.mTitle = (TextView) layout_vertical_content.findViewById(R.id.viewhelper_title);
        this.mBrief = (TextView) layout_vertical_content.findViewById(R.id.viewhelper_brief);
        this.mPrice = (TextView) layout_vertical_content.findViewById(R.id.tv_viewhelper_price);
        // Same tag key and value as the price view in ViewHelperHorizontalContent.
        this.mPrice.setTag(67108864, Boolean.TRUE);
        this.mPriceQi = (TextView) layout_vertical_content.findViewById(R.id.tv_viewhelper_price_qi);
        this.mPriceMarket = (TextView) layout_vertical_content.findViewById(R.id.tv_viewhelper_marketprice);
        this.mBtnTxt = (TextView) layout_vertical_content.findViewById(R.id.tv_btnTxt);
        FontUtils.bindPrice(this.mPrice);
        FontUtils.bindPrice(this.mPriceMarket);
        // dip2px converts 114 dp to pixels for the current density.
        layout_vertical_content.setMinimumHeight(DensityUtil.dip2px(114));
    }

    /**
     * item must be non-null. color tints both the price and the button background, and colorText
     * colours the button label.
     */
    public void setContent(HomeSectionItem item, int color, int colorText){
        if (!TextUtils.isEmpty(item.mProductName)) {
            mTitle.setText(Html.fromHtml(item.mProductName));
        } else {
            mTitle.setText("");
        }
        if (TextUtils.isEmpty(item.mProductBrief)) {
            // INVISIBLE keeps the brief's space, so blocks with and without a brief keep the same
            // height.
            mBrief.setVisibility(View.INVISIBLE);
        } else {
            mBrief.setVisibility(View.VISIBLE);
            mBrief.setText(Html.fromHtml(item.mProductBrief));
        }
        // 金额
        PriceRegUtils.setHDPriceInfo(mPrice, mPriceMarket, mPriceQi, item, color);
        // 按钮条
        GradientDrawable drawable = (GradientDrawable) mBtnTxt.getBackground();
        // A null background skips the tint and only the label and text colour are applied; a
        // present background must be a GradientDrawable. Mutating it keeps the new colour from
        // reaching other views that share the drawable state.
        if (drawable != null) {
            drawable = (GradientDrawable) drawable.mutate();
            drawable.setColor(color);
            mBtnTxt.setBackgroundDrawable(drawable);
        }
        mBtnTxt.setTextColor(colorText);
        // An empty label falls back to the fixed default text.
        if (!TextUtils.isEmpty(item.mBtnTxt)) {
            mBtnTxt.setText(item.mBtnTxt);
        } else {
            mBtnTxt.setText("立即购买");
        }
    }

}
