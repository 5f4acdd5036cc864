/*
 * Top section of the payment page. It holds a price text drawn in the price font with bold paint
 * flags, a time text, and an empty-state block with a description. Callers push ready-made content
 * through updatePriceView and updateTimeView and toggle the empty block with showEmptyView; these
 * public methods do no formatting of their own.
 */
package com.xiaomi.shop.pay.ui.itemview;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.cardshare.utils.TopAlignSuperscriptSpan;
import com.xiaomi.shop.pay.ui.R;
import com.xiaomi.shop2.util.FontUtils;

import java.text.DecimalFormat;

public class PayHeaderView extends RelativeLayout {

    private View rootView;
    private TextView tvPrice;
    private TextView tvTime;
    private View emptyView;
    private TextView tvEmptyDesc;


    public PayHeaderView(Context context) {
        super(context);
        initView();
    }

    public PayHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PayHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pay_lib_header_view_layout, this, true);
        tvPrice = rootView.findViewById(R.id.tv_price);
        FontUtils.bindPrice(tvPrice);
        // setPaintFlags replaces the whole flag set, so after the price font is bound the text is
        // drawn antialiased, fake bold and with subpixel positioning.
        tvPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        tvTime = rootView.findViewById(R.id.text_last_time);
        emptyView = rootView.findViewById(R.id.container_payment_empty);
        tvEmptyDesc = rootView.findViewById(R.id.tv_payment_list_empty_desc);
    }

    /**
     * The spannable is shown as given, so any superscript or size spans the caller built are kept.
     */
    public void updatePriceView(SpannableString price) {
        tvPrice.setText(price);
    }

    public void updateTimeView(String time) {
        tvTime.setText(time);
    }

    private void setPrice(TextView textView, String price) {
        if (textView == null) {
            return;
        }
        if (isPriceValid(price)) {
            textView.setVisibility(View.VISIBLE);
            String formatted = format(Double.valueOf(price));
            SpannableString spannableString = new SpannableString("￥" + formatted);
            spannableString.setSpan(new TopAlignSuperscriptSpan(0.35f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isPriceValid(String price) {
        if (TextUtils.isEmpty(price)) {
            return false;
        }
        try {
            double priceF = Double.valueOf(price);
            return priceF > 0;
        } catch (NumberFormatException e) {
            // ignore
        }
        return false;
    }

    private String format(double f) {
        if (f - (long) f == 0) {
            return new DecimalFormat("0").format(f);
        } else {
            return new DecimalFormat("0.##").format(f);
        }
    }

    /**
     * A null or empty desc keeps the description text already shown; passing false hides the block
     * whatever desc is.
     */
    public void showEmptyView(boolean flag, String desc){
        if (flag){
            if (!TextUtils.isEmpty(desc)){
                tvEmptyDesc.setText(desc);
            }
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }


}
