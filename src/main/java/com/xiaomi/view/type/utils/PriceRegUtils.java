/*
 * Renders product prices into TextViews for list and home-section cells. checkPriceValid gates
 * every setter. A valid current price is shown with a small raised ¥ built by makeSpannablePrice.
 * The original price appears struck through via makeSpannableMarketPrice, but only when
 * checkShowMarketPrice finds it differs from the current price and is itself valid. The
 * installment view follows the item's showPriceQi flag. An invalid current price clears the price
 * text and hides the companion views, and the color overloads set text colors first and then
 * delegate to the matching setter.
 */
package com.xiaomi.view.type.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.SkuInfo;

public class PriceRegUtils {
    /**
     * A price counts as valid unless it is null or empty, or exactly "0" or "0元"; other zero
     * spellings such as "0.00" or "¥0" still pass.
     */
    public static boolean checkPriceValid(String price) {
        return !TextUtils.isEmpty(price) && !price.equals("0") && !price.equals("0元");
    }

    /**
     * 是否展示原价
     * @param price 现价
     * @param marketPrice 原价
     * @return 是否展示原价
     */
    public static boolean checkShowMarketPrice(String price, String marketPrice) {
        // Shown only when the two strings differ and the original price is itself valid; two nulls
        // compare equal, and an original price of "0" stays hidden even though it differs.
        return !TextUtils.equals(price, marketPrice) && checkPriceValid(marketPrice);
    }

    /**
     * Prefixes ¥ and puts the top-aligned superscript span on that first character only, shifted
     * 0.35 of the way back down; for "1999" the result is "¥1999" with a smaller, raised ¥.
     */
    public static SpannableString makeSpannablePrice(String price) {
        CharSequence priceTag = "¥";
        SpannableString spanString = new SpannableString(priceTag + price);
        TopAlignSuperscriptSpan span = new TopAlignSuperscriptSpan(0.35f);
        spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * The strikethrough runs from index 1 to the end, so for "2499" the digits "2499" are struck
     * and the leading ¥ is left plain.
     */
    public static SpannableString makeSpannableMarketPrice(String marketPrice) {
        CharSequence priceTag = "¥";
        SpannableString spanString = new SpannableString(priceTag + marketPrice);
        StrikethroughSpan span = new StrikethroughSpan();
        spanString.setSpan(span, 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    /**
     * 首页列表价格信息
     * @param priceView 现价view
     * @param xhTextView 原价view
     * @param priceQiText 分期view
     * @param item
     */
    public static void setHomePriceInfo(TextView priceView, TextView xhTextView, TextView priceQiText, HomeSectionItem item) {
        if (priceView == null || xhTextView == null || priceQiText == null || item == null) {
            return;
        }
        if (checkPriceValid(item.mProductPrice)) {
            priceView.setText(makeSpannablePrice(item.mProductPrice));
            // 分期
            if (item.showPriceQi) {
                priceQiText.setVisibility(View.VISIBLE);
            } else {
                priceQiText.setVisibility(View.GONE);
            }
            // XH
            if (checkShowMarketPrice(item.mProductPrice, item.mProductMarketPrice)) {
                xhTextView.setVisibility(View.VISIBLE);
                xhTextView.setText(makeSpannableMarketPrice(item.mProductMarketPrice));
            } else {
                xhTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            priceView.setText("");
            priceQiText.setVisibility(View.INVISIBLE);
            xhTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as the four-view setHomePriceInfo, except that an unneeded original price view is GONE
     * and so gives up its layout space.
     */
    public static void setPriceInfo(TextView priceView, TextView xhTextView, TextView priceQiText, HomeSectionItem item) {
        if (priceView == null || xhTextView == null || priceQiText == null || item == null) {
            return;
        }
        if (checkPriceValid(item.mProductPrice)) {
            priceView.setText(makeSpannablePrice(item.mProductPrice));
            // 分期
            if (item.showPriceQi) {
                priceQiText.setVisibility(View.VISIBLE);
            } else {
                priceQiText.setVisibility(View.GONE);
            }
            // XH
            if (checkShowMarketPrice(item.mProductPrice, item.mProductMarketPrice)) {
                xhTextView.setVisibility(View.VISIBLE);
                xhTextView.setText(makeSpannableMarketPrice(item.mProductMarketPrice));
            } else {
                xhTextView.setVisibility(View.GONE);
            }
        } else {
            priceView.setText("");
            priceQiText.setVisibility(View.INVISIBLE);
            xhTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 首页 cms 普通价格设置
     *
     * @param priceTv
     * @param price
     */
    public static void setHomePriceInfo(TextView priceTv, String price) {
        if (priceTv == null) return;
        if (checkPriceValid(price)) {
            priceTv.setText(price);
        } else {
            priceTv.setText("");
        }
    }

    /**
     * 首页 cms 普通价格以及原价的设置
     *
     * @param priceTv
     * @param xhTv
     * @param price
     */
    public static void setHomePriceInfo(TextView priceTv, TextView xhTv, String price) {
        if (priceTv == null) return;
        if (checkPriceValid(price)) {
            priceTv.setText(price);
        } else {
            priceTv.setText("");
            if (xhTv != null) {
                xhTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 首页 cms HD价格设置，现价加粗
     *
     * @param priceTv
     * @param xhTv
     * @param priceQiText
     * @param item
     */
    public static void setHDPriceInfo(TextView priceTv, TextView xhTv, TextView priceQiText, HomeSectionItem item) {
        if (priceTv == null || xhTv == null || priceQiText == null || item == null) {
            return;
        }
        if (checkPriceValid(item.mProductPrice)) {
            SpannableString priceSpannable = PriceRegUtils.makeSpannablePrice(item.mProductPrice);
            priceSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, priceSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            priceTv.setText(priceSpannable);
            // 分期
            if (item.showPriceQi) {
                priceQiText.setVisibility(View.VISIBLE);
            } else {
                priceQiText.setVisibility(View.GONE);
            }
            // XH
            if (PriceRegUtils.checkShowMarketPrice(item.mProductPrice, item.mProductMarketPrice)) {
                xhTv.setVisibility(View.VISIBLE);
                xhTv.setText(PriceRegUtils.makeSpannableMarketPrice(item.mProductMarketPrice));
            } else {
                xhTv.setVisibility(View.GONE);
            }
        } else {
            priceTv.setText("");
            priceQiText.setVisibility(View.INVISIBLE);
            xhTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * SkuInfo variant: with a valid price the installment view is always GONE, and the original
     * price appears only when isHomePage is true and goods_org_price passes checkShowMarketPrice.
     */
    public static void setHDPriceInfo(TextView priceTv, TextView xhTv, TextView priceQiText, SkuInfo item,
                                      boolean isHomePage) {
        if (priceTv == null || xhTv == null || priceQiText == null || item == null) {
            return;
        }
        if (checkPriceValid(item.goods_price)) {
            SpannableString priceSpannable = PriceRegUtils.makeSpannablePrice(item.goods_price);
            priceSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, priceSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            priceTv.setText(priceSpannable);
            // 分期
            priceQiText.setVisibility(View.GONE);
            // XH
            if (isHomePage && PriceRegUtils.checkShowMarketPrice(item.goods_price, item.goods_org_price)) {
                xhTv.setVisibility(View.VISIBLE);
                xhTv.setText(PriceRegUtils.makeSpannableMarketPrice(item.goods_org_price));
            } else {
                xhTv.setVisibility(View.GONE);
            }
        } else {
            priceTv.setText("");
            priceQiText.setVisibility(View.INVISIBLE);
            xhTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 统一实现同步设置
     *
     * @param priceTv
     * @param xhTv
     * @param priceQiText
     * @param item
     * @param color
     */
    public static void setHDPriceInfo(TextView priceTv, TextView xhTv, TextView priceQiText, HomeSectionItem item,
                                      int color) {
        priceTv.setTextColor(color);
        priceQiText.setTextColor(color);
        setHDPriceInfo(priceTv, xhTv, priceQiText, item);
    }

    /**
     * showMarketPrice is passed through as the isHomePage flag of the SkuInfo setter.
     */
    public static void setHDPriceInfo(TextView priceTv, TextView xhTv, TextView priceQiText, SkuInfo item,
                                      int color,boolean showMarketPrice) {
        priceTv.setTextColor(color);
        priceQiText.setTextColor(color);
        setHDPriceInfo(priceTv, xhTv, priceQiText, item, showMarketPrice);
    }

    /**
     * Defaults that flag to true, so the original price may be shown.
     */
    public static void setHDPriceInfo(TextView priceTv, TextView xhTv, TextView priceQiText, SkuInfo item,
                                      int color) {
        priceTv.setTextColor(color);
        priceQiText.setTextColor(color);
        setHDPriceInfo(priceTv, xhTv, priceQiText, item,true);
    }

    /**
     * Three-view variant with no installment view; the color is applied before the price check, so
     * it is set even when the price is invalid.
     */
    public static void setHDPriceInfo(TextView priceTv, TextView xhTv, HomeSectionItem item,
                                      int color) {
        if (priceTv == null || xhTv == null || item == null) {
            return;
        }
        priceTv.setTextColor(color);
        if (checkPriceValid(item.mProductPrice)) {
            SpannableString priceSpannable = PriceRegUtils.makeSpannablePrice(item.mProductPrice);
            priceSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, priceSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            priceTv.setText(priceSpannable);
            // XH
            if (PriceRegUtils.checkShowMarketPrice(item.mProductPrice, item.mProductMarketPrice)) {
                xhTv.setVisibility(View.VISIBLE);
                xhTv.setText(PriceRegUtils.makeSpannableMarketPrice(item.mProductMarketPrice));
            } else {
                xhTv.setVisibility(View.GONE);
            }
        } else {
            priceTv.setText("");
            xhTv.setVisibility(View.INVISIBLE);
        }
    }

    public static void setHDPriceInfo(TextView priceTv, TextView xhTv,
                                      String price,String oldPrice,
                                      int color) {
        // An empty price returns without touching any view. So the invalid branch
        // below is reached only for "0" or "0元".
        if (priceTv == null || xhTv == null || TextUtils.isEmpty(price))  {
            return;
        }
        priceTv.setTextColor(color);
        if (checkPriceValid(price)) {
            SpannableString priceSpannable = PriceRegUtils.makeSpannablePrice(price);
            priceSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, priceSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            priceTv.setText(priceSpannable);
            // XH
            if (PriceRegUtils.checkShowMarketPrice(price,oldPrice)) {
                xhTv.setVisibility(View.VISIBLE);
                xhTv.setText(PriceRegUtils.makeSpannableMarketPrice(oldPrice));
            } else {
                xhTv.setVisibility(View.GONE);
            }
        } else {
            priceTv.setText("");
            xhTv.setVisibility(View.INVISIBLE);
        }
    }
}
