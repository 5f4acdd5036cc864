/*
 * Shows one repair order: the order id comes from the fragment arguments, a RepairOrderLoader
 * fetches the order, and its result fills a list header (id, status, date and a schedule of
 * tracking entries) plus a product list driven by OrderViewProductAdapter. onCreateView builds the
 * views and reads the id, onActivityCreated starts the loader and attaches the adapter, and the
 * loader callback writes the loaded data into those views or shows an error.
 */
package com.xiaomi.shop.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.OrderViewProductAdapter;
import com.xiaomi.shop.loader.RepairOrderLoader;
import com.xiaomi.shop.model.Order;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

import java.util.ArrayList;

public class OrderViewRepairFragment extends BaseFragment {
    
    /**
     * The same id is passed to initLoader and checked in onCreateLoader, so only this id ever
     * yields a loader.
     */
    private static final int REPAIR_ORDER_LOADER = 0;

    private BaseListView mListView;
    private EmptyLoadingView mLoadingView;
    
    private View mHeaderView;
    private TextView mOrderIdText;
    private TextView mOrderStatusText;
    private TextView mOrderDateText;
    private LinearLayout mStatusListView;
    
    private String mOrderId;
    private OrderViewProductAdapter mAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_view_repair_fragment, container, false);
        mListView = (BaseListView) view.findViewById(android.R.id.list);
        // Only left and right padding is set; top and bottom are forced to zero.
        mListView.setPadding(getResources().getDimensionPixelSize(R.dimen.list_item_padding),
                0, 
                getResources().getDimensionPixelSize(R.dimen.list_item_padding),
                0);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        
        // Inflated without a parent because it is not placed in the layout tree directly but
        // handed to the list as a header view.
        mHeaderView = inflater.inflate(R.layout.order_view_repair_header, null, false);
        mOrderIdText = (TextView) mHeaderView.findViewById(R.id.order_number);
        mOrderStatusText = (TextView) mHeaderView.findViewById(R.id.order_status);
        mOrderDateText = (TextView) mHeaderView.findViewById(R.id.order_date);
        mStatusListView = (LinearLayout) mHeaderView.findViewById(R.id.repair_schedule_container);
        
        // The header is attached here, before the adapter is set later in onActivityCreated.
        mListView.addHeaderView(mHeaderView);
        
        // Reading the id here means mOrderId is already set when onActivityCreated starts the
        // loader, whose onCreateLoader passes it on.
        handleIntent();
        
        return view;
    }
    
    /**
     * Without arguments, or without that key, mOrderId stays null and the loader is given a null
     * order id.
     */
    private void handleIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOrderId = bundle.getString("com.xiaomi.shop.extra_payment_order_id");
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id if the LoaderManager still holds one,
        // and only otherwise calls onCreateLoader; no arguments are passed.
        getLoaderManager().initLoader(REPAIR_ORDER_LOADER, null, mRepairOrderCallback);
        
        mAdapter = new OrderViewProductAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    private RepairOrderLoader mRepairLoader;
    private LoaderManager.LoaderCallbacks<RepairOrderLoader.Result> mRepairOrderCallback = 
            new LoaderManager.LoaderCallbacks<RepairOrderLoader.Result>() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // Any id other than REPAIR_ORDER_LOADER returns null.
            Loader loader = null;
            if (id == REPAIR_ORDER_LOADER) {
                loader = mRepairLoader = new RepairOrderLoader(getActivity());
                mRepairLoader.setOrderId(mOrderId);
                mRepairLoader.setProgressNotifiable(mLoadingView);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<RepairOrderLoader.Result> loader, RepairOrderLoader.Result data) {
            // Both the result and its order info must be non-null; otherwise the header is hidden
            // and the loading view shows the error text.
            if (data != null && data.mOrderInfo != null) {
                Activity activity = getActivity();
                mHeaderView.setVisibility(View.VISIBLE);
                
                mAdapter.updateData(data.mOrderInfo.getProducts());
                
                mOrderIdText.setText(activity.getString(R.string.repair_order_id,
                        data.mOrderInfo.getOrderId()));
                mOrderStatusText.setText(activity.getString(R.string.order_view_status,
                        data.mOrderInfo.getStatusString()));
                mOrderDateText.setText(activity.getString(R.string.service_repair_date,
                        data.mOrderInfo.getAddTime()));
                
                // Clearing first keeps a repeated delivery of results from appending a second copy
                // of the tracking rows.
                mStatusListView.removeAllViews();
                ArrayList<Order.OrderTrack> trackList = data.mOrderInfo.getTracks();
                if (trackList != null && trackList.size() > 0) {
                    for (Order.OrderTrack t : trackList) {
                        // One row per tracking entry, each formatted from its time and text, e.g.
                        // two entries produce two rows.
                        View v = LayoutInflater.from(activity).inflate(
                                R.layout.order_view_header_item, null, false);
                        TextView tv = (TextView) v.findViewById(R.id.item_text);
                        tv.setTextSize(14);
                        tv.setText(activity.getString(R.string.order_view_status_track,
                                t.mTime,
                                t.mText));
                        mStatusListView.addView(v);
                    }
                    mStatusListView.setVisibility(View.VISIBLE);
                } else {
                    // No tracking entries yet: show a placeholder line
                    View v = LayoutInflater.from(activity).inflate(
                            R.layout.order_view_header_item, null, false);
                    TextView tv = (TextView) v.findViewById(R.id.item_text);
                    tv.setTextSize(14);
                    tv.setText(getString(R.string.repair_schedule_empty_tip));
                    mStatusListView.addView(v);
                }
            } else {
                // The adapter's data is left as it was when the load fails.
                mHeaderView.setVisibility(View.GONE);
                mLoadingView.setEmptyText(R.string.order_err);
            }
        }

        // Nothing from the result is held that needs releasing, so reset does nothing.
        @Override
        public void onLoaderReset(Loader<RepairOrderLoader.Result> loader) {
        }
        
    };

}
