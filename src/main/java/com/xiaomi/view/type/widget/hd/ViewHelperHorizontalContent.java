/*
 * Binds a HomeSectionItem into the text, price and button views of a horizontal content block. The
 * constructor looks up every subview under the content root once; setContent then refills them on
 * each bind. The title, brief and button label are reset for empty values, so a reused view never
 * keeps the previous item's text.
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

public class ViewHelperHorizontalContent {

    private TextView mTitle;
    private TextView mBrief;
    private TextView mPriceRright;
    private TextView mPriceQiRight;
    private TextView mPriceMarketRight;
    private TextView mBtnTxt;
    /**
     * Content root found inside the passed view; all other fields are looked up beneath it.
     */
    private View mRootView;

    public ViewHelperHorizontalContent(View view){
        createView(view);
    }

    private void createView(View rootView){
        this.mRootView = rootView.findViewById(R.id.viewhelper_horizontal_content_root);
        this.mTitle = (TextView) mRootView.findViewById(R.id.viewhelper_title);
        this.mBrief = (TextView) mRootView.findViewById(R.id.viewhelper_brief);
        this.mPriceRright = (TextView) mRootView.findViewById(R.id.tv_viewhelper_price);
        // The same tag key and value are set on the price view in ViewHelperVerticalContent.
        this.mPriceRright.setTag(67108864, Boolean.TRUE);
        this.mPriceQiRight = (TextView) mRootView.findViewById(R.id.tv_viewhelper_price_qi);
        this.mPriceMarketRight = (TextView) mRootView.findViewById(R.id.tv_viewhelper_marketprice);
        this.mBtnTxt = (TextView) mRootView.findViewById(R.id.tv_btnTxt);
        FontUtils.bindPrice(this.mPriceRright);
        FontUtils.bindPrice(this.mPriceMarketRight);
        // dip2px converts 76 dp to pixels for the current density.
        mRootView.setMinimumHeight(DensityUtil.dip2px(76));
    }

    /**
     * item must be non-null. btnAndPriceColor tints both the price and the button background, and
     * btnTxtColor colours the button label.
     */
    public void setContent(HomeSectionItem item, int btnAndPriceColor, int btnTxtColor){
        if (!TextUtils.isEmpty(item.mProductName)) {
            mTitle.setText(Html.fromHtml(item.mProductName));
        } else {
            mTitle.setText("");
        }
        if (TextUtils.isEmpty(item.mProductBrief)){
            // GONE releases the brief's space when it is empty, so the block shrinks toward its
            // minimum height.
            mBrief.setVisibility(View.GONE);
        } else {
            mBrief.setVisibility(View.VISIBLE);
            mBrief.setText(Html.fromHtml(item.mProductBrief));
        }
        // 设置价格
        PriceRegUtils.setHDPriceInfo(mPriceRright, mPriceMarketRight, mPriceQiRight, item, btnAndPriceColor);
        // 设置按钮底色
        GradientDrawable drawable = (GradientDrawable) mBtnTxt.getBackground().mutate();
        // The background was mutated just above, so setColor tints only this button and not other
        // views that share the same drawable state; the background must be a non-null
        // GradientDrawable.
        drawable.setColor(btnAndPriceColor);
        mBtnTxt.setBackgroundDrawable(drawable);
        mBtnTxt.setTextColor(btnTxtColor);
        // An empty label falls back to the fixed default text.
        if (!TextUtils.isEmpty(item.mBtnTxt)) {
            mBtnTxt.setText(item.mBtnTxt);
        } else {
            mBtnTxt.setText("立即购买");
        }
    }

    public View getRootView() {
        return mRootView;
    }

}
