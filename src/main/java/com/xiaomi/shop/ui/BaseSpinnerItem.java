package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.shop.R;

/** A row of a spinner of the legacy screens: one line of text. */
public class BaseSpinnerItem extends BaseListItem<String> {
    private TextView mText;

    public BaseSpinnerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mText = (TextView) findViewById(R.id.spinner_text_item);
    }

    @Override
    public void bind(String text) {
        mText.setText(text);
    }
}
