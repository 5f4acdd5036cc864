/*
 * Binds each lottery entry to a row inflated from the lottery list layout, passing the data to the
 * row view's own bind method.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.LotteryInfo;
import com.xiaomi.shop.ui.LotteryListItem;

public class LotteryAdapter extends BaseDataAdapter<LotteryInfo> {

    public LotteryAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, LotteryInfo data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.lottery_list_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, LotteryInfo data) {
        if (view instanceof LotteryListItem) {
            ((LotteryListItem) view).bind(data);
        }
    }

    /**
     * Empty override, so no position-based background is applied to lottery rows through this
     * hook.
     */
    @Override
    protected void bindBackground(View view, int position) {
    }
}
