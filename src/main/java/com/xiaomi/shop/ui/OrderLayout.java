/*
 * Rebuilds a vertical column of three text rows from an Order, each row formatted by a string
 * resource.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.Order;

/** The order's table on the payment screen: its id, fee and status, a row each. */
public class OrderLayout extends LinearLayout {

    public OrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void fillOrderTable(Order order) {
        // Dropping the old rows first lets the layout be filled again for another order without
        // stacking rows.
        removeAllViews();
        addRow(getContext().getString(R.string.order_table_id, order.getOrderId()));
        // The fee is turned into text with String.valueOf before formatting.
        addRow(getContext().getString(R.string.order_table_fee, String.valueOf(order.getFee())));
        addRow(getContext().getString(R.string.order_table_status, order.getOrderStatusInfo()));
    }

    private void addRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        addView(row);
    }
}
