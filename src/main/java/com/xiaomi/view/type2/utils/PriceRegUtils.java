/*
 * Formats product prices for TextViews. It checks the price string, builds a ¥-prefixed spannable
 * with a smaller top-aligned currency sign, and adds a struck-through market price only when that
 * price differs from the selling price. The setters share one flow: return early if any required
 * argument is null, then either fill in the price and set the priceQi and market price views, or
 * clear the price and hide the other two. Variants differ in bolding (HD), in whether a missing
 * market price collapses (GONE) or keeps its space (INVISIBLE), and in whether data comes from
 * HomeSectionItem or SkuInfo. The colour overloads set text colours first and then delegate.
 */
package com.xiaomi.view.type2.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.SkuInfo;

public class PriceRegUtils {


    /**
     * Null or empty fails through TextUtils.isEmpty, and only the exact strings "0" and "0元" count
     * as zero, so "0.0" or " 0" still pass as valid.
     */
    public static boolean checkPriceValid(String productPrice) {
        return !TextUtils.isEmpty(productPrice) && !(productPrice.equals("0") || (productPrice.equals("0元")));
    }

    /**
     * Compares the strings as text, so "99" against "99.0" counts as different and the market
     * price is shown. A market price that fails checkPriceValid is never shown.
     */
    public static boolean checkShowMarketPrice(String productPrice, String marketPrice) {
        return !TextUtils.equals(productPrice, marketPrice) && checkPriceValid(marketPrice);
    }

    public static SpannableString makeSpannablePrice(String productPrice) {

        String priceBuilder = "¥" + productPrice;
        SpannableString spannableString = new SpannableString(priceBuilder);
        // The span covers only index 0, the ¥ sign. With shift 0.35 the span shrinks the sign to
        // 1/1.5 of the text size and raises it toward the top of the digits; for "¥99" only "¥" is
        // affected.
        spannableString.setSpan(new TopAlignSuperscriptSpan(0.35f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static SpannableString makeSpannableMarketPrice(String marketPrice) {
        String _marketPrice = "¥" + marketPrice;
        SpannableString spannableMarketPrice = new SpannableString(_marketPrice);
        // Starts at index 1 so the ¥ sign is not struck through: "¥199" strikes only "199".
        spannableMarketPrice.setSpan(new StrikethroughSpan(), 1, spannableMarketPrice.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableMarketPrice;
    }

    /**
     * All four arguments must be non-null, or no view is touched. A hidden market price is set
     * INVISIBLE here, keeping its space, whereas setPriceInfo uses GONE.
     */
    public static void setHomePriceInfo(TextView priceView, TextView marketPriceView, TextView priceQiView,
                                        HomeSectionItem item) {
        if (priceView == null || marketPriceView == null || priceQiView == null || item == null) {
            return;
        }
        if (checkPriceValid(item.mProductPrice)) {
            priceView.setText(makeSpannablePrice(item.mProductPrice));
            if (item.showPriceQi) {
                priceQiView.setVisibility(View.VISIBLE);
            } else {
                priceQiView.setVisibility(View.GONE);
            }
            if (checkShowMarketPrice(item.mProductPrice, item.mProductMarketPrice)) {
                marketPriceView.setVisibility(View.VISIBLE);
                marketPriceView.setText(makeSpannableMarketPrice(item.mProductMarketPrice));
            } else {
                marketPriceView.setVisibility(View.INVISIBLE);
            }
        } else {
            // An invalid price clears the text and hides both other views with INVISIBLE, so the
            // row keeps its height.
            priceView.setText("");
            priceQiView.setVisibility(View.INVISIBLE);
            marketPriceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as the HomeSectionItem setHomePriceInfo except that a market price that is not shown is
     * collapsed with GONE.
     */
    public static void setPriceInfo(TextView priceView, TextView marketPriceView, TextView priceQiView,
                                    HomeSectionItem item) {
        if (priceView == null || marketPriceView == null || priceQiView == null || item == null) {
            return;
        }
        if (checkPriceValid(item.mProductPrice)) {
            priceView.setText(makeSpannablePrice(item.mProductPrice));
            if (item.showPriceQi) {
                priceQiView.setVisibility(View.VISIBLE);
            } else {
                priceQiView.setVisibility(View.GONE);
            }
            if (checkShowMarketPrice(item.mProductPrice, item.mProductMarketPrice)) {
                marketPriceView.setVisibility(View.VISIBLE);
                marketPriceView.setText(makeSpannableMarketPrice(item.mProductMarketPrice));
            } else {
                marketPriceView.setVisibility(View.GONE);
            }
        } else {
            priceView.setText("");
            priceQiView.setVisibility(View.INVISIBLE);
            marketPriceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the raw string with no ¥ sign and no spans; an invalid price clears the text.
     */
    public static void setHomePriceInfo(TextView priceView, String productPrice) {
        if (priceView == null) {
            return;
        }
        if (checkPriceValid(productPrice)) {
            priceView.setText(productPrice);
        } else {
            priceView.setText("");
        }
    }

    /**
     * priceQiView may be null. It is only changed when the price is invalid, and then it is
     * hidden; this method never makes it visible.
     */
    public static void setHomePriceInfo(TextView priceView, TextView priceQiView, String productPrice) {
        if (priceView == null) {
            return;
        }
        if (checkPriceValid(productPrice)) {
            priceView.setText(productPrice);
        } else {
            priceView.setText("");
            if (priceQiView != null) {
                priceQiView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void setHDPriceInfo(TextView priceView, TextView marketPriceView, TextView priceQiView,
                                      HomeSectionItem item) {
        if (priceView == null || marketPriceView == null || priceQiView == null || item == null) {
            return;
        }
        if (checkPriceValid(item.mProductPrice)) {
            SpannableString spannablePrice = makeSpannablePrice(item.mProductPrice);
            // Bolds the whole text, ¥ sign included, on top of the superscript span already on the
            // sign.
            spannablePrice.setSpan(new StyleSpan(Typeface.BOLD), 0, spannablePrice.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            priceView.setText(spannablePrice);
            if (item.showPriceQi) {
                priceQiView.setVisibility(View.VISIBLE);
            } else {
                priceQiView.setVisibility(View.GONE);
            }
            if (checkShowMarketPrice(item.mProductPrice, item.mProductMarketPrice)) {
                marketPriceView.setVisibility(View.VISIBLE);
                marketPriceView.setText(makeSpannableMarketPrice(item.mProductMarketPrice));
            } else {
                marketPriceView.setVisibility(View.GONE);
            }
        } else {
            priceView.setText("");
            priceQiView.setVisibility(View.INVISIBLE);
            marketPriceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads goods_price and goods_org_price from SkuInfo. On a valid price the priceQi view is
     * always GONE, and showMarketPrice lets the caller suppress the market price even when it
     * differs.
     */
    public static void setHDPriceInfo(TextView priceView, TextView marketPriceView, TextView priceQiView,
                                      SkuInfo info, boolean showMarketPrice) {
        if (priceView == null || marketPriceView == null || priceQiView == null || info == null) {
            return;
        }
        if (checkPriceValid(info.goods_price)) {
            SpannableString spannablePrice = makeSpannablePrice(info.goods_price);
            spannablePrice.setSpan(new StyleSpan(Typeface.BOLD), 0, spannablePrice.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            priceView.setText(spannablePrice);
            priceQiView.setVisibility(View.GONE);
            if (showMarketPrice && checkShowMarketPrice(info.goods_price, info.goods_org_price)) {
                marketPriceView.setVisibility(View.VISIBLE);
                marketPriceView.setText(makeSpannableMarketPrice(info.goods_org_price));
            } else {
                marketPriceView.setVisibility(View.GONE);
            }
        } else {
            priceView.setText("");
            priceQiView.setVisibility(View.INVISIBLE);
            marketPriceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the method it delegates to, this has no null check, so priceView and priceQiView must
     * be non-null. The market price view keeps its own colour.
     */
    public static void setHDPriceInfo(TextView priceView, TextView marketPriceView, TextView priceQiView,
                                      HomeSectionItem item, int textColor) {
        priceView.setTextColor(textColor);
        priceQiView.setTextColor(textColor);
        setHDPriceInfo(priceView, marketPriceView, priceQiView, item);
    }

    public static void setHDPriceInfo(TextView priceView, TextView marketPriceView, TextView priceQiView,
                                      SkuInfo info, int textColor, boolean showMarketPrice) {
        priceView.setTextColor(textColor);
        priceQiView.setTextColor(textColor);
        setHDPriceInfo(priceView, marketPriceView, priceQiView, info, showMarketPrice);
    }

    /**
     * Same as the overload with showMarketPrice set to true.
     */
    public static void setHDPriceInfo(TextView priceView, TextView marketPriceView, TextView priceQiView,
                                      SkuInfo info, int textColor) {
        priceView.setTextColor(textColor);
        priceQiView.setTextColor(textColor);
        setHDPriceInfo(priceView, marketPriceView, priceQiView, info, true);
    }
}
