/*
 * TextView for prices that picks one of four font files from the fonts asset folder by the
 * textStyle given in XML. Every constructor runs initTypeFace after the base constructor,
 * replacing any typeface the base class set. A view built in code, or given no textStyle, gets the
 * Regular file.
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.xiaomi.youpin.common.util.FontUtil;

/**
 * 价格专用TextView，根据 textStyle 使用 MiSansLatin 字体
 */

public class PriceTextView extends AppCompatTextView {

    /**
     * Namespace of the platform's own attributes, so textStyle is read as the standard
     * android:textStyle value.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public PriceTextView(Context context) {
        super(context);
        initTypeFace(context, null);
    }

    public PriceTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTypeFace(context, attrs);
    }

    public PriceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeFace(context, attrs);
    }

    public void initTypeFace(Context context, AttributeSet attrs) {
        int textStyle = 0;
        if (attrs != null) {
            // A missing attribute falls back to NORMAL, the same value as the 0 used when attrs is
            // null.
            textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        }
        Typeface typeface = selectTypeface(context, textStyle);
        setTypeface(typeface);
    }

    private Typeface selectTypeface(Context context, int style) {
        // Maps style flags to files by weight: BOLD to Medium, ITALIC to Semibold, BOLD_ITALIC to
        // Bold, and anything else, NORMAL included, to Regular; none of the files chosen here is
        // an italic face.
        switch (style) {
            case Typeface.BOLD:
                return FontUtil.INSTANCE.getTypeface("fonts/MiSansLatin-Medium.otf", context);
            case Typeface.ITALIC:
                return FontUtil.INSTANCE.getTypeface("fonts/MiSansLatin-Semibold.otf", context);
            case Typeface.BOLD_ITALIC:
                return FontUtil.INSTANCE.getTypeface("fonts/MiSansLatin-Bold.otf", context);
            default:
                return FontUtil.INSTANCE.getTypeface("fonts/MiSansLatin-Regular.otf", context);
        }
    }
}
