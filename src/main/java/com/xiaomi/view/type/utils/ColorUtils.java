package com.xiaomi.view.type.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {
    /**
     * A server color such as "#FF6700"; null for empty or unparsable input.
     */
    public static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return null;
        }
    }
}
