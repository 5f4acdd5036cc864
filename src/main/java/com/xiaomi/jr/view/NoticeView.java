/*
 * Shows a notice text and makes an action view visible only when that text takes more than one
 * line. Text comes from the noticeText XML attribute or from setNoticeText, which turns "<br>"
 * into line breaks. updateActionVisibility sets multiLine either from an explicit newline or by
 * laying the text out at this view's inner width. It runs on each text change and after every
 * layout, so the result follows later width changes.
 */
package com.xiaomi.jr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.jr.R;
import com.xiaomi.jr.databinding.MiFiBindingAdapter;

public class NoticeView extends LinearLayout {

    private TextView noticeTextView;
    private TextView actionTextView;

    /**
     * Result of the last check. It keeps its previous value when the width is not yet known.
     */
    private boolean multiLine;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_notice, this, true);
        noticeTextView = (TextView) findViewById(R.id.notice_textview);
        actionTextView = (TextView) findViewById(R.id.action_textview);
        MiFiBindingAdapter.setCustomTypeface(noticeTextView, MiFiBindingAdapter.CustomTypefaceType.REGULAR);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoticeView);
        // getString yields null when the attribute is absent, and setNoticeText accepts null.
        setNoticeText(typedArray.getString(R.styleable.NoticeView_noticeText));
        typedArray.recycle();
    }

    public void setNoticeText(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = text.replace("<br>", "\n");
        }
        // Skips setText and re-measuring when the text is unchanged after the "<br>" replacement.
        if (!TextUtils.equals(text, noticeTextView.getText())) {
            noticeTextView.setText(text);
            // During a layout pass, onLayout re-checks after super.onLayout, so the check is
            // skipped here. Below API 18, isInLayout is unavailable, so it always checks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !isInLayout()) {
                updateActionVisibility();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        updateActionVisibility();
    }

    private void updateActionVisibility() {
        CharSequence text = noticeTextView.getText();
        if (text == null) {
            multiLine = false;
        } else {
            String strText = text.toString();
            // Text such as "a\nb" is multi-line without measuring.
            if (strText.contains("\n")) {
                multiLine = true;
            } else {
                // Uses this view's width minus its own padding as the width available to the text.
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                // Before the first layout the width is 0, so no measurement is made; onLayout
                // repeats the check once the size is known.
                if (width > 0) {
                    StaticLayout staticLayout = new StaticLayout(text,
                            noticeTextView.getPaint(),
                            width,
                            Layout.Alignment.ALIGN_NORMAL,
                            noticeTextView.getLineSpacingMultiplier(),
                            noticeTextView.getLineSpacingExtra(),
                            noticeTextView.getIncludeFontPadding());
                    multiLine = staticLayout.getLineCount() > 1;
                }
            }
        }
        actionTextView.setVisibility(multiLine ? VISIBLE : GONE);
    }

    public boolean isMultiLine() {
        return multiLine;
    }
}
