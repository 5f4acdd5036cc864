/*
 * A chat row that shows several products in a nested list, plus a timestamp. Child views are
 * looked up in onFinishInflate, so the row must come from an inflated layout before bind is
 * called.
 */
package com.xiaomi.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.chat.adapter.MultiProductAdapter;
import com.xiaomi.chat.model.ProductInfo;
import com.xiaomi.chat.util.Utils;
import com.xiaomi.shop.R;

import java.util.ArrayList;
import com.xiaomi.shop.ui.BaseListItem;
import com.xiaomi.shop.widget.BaseListView;

public class MultiProductListItem extends BaseListItem<ArrayList<ProductInfo>> {

    private BaseListView mListView;

    private TextView mTimeView;

    private Context mContext;

    public MultiProductListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mListView = (BaseListView) findViewById(android.R.id.list);
        mTimeView = (TextView)findViewById(R.id.michat_product_msg_date);
    }

    @Override
    public void bind(ArrayList<ProductInfo> data) {
        // Each bind builds a new adapter, so no adapter state carries over when a recycled row is
        // rebound.
        MultiProductAdapter mAdapter = new MultiProductAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.updateData(data);
        // Shows the time when the row is bound, not a time taken from the products.
        mTimeView.setText(Utils.DateTime.getCurrentTime());
    }

}
