/*
 * Puts a yen sign in front of a price string and raises that single sign with
 * TopAlignSuperscriptSpan at the given size.
 */
package com.xiaomi.shop.pay.ui.utils;

import android.text.SpannableString;
import android.text.Spanned;

import com.xiaomi.shop.pay.ui.widget.TopAlignSuperscriptSpan;

/**
 * 价格相关函数
 */
public class PriceUtils {
    /**
     * 得到¥130.00格式句子,其中¥ 是上标
     */
    public static SpannableString makeSpannablePrice(String price, float size) {
        // The price text is used as given, so the caller formats the decimals.
        String s = "¥" + price;
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new TopAlignSuperscriptSpan(size), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
