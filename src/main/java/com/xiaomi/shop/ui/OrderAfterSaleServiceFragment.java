/*
 * Shows a four-row after-sales menu and launches a different screen from each row. onCreateView
 * finds the rows and gives them top, middle, middle and bottom backgrounds so they draw as one
 * grouped list. onActivityCreated then labels each row and attaches its click handler. Two rows
 * open the same order-list action and differ only in the list type extra, one opens the order list
 * with a repair action, and the last opens the reservation screen.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.OrderListActivity;
import com.xiaomi.shop.activity.ReserveOrderActivity;

public class OrderAfterSaleServiceFragment extends BaseFragment {
    private final String TAG = "OrderAfterSaleServiceFragment";
	private View mChangeList;
	private View mRefundList;
	private View mRepairList;
	private View mReserveList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View root = inflater.inflate(R.layout.after_sales_service, container, false);
	    mChangeList = root.findViewById(R.id.account_change_list);
	    mChangeList.setBackgroundResource(R.drawable.list_item_top_bg);
	    mRefundList = root.findViewById(R.id.account_refund_list);
	    mRefundList.setBackgroundResource(R.drawable.list_item_middle_bg);
	    mRepairList = root.findViewById(R.id.account_repair_list);
	    mRepairList.setBackgroundResource(R.drawable.list_item_middle_bg);
	    mReserveList = root.findViewById(R.id.account_reserve_list);
	    mReserveList.setBackgroundResource(R.drawable.list_item_bottom_bg);
	    return root;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Each row has its own child with id account_item_text, so the lookup is made on the row
	    // view rather than on the fragment root.
	    TextView textView = (TextView) mChangeList.findViewById(R.id.account_item_text);
	    textView.setText(R.string.account_my_change_list);
	    textView = (TextView) mRefundList.findViewById(R.id.account_item_text);
	    textView.setText(R.string.account_my_refund_list);
	    textView = (TextView) mRepairList.findViewById(R.id.account_item_text);
	    textView.setText(R.string.account_my_repair_list);
	    textView = (TextView) mReserveList.findViewById(R.id.account_item_text);
	    textView.setText(R.string.account_my_reserve_list);
	    mChangeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                intent.setAction("com.xiaomi.shop.my_order_list");
                // The type is passed as a String, not an int, so the receiving activity has to
                // read it with getStringExtra.
                intent.putExtra("com.xiaomi.shop.extra_order_list_type", "3");
                startActivity(intent);
            }
        });
	    mRefundList.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            Intent intent = new Intent(getActivity(), OrderListActivity.class);
	            intent.setAction("com.xiaomi.shop.my_order_list");
	            // Same action and target as the change row; only this type value differs.
	            intent.putExtra("com.xiaomi.shop.extra_order_list_type", "6");
	            startActivity(intent);
	        }
	    });
	    mRepairList.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                // Uses a separate action and puts no type extra.
                intent.setAction("com.xiaomi.shop.my_repair_list");
                startActivity(intent);
	        }
	    });
	    mReserveList.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
                // Opened by explicit class with no action or extras.
                Intent intent = new Intent(getActivity(), ReserveOrderActivity.class);
                startActivity(intent);
	        }
	    });
    }
}
