/*
 * Binds recharge records to rows inflated from the recharge list layout, handing each record to
 * the row view's bind method.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.RechargeInfo;
import com.xiaomi.shop.ui.RechargeListItem;

public class RechargeListAdapter  extends BaseDataAdapter<RechargeInfo> {

    public RechargeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, RechargeInfo data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.recharge_list_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, RechargeInfo data) {
        // If the inflated root is not a RechargeListItem, the row is left unbound.
        if (view instanceof RechargeListItem) {
            ((RechargeListItem) view).bind(data);
        }
    }
}
