package com.xiaomi.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.BaseListItem;

/**
 * Row of a chat list dialog (a message's long-press menu, the robot's FAQ reasons): one line of text.
 */
public class BaseDialogItem extends BaseListItem<String> {
    private TextView mTextView;

    public BaseDialogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextView = (TextView) findViewById(R.id.michat_dialog_item_text);
    }

    @Override
    public void bind(String data) {
        mTextView.setText(data);
    }
}
