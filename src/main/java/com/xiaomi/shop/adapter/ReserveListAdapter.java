/*
 * Binds reservation orders to rows inflated from the reservation list layout, handing each order
 * to the row view's bind method.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ReserveOrder;
import com.xiaomi.shop.ui.ReserveListItem;

public class ReserveListAdapter extends BaseDataAdapter<ReserveOrder>{

    public ReserveListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, ReserveOrder data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.reserve_list_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, ReserveOrder data) {
        // Views that are not ReserveListItem instances are left untouched.
        if (view instanceof ReserveListItem) {
            ((ReserveListItem) view).bind(data);
        }
    }
}
