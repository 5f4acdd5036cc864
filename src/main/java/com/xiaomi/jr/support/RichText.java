package com.xiaomi.jr.support;

import android.content.Context;
import android.widget.TextView;

import com.xiaomi.jr.richtext.RichTextRender;

/**
 * Sets rich text on a view: RichText.from(view).setContext(context).setText(text). Rendering is
 * RichTextRender's.
 */
public class RichText {
    private final TextView textView;

    private RichText(TextView textView) {
        this.textView = textView;
    }

    public static boolean isRichText(String text) {
        return RichTextRender.isRichText(text);
    }

    public static RichText from(TextView textView) {
        return new RichText(textView);
    }

    /** Links open from the view's own context; the context is taken for the callers' form. */
    public RichText setContext(Context context) {
        return this;
    }

    public void setText(String text) {
        RichTextRender.renderRichText(textView, text);
    }
}
