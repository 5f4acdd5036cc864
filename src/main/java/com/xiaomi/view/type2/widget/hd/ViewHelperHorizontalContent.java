/*
 * Binds one product's title, brief, prices and action button into the views under the horizontal
 * content root. The constructor looks up the views once, applies the price font and a 76dp minimum
 * height. setContent can then be called for each item. Text fields accept HTML, and the button
 * background is tinted with the theme colour.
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

public class ViewHelperHorizontalContent {
    private View mRootView;
    private TextView mTitle;
    private TextView mBrief;
    private TextView mPriceRright;
    private TextView mPriceQiRight;
    private TextView mPriceMarketRight;
    private TextView mBtnTxt;

    public ViewHelperHorizontalContent(View containerView) {
        createView(containerView);
    }

    private void createView(View containerView) {
        mRootView = containerView.findViewById(R.id.viewhelper_horizontal_content_root);
        mTitle = (TextView) mRootView.findViewById(R.id.viewhelper_title);
        mBrief = (TextView) mRootView.findViewById(R.id.viewhelper_brief);

        mPriceRright = (TextView) mRootView.findViewById(R.id.tv_viewhelper_price);
        // The price view gets a boolean view tag under a fixed integer key.
        mPriceRright.setTag(67108864,true);


        mPriceQiRight = (TextView) mRootView.findViewById(R.id.tv_viewhelper_price_qi);

        mPriceMarketRight = (TextView) mRootView.findViewById(R.id.tv_viewhelper_marketprice);
        mBtnTxt = (TextView) mRootView.findViewById(R.id.tv_btnTxt);

        /**
         * special fonts
         */
        FontUtils.bindPrice(mPriceRright);
        FontUtils.bindPrice(mPriceMarketRight);
        mRootView.setMinimumHeight(DensityUtil.dip2px(76));
    }

    public void setContent(HomeSectionItem data, int themeColor, int btnColor) {

        // Accepts HTML markup; an empty name clears the title instead of leaving stale text.
        if (!TextUtils.isEmpty(data.mProductName)) {
            mTitle.setText(Html.fromHtml(data.mProductName));
        } else {
            mTitle.setText("");
        }

        // GONE removes the brief's space entirely, so the block gets shorter when there is no
        // brief.
        if (TextUtils.isEmpty(data.mProductBrief)) {
            mBrief.setVisibility(View.GONE);
        } else {
            mBrief.setVisibility(View.VISIBLE);
            mBrief.setText(Html.fromHtml(data.mProductBrief));
        }

        // All three price views and the theme colour are passed together; PriceRegUtils fills them
        // from the item.
        PriceRegUtils.setHDPriceInfo(mPriceRright, mPriceMarketRight, mPriceQiRight, data, themeColor);

        // The button background must be a GradientDrawable. mutate() gives this view its own
        // drawable state, so recolouring it does not tint other views that share the same
        // resource.
        GradientDrawable drawable = (GradientDrawable) mBtnTxt.getBackground().mutate();
        drawable.setColor(themeColor);
        mBtnTxt.setBackgroundDrawable(drawable);
        mBtnTxt.setTextColor(btnColor);

        // An empty button text falls back to a fixed default label.
        if (!TextUtils.isEmpty(data.mBtnTxt)) {
            mBtnTxt.setText(data.mBtnTxt);
        } else {
            mBtnTxt.setText("立即购买");
        }
    }

    public View getRootView() {
        return mRootView;
    }


}
