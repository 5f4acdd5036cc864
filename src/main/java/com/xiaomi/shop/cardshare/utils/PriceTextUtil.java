/*
 * Formats prices into TextViews and decides when a struck-through market price is shown. Each
 * setter validates with isPriceValid and, on bad input, hides the view as INVISIBLE so its space
 * stays reserved. Valid prices get FontUtils.bindPrice and a one-character currency prefix. The
 * market-price checks compare both string and numeric forms.
 */
package com.xiaomi.shop.cardshare.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop2.util.FontUtils;

import java.text.DecimalFormat;

public class PriceTextUtil {

    public static String format(double value) {
        // Whole values print without decimals and others with at most two, e.g. 12.0 gives "12"
        // and 12.5 gives "12.5".
        if (value - (long) value == 0) {
            return new DecimalFormat("0").format(value);

        } else {
            return new DecimalFormat("0.##").format(value);
        }
    }

    public static void setPrice(TextView textView, String priceStr) {
        if (textView == null) {
            return;
        }
        // isPriceValid runs first, so Double.valueOf below cannot throw on this string.
        if (isPriceValid(priceStr)) {
            textView.setVisibility(View.VISIBLE);
            String rmb = "\uffe5";
            FontUtils.bindPrice(textView);
            priceStr = format(Double.valueOf(priceStr));
            SpannableString priceSS = new SpannableString(rmb + priceStr);
            // The span covers only the prefix character, drawing it smaller and top-aligned before
            // the number.
            TopAlignSuperscriptSpan span = new TopAlignSuperscriptSpan(0.35f);
            priceSS.setSpan(span, 0, rmb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(priceSS);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Like setPrice, but appends a one-character suffix drawn at half the text size.
     */
    public static void setPriceQi(TextView textView, String priceStr) {
        if (textView == null) {
            return;
        }
        if (isPriceValid(priceStr)) {
            textView.setVisibility(View.VISIBLE);
            String rmb = "\uffe5";
            FontUtils.bindPrice(textView);
            priceStr = format(Double.valueOf(priceStr));
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString priceSS = new SpannableString(rmb + priceStr);
            TopAlignSuperscriptSpan span = new TopAlignSuperscriptSpan(0.35f);
            priceSS.setSpan(span, 0, rmb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(priceSS);

            SpannableString unitSS = new SpannableString("起");
            RelativeSizeSpan spanSize = new RelativeSizeSpan(0.5f);
            unitSS.setSpan(spanSize, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(unitSS);
            textView.setText(ssb);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public static void setMarketPrice(TextView textView, String priceStr) {
        if (textView == null) {
            return;
        }
        if (isPriceValid(priceStr)) {
            textView.setVisibility(View.VISIBLE);
            String prefix = "\uffe5";
            FontUtils.bindPrice(textView);
            // Unlike the other setters, the number is shown as passed, without format. The
            // strikethrough starts at index 1 so the prefix stays unstruck.
            SpannableString priceSS = new SpannableString(prefix + priceStr);
            StrikethroughSpan span = new StrikethroughSpan();
            priceSS.setSpan(span, 1, priceSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(priceSS);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns false for null, empty, non-numeric, zero or negative strings.
     */
    public static boolean isPriceValid(String price) {
        if (TextUtils.isEmpty(price)) {
            return false;
        }

        try {
            if (Double.valueOf(price) <= 0) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * 是否展示划线价
     *
     * @param showPrice   展示价格
     * @param marketPrice 市场价格
     */
    public static boolean checkShowMarketPrice(String showPrice, String marketPrice) {
        // Returns false when the strings are equal, when the market price fails checkPriceValid,
        // or when either string does not parse (a null showPrice also lands in the catch).
        // Otherwise the numeric rule decides: "99" and "100.5" differ by 1.5 and show the price.
        if (!TextUtils.equals(showPrice, marketPrice)) {
            if(checkPriceValid(marketPrice)) {
                try {
                    double dShowPrice = Double.parseDouble(showPrice);
                    double dMarketPrice = Double.parseDouble(marketPrice);

                    return PriceTextUtil.checkShowMarketPrice(dShowPrice, dMarketPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 校验金额有效性
     */
    public static boolean checkPriceValid(String price) {
        // Rejects only empty input and the literal strings "0" and "0元". "0.00" still counts as
        // valid here, and numeric parsing is left to the caller.
        if (TextUtils.isEmpty(price) || price.equals("0") || price.equals("0元")) {
            return false;
        }
        return true;
    }

    /**
     * 市场价比展示价高出1以上时展示划线价
     */
    public static boolean checkShowMarketPrice(double showPrice, double marketPrice) {

        // The test is strictly greater than 1, so "99" against "100" returns false.
        if (marketPrice - showPrice > 1) {
            return true;
        } else {
            return false;
        }
    }

}
