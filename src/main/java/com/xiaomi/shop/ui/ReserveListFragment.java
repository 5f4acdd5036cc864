/*
 * Loads the user's reservations once through a RequestLoader and hands the parsed list to
 * ReserveListAdapter. A tap asks the host BaseActivity to show the detail fragment with that
 * order's id. The EmptyLoadingView follows the loader's progress and is told at the end whether
 * any order parsed.
 */
package com.xiaomi.shop.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.activity.ReserveOrderActivity;
import com.xiaomi.shop.adapter.ReserveListAdapter;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.model.ReserveOrder;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.util.ArrayList;

/**
 * The user's after-sale reservations (HostManager.getReserveList()); a tap opens the
 * reservation's detail in the same screen.
 */
public class ReserveListFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<RequestLoader.Result> {
    private ReserveListAdapter mAdapter;
    private EmptyLoadingView mLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reserve_list_fragment, container, false);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        // Set before any load, so an empty or failed result has the reservations' empty message.
        mLoadingView.setEmptyText(R.string.reserve_list_empty);
        BaseListView list = (BaseListView) view.findViewById(android.R.id.list);
        mAdapter = new ReserveListAdapter(getActivity());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ReserveOrder order = mAdapter.getItem(position);
                // A null item is ignored.
                if (order != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.xiaomi.shop.extra_order_id", order.getOrderId());
                    ((BaseActivity) getActivity()).showFragment(ReserveOrderActivity.TAG_RESERVE_DETAIL,
                            bundle, true);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only loader here. After a configuration change, initLoader reuses the
        // existing loader and its result instead of calling onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
        Request request = new Request(HostManager.getReserveList());
        // The user id is read when the loader is created, so a later login change is not picked up
        // by this loader.
        request.addParam("user_id", LoginManager.getInstance().getUserId());
        RequestLoader loader = new RequestLoader(getActivity());
        loader.setProgressNotifiable(mLoadingView);
        loader.load(0, request);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<RequestLoader.Result> loader, RequestLoader.Result result) {
        ArrayList<ReserveOrder> orders = null;
        try {
            // A null result, missing data or any parse exception all become null. The adapter then
            // gets null, and the loading view is told there is no content.
            orders = result == null || result.mData == null ? null : ReserveOrder.valueOfOrderList(result.mData);
        } catch (Exception e) {
            orders = null;
        }
        mAdapter.updateData(orders);
        // Content counts as present only when at least one order parsed.
        mLoadingView.stopLoading(orders != null && !orders.isEmpty());
    }

    @Override
    public void onLoaderReset(Loader<RequestLoader.Result> loader) {
    }
}
