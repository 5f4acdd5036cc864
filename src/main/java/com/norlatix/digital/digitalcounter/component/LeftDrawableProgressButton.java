/*
 * Button inflated from a layout, with an optional left icon followed by either a text label or a
 * progress image. showProgress and hideProgress swap which of the last two is visible, while the
 * icon is changed only through setLeftDrawable.
 */
package com.norlatix.digital.digitalcounter.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatix.digital.digitalcounter.R;

/**
 * 左边带 icon 的按钮，可在文字和进度之间切换
 */
public class LeftDrawableProgressButton extends LinearLayout {

    private ImageView leftImageView;
    private TextView textView;
    private ImageView progressView;

    public LeftDrawableProgressButton(Context context) {
        this(context, null);
    }

    public LeftDrawableProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LeftDrawableProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(final Context context) {
        // The layout is inflated into this view, so the ids below resolve among its own children,
        // and a field stays null if that id is missing.
        LayoutInflater.from(context).inflate(R.layout.digitalcounter_progress_button_layout, this);

        leftImageView = (ImageView) findViewById(R.id.button_left);
        textView = (TextView) findViewById(R.id.button_text);
        progressView = (ImageView) findViewById(R.id.progress);
    }

    /**
     * The text is hidden with GONE, so the progress image takes its place in the row, and the left
     * icon keeps its state.
     */
    public void showProgress() {
        textView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        textView.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
    }

    public void setLeftDrawable(Drawable drawable) {
        // A null drawable removes the icon from the layout with GONE; the image it showed is not
        // cleared.
        if (drawable == null) {
            leftImageView.setVisibility(GONE);
        } else {
            leftImageView.setVisibility(VISIBLE);
            leftImageView.setImageDrawable(drawable);
        }
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String text) {
        // Null or empty text is ignored and the previous label stays, unlike setText(int), which
        // always applies.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }

}
