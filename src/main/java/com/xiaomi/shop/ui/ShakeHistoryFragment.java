/*
 * Shows the user's shake history and lets unlocked entries be added to the shopping cart.
 * ShakeHistoryLoader fills the adapter under HISTORY_LOADER. A tap on a row's add bar reaches
 * mOnItemClickListener, which, for unlocked entries, starts a RequestLoader under REQUEST_LOADER
 * with the product id and security code. When that request finishes, the progress dialog closes,
 * the history reloads so row states refresh, and a toast reports the server's message on success
 * status.
 */
package com.xiaomi.shop.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.ShakeActivity;
import com.xiaomi.shop.adapter.ShakeHistoryAdapter;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.loader.ShakeHistoryLoader;
import com.xiaomi.shop.model.ActionResult;
import com.xiaomi.shop.model.ShakeHistoryInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

/**
 * 摇出新品时的商品列表
 * 
 */
public class ShakeHistoryFragment extends BaseFragment {

    private static final String TAG = "ShakeHistoryFragment";

    /**
     * Both loaders share this fragment's LoaderManager, so their ids must differ.
     */
    private static final int HISTORY_LOADER = 0;
    private static final int REQUEST_LOADER = 1;
    private static final int REQUEST_CODE_ADD_SHOPPING = 0;

    private BaseListView mListView;
    private EmptyLoadingView mLoadingView;
    private ShakeHistoryAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    private ShakeHistoryLoader mLoader;
    private RequestLoader mRequestLoader;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShakeHistoryInfo info = mAdapter.getItem(position);
            // Locked entries are ignored, so no cart request is sent for them.
            if (!info.isLocked()) {
                sendAddCartRequest(info.getProductId(), info.getSecurityCode());
            }
        }
    };

    private LoaderManager.LoaderCallbacks<RequestLoader.Result> mRequestCallback = 
        new LoaderManager.LoaderCallbacks<RequestLoader.Result>() {

        @Override
        public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle args) {
            mRequestLoader = new RequestLoader(getActivity());
            return mRequestLoader;
        }

        @Override
        public void onLoadFinished(Loader<RequestLoader.Result> loader, RequestLoader.Result data) {
            // Destroyed first, even for a null result, so the next initLoader in
            // sendAddCartRequest builds a new RequestLoader.
            getLoaderManager().destroyLoader(REQUEST_LOADER);
            if (data == null) {
                return;
            }
            if (data.mRequestCode == REQUEST_CODE_ADD_SHOPPING) {
                mProgressDialog.dismiss();
                // History is reloaded whatever the status, so rows reflect the server's current
                // state after any attempt. A non-zero status shows no toast.
                mLoader.reload();
                if (data.mStatus == 0) {
                    ActionResult result = ActionResult.valueOf(data.mData);
                    // Only the message "ok" maps to the local success string. Any other message is
                    // shown exactly as the server sent it.
                    if ("ok".equals(result.getMessage())) {
                        ToastUtil.show(getActivity(), R.string.shake_add_success);
                    } else {
                        ToastUtil.show(getActivity(), result.getMessage());
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<RequestLoader.Result> loader) {
        }
    };

    private LoaderManager.LoaderCallbacks<ShakeHistoryLoader.Result> mLoaderCallback = 
        new LoaderManager.LoaderCallbacks<ShakeHistoryLoader.Result>() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            mLoader = new ShakeHistoryLoader(getActivity());
            // The loading view receives this loader's progress notifications.
            mLoader.setProgressNotifiable(mLoadingView);
            return mLoader;
        }

        @Override
        public void onLoadFinished(Loader<ShakeHistoryLoader.Result> loader,
                ShakeHistoryLoader.Result data) {
            mAdapter.updateData(data.mHistoryInfos);
        }

        @Override
        public void onLoaderReset(Loader<ShakeHistoryLoader.Result> loader) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shake_history_fragment, container, false);
        mListView = (BaseListView) view.findViewById(android.R.id.list);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState); 
        // Starts or reattaches the history load. Results go to mLoaderCallback.onLoadFinished,
        // which replaces the adapter's data.
        getLoaderManager().initLoader(HISTORY_LOADER, null, mLoaderCallback);
        mAdapter = new ShakeHistoryAdapter(getActivity());
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.shake_my_title);
        ShakeActivity activity = (ShakeActivity)getActivity();
        // hideCup is only reachable through ShakeActivity, so the cast requires this fragment to
        // be hosted there.
        activity.hideCup();
    }

    private void sendAddCartRequest(String productId, String securityCode) {
        // initLoader runs onCreateLoader, which sets mRequestLoader, whenever no loader with this
        // id exists. Because the previous loader is destroyed on completion, each add gets a new
        // one.
        getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
        if (mRequestLoader != null) {
            Request request = new Request(
                    HostManager.getAddShopping());
            request.addParam("product_id", productId);
            request.addParam("security_code", securityCode);
            request.addParam("source", HostManager.Parameters.Values.SOURCE_SHAKE);
            mRequestLoader.load(REQUEST_CODE_ADD_SHOPPING, request);

            // Shown after the request is started, with a cancelable, non-indeterminate dialog.
            // onLoadFinished dismisses it.
            mProgressDialog = ProgressDialog.show(getActivity(), null,
                    getString(R.string.shake_adding_cart), false, true);
        }
    }
}
