/*
 * Formats prices for TextViews. It validates the price string, drops needless decimals, can prefix
 * a yen sign with a small space and append a small "起", and renders struck-through market prices.
 * An invalid or non-positive price makes the view INVISIBLE, so it keeps its layout space. It also
 * decides whether a market price is far enough above the sale price to be shown.
 */
package com.xiaomi.shop.home.view.type.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop2.util.FontUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class HomePriceUtils {

    /**
     * Valid means parseable as a double and strictly positive, so "0", "-5" and "abc" all fail.
     */
    private static boolean isPriceValid(String price) {
        if (TextUtils.isEmpty(price)) {
            return false;
        }
        double _price = 0f;
        try {
            _price = Double.valueOf(price);
        } catch (NumberFormatException e) {
            return false;
        }
        return _price > 0;
    }

    /**
     * Whole values print without decimals and others keep at most two, so 199.0 becomes "199" and
     * 3.14159 becomes "3.14".
     */
    private static String format(double price) {
        if (price - (long) price == 0) {
            DecimalFormat d = new DecimalFormat("0");
            return d.format(price);
        } else {
            DecimalFormat df = new DecimalFormat("0.##");
            return df.format(price);
        }
    }

    /**
     * Rejects only empty, "0" and "0元", so "0.0" passes here.
     */
    private static boolean checkPriceValid(String price) {
        return !TextUtils.isEmpty(price) && !price.equals("0") && !price.equals("0元");
    }

    private static boolean checkShowMarketPrice(double price, double marketPrice) {
        if (marketPrice - price >= 0.1)
            return true;
        return false;
    }

    /**
     * BigDecimal keeps the subtraction exact: price "99" with market "99.1" differs by exactly 0.1
     * and returns true, while "99.05" returns false. Equal strings return false without parsing,
     * and a null or non-numeric price throws inside the try and yields false.
     */
    public static boolean checkShowMarketPrice(String price, String marketPrice) {
        if (!TextUtils.equals(price, marketPrice) && checkPriceValid(marketPrice)) {
            try {
                BigDecimal p = new BigDecimal(marketPrice);
                BigDecimal s = new BigDecimal(price);
                p = p.subtract(s);
                return p.compareTo(new BigDecimal("0.1")) >= 0;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else
            return false;
    }

    /**
     * The yen sign and small tags are joined into one string and then parsed by Html.fromHtml.
     * Fake bold is only ever switched on here, never off, so a reused TextView keeps it.
     */
    public static void setPrice(TextView textView, String text, boolean fake, boolean showSpaceL, boolean showFrom) {
        if (textView == null)
            return;
        if (isPriceValid(text)) {
            textView.setVisibility(View.VISIBLE);
            FontUtils.bindPrice(textView);
            String t = format(Double.valueOf(text));
            if (fake) {
                textView.getPaint().setFakeBoldText(true);
            }
            Spanned html = Html.fromHtml((new SpannableString((showSpaceL?"\u00A5<small><small><small> </small></small></small>" : "") + t)).toString() + (showFrom?"<small><small><small> 起</small></small></small>":""));
            textView.setText(html);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public static void setPrice(TextView textView, String text, boolean fake, boolean showSpaceL) {
        // fake is forwarded as is, its negation becomes showSpaceL, and this method's showSpaceL
        // becomes showFrom, so passing fake=false gives the yen prefix.
        setPrice(textView, text, fake, !fake, showSpaceL);
    }

    /**
     * When rmbTextView is given, rmb decides whether it is shown or gone, and it shares the
     * fake-bold setting. No suffix is added.
     */
    public static void setPrice(TextView textView, TextView rmbTextView, String text, boolean fake, boolean showSpaceL, boolean rmb) {
        if (textView == null)
            return;
        if (isPriceValid(text)) {
            textView.setVisibility(View.VISIBLE);
            FontUtils.bindPrice(textView);
            String t = format(Double.valueOf(text));
            if (fake) {
                textView.getPaint().setFakeBoldText(true);
            }
            String html = (new SpannableString((showSpaceL?"\u00A5<small><small><small> </small></small></small>" : "") + t)).toString();
            if (rmbTextView != null) {
                rmbTextView.setVisibility(rmb ? View.VISIBLE : View.GONE);
                if (fake) {
                    rmbTextView.getPaint().setFakeBoldText(true);
                }
            }
            Spanned spanned = Html.fromHtml(html);
            textView.setText(spanned);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 原价或市场价
     */
    public static void setMarketPrice(TextView textView, String text) {
        if (textView == null)
            return;
        if (isPriceValid(text)) {
            textView.setVisibility(View.VISIBLE);
            FontUtils.bindPrice(textView);
            String temp = "\u00A5" + text;
            SpannableString spannableString = new SpannableString(temp);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            // The span starts at index 1, so the yen sign is not struck through. The raw text is
            // shown without format(), so "99.00" stays "99.00".
            spannableString.setSpan(strikethroughSpan, 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            textView.setIncludeFontPadding(false);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }
}
