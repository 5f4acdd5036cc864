/*
 * Fills a block with a title, an optional brief and a price for a home item. It holds two sets of
 * price views, one at the bottom and one on the right. setContent shows only one set: the bottom
 * set when the brief is empty, the right set otherwise, and only that set receives price data from
 * PriceRegUtils. In the right set, whether the price and market price align to the parent's right
 * edge depends on showPriceQi.
 */
package com.xiaomi.view.type2.widget;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.utils.PriceRegUtils;

/**
 * @Description: 标题名称、副标题、中间大图、标价。
 */
public class ViewHelperTCPBigPic {

    /**
     * Container found by id in the parent; every other view is looked up inside it, and
     * getRootview returns it.
     */
    private View rootview;

    private TextView tv_productName;
    private TextView tv_productBrief;


    private TextView tv_productPrice;
    private TextView tv_productPriceQi;
    private TextView tv_productMarketPrice;
    private RelativeLayout mPriceLayoutBottom;

    private TextView tv_productPriceRight;
    private TextView tv_productPriceQiRight;
    private TextView tv_productMarketPriceRight;
    private RelativeLayout mPriceLayoutRight;

    public ViewHelperTCPBigPic(View parent) {
        createView(parent);
    }

    private void createView(View p) {
        rootview = p.findViewById(R.id.viewhelper_big_tcp_root);

        tv_productName = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_title);
        tv_productBrief = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_brif);

        tv_productPrice = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_price_txt_bottom);
        tv_productPrice.setTag(67108864, Boolean.TRUE);
        tv_productPriceQi = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_price_qi_bottom);
        tv_productMarketPrice = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_marketprice_txt_bottom);

        mPriceLayoutBottom = (RelativeLayout) rootview.findViewById(R.id.viewhelper_big_tcp_price_layout_bottom);

        tv_productPriceRight = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_price_txt_right);
        tv_productPriceQiRight = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_price_qi_right);
        tv_productMarketPriceRight = (TextView) rootview.findViewById(R.id.viewhelper_big_tcp_marketprice_txt_right);

        mPriceLayoutRight = (RelativeLayout) rootview.findViewById(R.id.viewhelper_big_tcp_price_layout_right);


        FontUtils.bindPrice(tv_productPrice);
        FontUtils.bindPrice(tv_productMarketPrice);
        FontUtils.bindPrice(tv_productPriceRight);
        FontUtils.bindPrice(tv_productMarketPriceRight);
    }

    public View getRootview() {
        return rootview;
    }

    public void setContent(HomeSectionItem sectionItem) {

        // A null or empty name shows as empty text.
        tv_productName.setText(!TextUtils.isEmpty(sectionItem.mProductName) ? sectionItem.mProductName : "");

        // Without a brief the price sits at the bottom and the right layout is hidden. Both
        // visibilities are set on every call, so an earlier item's choice does not linger.
        if (TextUtils.isEmpty(sectionItem.mProductBrief)){
            tv_productBrief.setVisibility(View.GONE);
            mPriceLayoutBottom.setVisibility(View.VISIBLE);
            mPriceLayoutRight.setVisibility(View.GONE);
            PriceRegUtils.setHomePriceInfo(tv_productPrice, tv_productMarketPrice, tv_productPriceQi, sectionItem);
        }else {
            tv_productBrief.setVisibility(View.VISIBLE);
            mPriceLayoutBottom.setVisibility(View.GONE);
            mPriceLayoutRight.setVisibility(View.VISIBLE);
            tv_productBrief.setText(sectionItem.mProductBrief);
            PriceRegUtils.setHomePriceInfo(tv_productPriceRight, tv_productMarketPriceRight, tv_productPriceQiRight, sectionItem);
            // When showPriceQi is false, both prices align to the parent's right edge. The rule is
            // added to the existing layout params, so it stays until the other branch removes it.
            if (!sectionItem.showPriceQi){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_productPriceRight.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tv_productPriceRight.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) tv_productMarketPriceRight.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tv_productMarketPriceRight.setLayoutParams(layoutParams);
            }else{
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_productPriceRight.getLayoutParams();
                // removeRule exists from API 17; on older versions, adding the rule with anchor 0
                // clears it instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                }
                // Setting the params back makes the view lay out again with the changed rule.
                tv_productPriceRight.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) tv_productMarketPriceRight.getLayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                }
                tv_productMarketPriceRight.setLayoutParams(layoutParams);
            }
        }

    }

}
