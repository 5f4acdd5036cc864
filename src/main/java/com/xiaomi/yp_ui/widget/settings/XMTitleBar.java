/*
 * Builds the bar entirely in code: a FrameLayout at least 48dp tall holding a left back-label
 * TextView and a centred title TextView, each as tall as the bar. Callers fill the title through
 * setTitle and attach back handling through setLeftClickListener; no custom XML attributes are
 * read.
 */
package com.xiaomi.yp_ui.widget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回按钮与居中标题
 */
public class XMTitleBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;

    public XMTitleBar(Context context) {
        this(context, null);
    }

    public XMTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 48dp converted to pixels for the current screen density, for example 144 px at density
        // 3. This sets the bar's minimum height and both children's height, and a third of it (48
        // px at density 3) becomes the back label's side padding.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        mLeftView = new TextView(context);
        mLeftView.setText("返回");
        mLeftView.setGravity(Gravity.CENTER);
        mLeftView.setPadding(height / 3, 0, height / 3, 0);
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));
        mTitleView = new TextView(context);
        mTitleView.setTextSize(17);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }
}
