/*
 * Inflates the fixed footer layout into this LinearLayout and keeps the notice text view it
 * contains. No method here changes that text, so the footer shows whatever the layout itself
 * defines, and all three constructors produce the same content.
 */
package com.xiaomi.shop.pay.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.pay.ui.R;

public class PayFooterView extends LinearLayout {
    private View rootView;
    private TextView noticeTv;

    public PayFooterView(Context context) {
        super(context);
        initView();
    }

    public PayFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PayFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pay_lib_footer_view_layout, this, true);
        noticeTv = rootView.findViewById(R.id.store_notice_tv);
    }
}
