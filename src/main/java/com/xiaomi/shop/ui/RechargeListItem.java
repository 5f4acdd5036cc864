/*
 * A list row that shows one recharge record: once its layout is inflated it finds four text views,
 * and bind fills them from a RechargeInfo.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.RechargeInfo;

public class RechargeListItem extends BaseListItem<RechargeInfo> {
	private TextView mProductNameView;
	private TextView mRechargeNameView;
	private TextView mSellPriceView;
	private TextView mStatusInfoView;
	/**
	 * Kept for resolving the formatted price and status strings in bind.
	 */
	private Context mContext;
	public RechargeListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mProductNameView=(TextView) findViewById(R.id.recharge_list_item_product_name);
		mRechargeNameView=(TextView) findViewById(R.id.recharge_list_item_recharge_name);
		mSellPriceView=(TextView) findViewById(R.id.recharge_list_item_sell_price);
		mStatusInfoView=(TextView) findViewById(R.id.recharge_list_item_status_info);
	}
	@Override
	public void bind(RechargeInfo data) {
		mProductNameView.setText(data.getProductName());
		mRechargeNameView.setText(data.getRechargeName());
		// Price and status are inserted into string resources with a format argument instead of
		// being set as raw text.
		mSellPriceView.setText(mContext.getString(R.string.recharge_sell_price,data.getSellPriceStr()));
		mStatusInfoView.setText(mContext.getString(R.string.recharge_status_info,data.getOrderStatusInfo()));
	}
}
