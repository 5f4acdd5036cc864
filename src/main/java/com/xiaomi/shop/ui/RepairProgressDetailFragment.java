/*
 * Lists the repair progress records for the phone number and IMEI given in the fragment arguments.
 * initData reads both before initLoader runs, because onCreateLoader passes them to
 * RepairProgressLoader. Header and footer stay hidden until onLoadFinished, which either hands the
 * records to RepairProgressAdapter or shows the empty-view header filled with the queried number
 * and IMEI. The requery link only goes back.
 */
package com.xiaomi.shop.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.RepairProgressAdapter;
import com.xiaomi.shop.loader.RepairProgressLoader;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

public class RepairProgressDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<RepairProgressLoader.Result> {

    private static final int REPAIR_PROGRESS_DETAIL_LOADER = 0;

    private BaseListView mListView;

    private RepairProgressAdapter mAdapter;

    private EmptyLoadingView mLoadingView;

    private String mImei;
    private String mTel;

    private View mListHeaderView;
    private View mListFooterView;
    private View mListEmptyView;

    private TextView mTelText;
    private TextView mImeiText;
    private TextView mAddTime;

    private TextView mRequery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.repair_progress_detail_fragment, container, false);

        mListView = (BaseListView) view.findViewById(android.R.id.list);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);

        mListHeaderView = inflater.inflate(R.layout.repair_progress_detail_header, null, false);
        mListFooterView = inflater.inflate(R.layout.repair_progress_detail_footer, null, false);
        mListEmptyView = inflater.inflate(R.layout.repair_progress_detail_empty_view, null, false);
        // All three extra views start hidden, so only the loading view can show before the first
        // result.
        mListEmptyView.setVisibility(View.GONE);
        mListHeaderView.setVisibility(View.GONE);
        mListFooterView.setVisibility(View.GONE);

        mListView.addHeaderView(mListHeaderView, null, false);
        // The empty view is added as a second header rather than set with setEmptyView, so it sits
        // above the rows and is switched on and off by visibility.
        mListView.addHeaderView(mListEmptyView, null, false);
        mListView.addFooterView(mListFooterView);

        // These views belong to the empty view, not the fragment layout, so they are looked up
        // there.
        mTelText = (TextView) mListEmptyView.findViewById(R.id.repair_progress_detail_tel_text);
        mImeiText = (TextView) mListEmptyView.findViewById(R.id.repair_progress_detail_imei_text);
        mAddTime = (TextView) mListEmptyView.findViewById(R.id.repair_progress_detail_add_time);
        mRequery = (TextView) mListEmptyView.findViewById(R.id.repair_progress_detail_requery_text);

        mListView.setPadding(getResources().getDimensionPixelSize(R.dimen.list_item_padding), 0, getResources().getDimensionPixelSize(
                R.dimen.list_item_padding), 0);

        mAdapter = new RepairProgressAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setClickable(false);
        getActivity().setTitle(R.string.repair_progress_detail_title);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initLoader, because onCreateLoader reads mTel and mImei.
        initData();
        getLoaderManager().initLoader(REPAIR_PROGRESS_DETAIL_LOADER, null, this);

        mRequery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requery goes back instead of starting a new query here.
                getActivity().onBackPressed();
            }
        });
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // Either value is null if it was not passed; both go to the loader and, when the
            // result is empty, to the empty view.
            mTel = args.getString("com.xiaomi.shop.extra_repair_progress_tel");
            mImei = args.getString("com.xiaomi.shop.extra_repair_progress_imei");
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;

        if (id == REPAIR_PROGRESS_DETAIL_LOADER) {
            mLoader = new RepairProgressLoader(getActivity(), mTel, mImei);
            ((RepairProgressLoader) mLoader).setProgressNotifiable(mLoadingView);
            mLoader.setNeedDatabase(false);
            loader = mLoader;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<RepairProgressLoader.Result> loader, RepairProgressLoader.Result data) {
        mListHeaderView.setVisibility(View.VISIBLE);
        mListFooterView.setVisibility(View.VISIBLE);
        // Hidden first so that a later load with records removes the empty view left by an earlier
        // empty result.
        mListEmptyView.setVisibility(View.GONE);
        // A null or empty list counts as no records, and the adapter is left unchanged.
        if (data.mRepairProgressInfos != null && data.mRepairProgressInfos.size() > 0) {
            mAdapter.updateData(data.mRepairProgressInfos);
        } else {
            setEmptyView();
        }
    }

    @Override
    public void onLoaderReset(Loader<RepairProgressLoader.Result> loader) {

    }

    /**
     * Fills the empty view with the queried number and IMEI; a value that was not passed shows as
     * blank text.
     */
    private void setEmptyView() {
        mListEmptyView.setVisibility(View.VISIBLE);
        mAddTime.setText(getString(R.string.repair_progress_detail_empty));
        mTelText.setText(mTel);
        mImeiText.setText(mImei);
    }
}
