/*
 * Base class for the card and multi-item views, holding the item-type checks that decide whether
 * an item is rendered and whether it renders as video.
 */
package com.xiaomi.view.type.widget.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

abstract class HomeItemView extends FrameLayout {
    public HomeItemView(@NonNull Context context) {
        super(context);
    }

    public HomeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isVideo(String type2) {
        return TextUtils.equals(type2, "99");
    }

    /**
     * Only non-empty all-digit strings parsing to 1, 2, 3 or 99 pass, so "01" passes; "-123", used
     * for the more entry, fails isDigitsOnly.
     */
    public static boolean isItemSupportType(String type2) {
        return !TextUtils.isEmpty(type2) && TextUtils.isDigitsOnly(type2)
                && Arrays.asList(1, 2, 3, 99).contains(Integer.valueOf(type2));
    }
}
