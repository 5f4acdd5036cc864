package com.xiaomi.jr.richtext;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.jr.deeplink.DeeplinkUtils;

import java.util.regex.Pattern;

/**
 * Renders the server's and the resources' rich text (HTML tags such as font, b and a) into a
 * TextView. Links open as the module's pages, in the page the view belongs to.
 */
public class RichTextRender {
    private static final Pattern TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

    public static boolean isRichText(String text) {
        return !TextUtils.isEmpty(text) && TAG.matcher(text).find();
    }

    /** Plain text is set as it is; rich text with its links made clickable. */
    public static void renderRichText(TextView textView, String text) {
        if (!isRichText(text)) {
            textView.setText(text);
            return;
        }
        Spanned spanned = Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            final String url = span.getURL();
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Context context = ViewContextHelper.getContext(widget);
                    DeeplinkUtils.openDeeplink(context, null, url);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        if (urlSpans.length > 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
