/*
 * Applies or converts colour strings via Color.parseColor and ignores empty or unparseable input,
 * so the view keeps its current colour.
 */
package com.xiaomi.shop.home.view.type.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class HomeColorUtils {
    public static void setBackgroundColor(View view, String colorString) {
        if (!TextUtils.isEmpty(colorString)) {
            try {
                view.setBackgroundColor(Color.parseColor(colorString));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null rather than a default colour for empty or invalid input, so callers must check
     * before unboxing.
     */
    public static Integer getColor(String colorString) {
        if (!TextUtils.isEmpty(colorString)) {
            try {
                return Color.parseColor(colorString);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static void setTextColor(TextView view, String colorString) {
        if (!TextUtils.isEmpty(colorString)) {
            try {
                view.setTextColor(Color.parseColor(colorString));
            } catch (Exception e) {
            }
        }
    }
}
