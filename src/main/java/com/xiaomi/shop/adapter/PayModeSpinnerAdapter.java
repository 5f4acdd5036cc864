/*
 * Fills one spinner row per pay mode: newView inflates base_spinner_item and bindView binds the
 * mode's mModeValue. bindBackground is emptied, so these rows never get the list backgrounds.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.PaymentInfoLoader;
import com.xiaomi.shop.ui.BaseSpinnerItem;

/** The ways to pay, one spinner row each. */
public class PayModeSpinnerAdapter extends BaseDataAdapter<PaymentInfoLoader.PayMode> {

    public PayModeSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, PaymentInfoLoader.PayMode data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.base_spinner_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, PaymentInfoLoader.PayMode data) {
        // If the inflated root is not a BaseSpinnerItem, the row stays unbound.
        if (view instanceof BaseSpinnerItem) {
            ((BaseSpinnerItem) view).bind(data.mModeValue);
        }
    }

    @Override
    protected void bindBackground(View view, int position) {
    }
}
