/*
 * Picks one fragment from the action of the starting intent and shows it by tag through
 * showFragment, with the intent's extras as its arguments. For the list, a repair flag is added to
 * those extras, and OrderListFragment reads it to choose the repair request or the shop order
 * request. The list loads through a RequestLoader and keeps the order ids in step with its rows. A
 * tap can then open that order's view on the back stack, and back returns to the list.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.ui.BaseFragment;
import com.xiaomi.shop.ui.OrderViewFragment;
import com.xiaomi.shop.ui.RechargeViewFragment;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's orders: a recharge order (action "com.xiaomi.shop.view.recharge", its id in
 * "com.xiaomi.shop.extra_payment_order_id"), one order (action "com.xiaomi.shop.view_order", from a
 * push; a tapped row opens it the same way), the repair orders ("com.xiaomi.shop.my_repair_list")
 * or the shop orders (any other action; "com.xiaomi.shop.extra_order_list_type" picks a kind).
 * Lists come from HostManager.getOrderList() / getRepairList(), "data" an array of {order_id,
 * add_time, order_status_info}.
 */
public class OrderListActivity extends BaseActivity {
    public static final String TAG_RECHARGE_VIEW = "tag_recharge_view";
    public static final String TAG_ORDER_LIST = "tag_order_list";
    public static final String TAG_ORDER_VIEW = "tag_order_view";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.order_list_activity);
        setShoppingBarEnable(false);
        // With no extras a new bundle is used, so the list branch always has a bundle to hold the
        // repair flag.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if ("com.xiaomi.shop.view.recharge".equals(getIntent().getAction())) {
            setTitle(R.string.recharge_order_title);
            showFragment(TAG_RECHARGE_VIEW, extras, false);
        } else if ("com.xiaomi.shop.view_order".equals(getIntent().getAction())) {
            setTitle(R.string.order_list_title);
            showFragment(TAG_ORDER_VIEW, extras, false);
        } else {
            boolean repair = "com.xiaomi.shop.my_repair_list".equals(getIntent().getAction());
            setTitle(repair ? R.string.account_my_repair_list : R.string.order_list_title);
            // Only the list gets the flag; the view fragments get the extras as they came.
            extras.putBoolean(OrderListFragment.ARG_REPAIR, repair);
            showFragment(TAG_ORDER_LIST, extras, false);
        }
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        if (TAG_RECHARGE_VIEW.equals(tag)) {
            return new RechargeViewFragment();
        } else if (TAG_ORDER_LIST.equals(tag)) {
            return new OrderListFragment();
        } else if (TAG_ORDER_VIEW.equals(tag)) {
            OrderViewFragment fragment = new OrderViewFragment();
            // The view fragment gets whatever action started the screen; when it opens from a
            // tapped row, that is the list's own action, not com.xiaomi.shop.view_order.
            fragment.setAction(getIntent().getAction());
            return fragment;
        }
        // An unknown tag yields no fragment, so showFragment shows nothing for it.
        return null;
    }

    /** One line an order: id, when, status. */
    public static class OrderListFragment extends BaseFragment
            implements LoaderManager.LoaderCallbacks<RequestLoader.Result> {
        /**
         * Key of the repair flag in the fragment's arguments; the activity sets it only in the
         * list branch.
         */
        static final String ARG_REPAIR = "repair";
        private EmptyLoadingView mLoadingView;
        private ArrayAdapter<String> mAdapter;
        /**
         * Runs parallel to the adapter's rows: index i here holds the order id of row i, so both
         * lists are cleared and filled together.
         */
        private final ArrayList<String> mOrderIds = new ArrayList<String>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.order_list_fragment, container, false);
            mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
            mLoadingView.setEmptyText(R.string.order_list_empty);
            mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                    new ArrayList<String>());
            ListView list = (ListView) view.findViewById(android.R.id.list);
            list.setAdapter(mAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The order view replaces the list in the container and goes on the back
                    // stack, so back pops it and shows the list again.
                    Bundle bundle = new Bundle();
                    bundle.putString("com.xiaomi.shop.extra_payment_order_id", mOrderIds.get(position));
                    ((OrderListActivity) getActivity()).showFragment(TAG_ORDER_VIEW, bundle, true);
                }
            });
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Loader id 0 lets a loader kept across recreation be reused instead of built again.
            getLoaderManager().initLoader(0, null, this);
        }

        @Override
        public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
            // Without arguments the flag reads false, so the shop order list is requested.
            Bundle a = getArguments() == null ? new Bundle() : getArguments();
            Request request = new Request(a.getBoolean(ARG_REPAIR) ? HostManager.getRepairList()
                    : HostManager.getOrderList());
            request.addParam("user_id", LoginManager.getInstance().getUserId());
            // The type parameter is sent only when the extra is present.
            if (a.getString("com.xiaomi.shop.extra_order_list_type") != null) {
                request.addParam("type", a.getString("com.xiaomi.shop.extra_order_list_type"));
            }
            RequestLoader loader = new RequestLoader(getActivity());
            // The loading view is told of the request's progress, so it can show loading while the
            // list is fetched.
            loader.setProgressNotifiable(mLoadingView);
            loader.load(0, request);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<RequestLoader.Result> loader, RequestLoader.Result result) {
            mAdapter.clear();
            mOrderIds.clear();
            // A missing result, a result that is not OK, or one without a data array leaves the
            // list empty.
            JSONArray orders = result != null && Tags.isJSONResultOK(result.mData)
                    ? result.mData.optJSONArray("data") : null;
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject o = orders.optJSONObject(i);
                // Entries that are not objects are skipped for both lists, which keeps ids and
                // rows aligned.
                if (o != null) {
                    mOrderIds.add(o.optString("order_id"));
                    mAdapter.add(getString(R.string.order_list_item, o.optString("order_id"),
                            o.optString("add_time"), o.optString("order_status_info")));
                }
            }
            // Passes whether any row was added, so the loading view can tell a list with orders
            // from an empty one.
            mLoadingView.stopLoading(mAdapter.getCount() > 0);
        }

        @Override
        public void onLoaderReset(Loader<RequestLoader.Result> loader) {
        }
    }
}
