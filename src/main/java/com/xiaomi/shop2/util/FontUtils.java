/*
 * Gives a TextView a typeface loaded from the app assets and turns on subpixel and anti-aliased
 * rendering; a null view or a null app instance is skipped.
 */
package com.xiaomi.shop2.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import com.xiaomi.shop2.ShopApp;

public class FontUtils {

    /**
     * Loaded on the first successful call and then shared by every later call.
     */
    static Typeface tf = null;

    public static void bindPrice(TextView txt) {
        if (txt == null || ShopApp.instance == null) {
            return;
        }
        try {
            if (tf == null) {
                tf = Typeface.createFromAsset(ShopApp.instance.getAssets(),
                        "Fonts/Avenir.ttf");
            }
            txt.setTypeface(tf);
            txt.setPaintFlags(txt.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
