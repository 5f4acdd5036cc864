/*
 * Shows a paged list of reviews the user can write and opens the single-review screen for the
 * tapped goods. The view is built first, and the loader is created or re-attached only once the
 * activity exists. `mLoader` is shared between three places: the scroll listener, the loader
 * callbacks and the network hook. Loaded results replace the adapter's data, and a reload is
 * started both when an existing loader is found and when the network comes back.
 */
package com.xiaomi.shop.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.WriteReviewActivity;
import com.xiaomi.shop.adapter.BaseDataAdapter;
import com.xiaomi.shop.adapter.ReviewListAdapter;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.BasePageLoader;
import com.xiaomi.shop.loader.ReviewListLoader;
import com.xiaomi.shop.model.ReviewInfo;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.widget.PageScrollListener;

public class WriteReviewListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<ReviewListLoader.Result> {

    /**
     * One id is used both to look up an existing loader and to create a new one, so the two must
     * match.
     */
    private static final int REVIEW_LIST_LOADER = 0;

    private BaseListView mListView;
    private BaseDataAdapter<ReviewInfo> mAdapter;
    private EmptyLoadingView mLoadingView;

    /**
     * Requests the next page only when a loader exists, is not already loading and reports more
     * pages, which keeps repeated scroll events from stacking requests.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new PageScrollListener(new Runnable() {
        @Override
        public void run() {
            // The cast assumes the loader is always a BasePageLoader, which holds for the
            // ReviewListLoader made in onCreateLoader.
            if (mLoader != null && !mLoader.isLoading() && ((BasePageLoader)mLoader).hasNextPage()) {
                mLoader.forceLoad();
            }
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_list_view, container, false);
        mListView = (BaseListView) view.findViewById(android.R.id.list);
        mListView.setOnScrollListener(mOnScrollListener);
        // The adapter is attached before any loader runs, so onLoadFinished always has a target.
        mAdapter = new ReviewListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        // The loading view shows this text when the list comes back empty.
        mLoadingView.setEmptyText(R.string.review_list_empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager manager = getLoaderManager();
        // The loader manager can already hold this loader, for example after the fragment is
        // recreated, so look it up before creating one.
        mLoader = (BaseLoader) manager.getLoader(REVIEW_LIST_LOADER);
        if (mLoader == null) {
            // initLoader calls onCreateLoader, which assigns mLoader; reading it back keeps the
            // field and the manager's copy the same.
            manager.initLoader(REVIEW_LIST_LOADER, null, this);
            mLoader = (BaseLoader) manager.getLoader(REVIEW_LIST_LOADER);
        } else {
            // For an existing loader, initLoader only re-attaches this fragment as the callbacks
            // target, so reload is called to fetch fresh data.
            manager.initLoader(REVIEW_LIST_LOADER, null, this);
            mLoader.reload();
        }
        // The progress view is set again on both paths because the view is new each time
        // onCreateView runs.
        mLoader.setProgressNotifiable(mLoadingView);
        mListView.setOnItemClickListener(mItemClickListener);
    }

    @Override
    public Loader<ReviewListLoader.Result> onCreateLoader(int id, Bundle args) {
        if (id == REVIEW_LIST_LOADER) {
            // Only this id creates a loader; any other id would return whatever mLoader already
            // holds.
            mLoader = new ReviewListLoader(getActivity());
        }
        mLoader.setProgressNotifiable(mLoadingView);
        return (Loader<ReviewListLoader.Result>) mLoader;
    }

    @Override
    public void onLoadFinished(Loader<ReviewListLoader.Result> loader, ReviewListLoader.Result data) {
        // Replaces the adapter's contents with the whole loaded list; data is assumed to be
        // non-null.
        mAdapter.updateData(data.mReviewList);
    }

    @Override
    public void onLoaderReset(Loader<ReviewListLoader.Result> loader) {

    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // The tapped row's goods id and name are passed to the single-review fragment as
            // bundle extras.
            ReviewInfo info = mAdapter.getItem(position);
            bundle.putString("com.xiaomi.shop.extra_review_goods_id", info.getGoodsId());
            bundle.putString("com.xiaomi.shop.extra_review_goods_name", info.getGoodsName());
            ((WriteReviewActivity)getActivity()).showFragment("tag_review_one", bundle, true);
        }
    };

    @Override
    protected void onNetworkConnected(int networkType) {
        // Reloads after connectivity returns, but only once a loader has been set up.
        if (mLoader != null) {
            mLoader.reload();
        }
    }
}
