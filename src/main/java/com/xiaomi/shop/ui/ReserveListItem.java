/*
 * Row view for one reservation. onFinishInflate looks up the child views, and bind fills them from
 * a ReserveOrder, marking finished reservations with an expired badge and no arrow.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ReserveOrder;

public class ReserveListItem extends BaseListItem<ReserveOrder> {

    private TextView mFirstLine;

    private TextView mSecondLine;

    private ImageView mArrow;

    private ImageView mStatus;

    public ReserveListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mFirstLine = (TextView) findViewById(R.id.first);
        mSecondLine = (TextView) findViewById(R.id.second);
        mArrow = (ImageView) findViewById(R.id.arrow_right);
        mStatus = (ImageView) findViewById(R.id.stat);
    }

    @Override
    public void bind(ReserveOrder reserveOrder) {
        // The order id is stored as the view's tag, so code holding the row can recover which
        // reservation it shows.
        setTag(reserveOrder.getOrderId());

        mFirstLine.setText(reserveOrder.getHomeName());
        mSecondLine.setText(reserveOrder.getReserveTime());

        if (reserveOrder.isOver()) {
            mArrow.setVisibility(View.GONE);
            mStatus.setImageResource(R.drawable.coupon_stat_expired);

        } else {
            mArrow.setVisibility(View.VISIBLE);
            // Resource 0 clears any badge left by an earlier bind, since the same view may be
            // bound again to a different order.
            mStatus.setImageResource(0);
        }
    }
}
