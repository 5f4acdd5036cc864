/*
 * Lists provinces that have service stations and opens the station list for the tapped one.
 * onActivityCreated starts one loader, and its result fills the adapter. The host activity, which
 * must be a ServiceStationActivity, receives the tapped province's Chinese and English names as
 * arguments for the detail fragment. A located province name can be pushed in at any time through
 * updateProvinceName and is reapplied to the adapter after each load, together with the GPS label.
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
import com.xiaomi.shop.activity.ServiceStationActivity;
import com.xiaomi.shop.adapter.ServiceProvinceAdapter;
import com.xiaomi.shop.loader.ServiceProvinceInfoLoader;
import com.xiaomi.shop.model.ServiceProvinceInfo;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

public class ServiceProvinceListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<ServiceProvinceInfoLoader.Result> {

    private final static int SERVICEPROVINCELIST_LOADER = 0;

    private BaseListView mListView;

    private EmptyLoadingView mLoadingView;

    private ServiceProvinceAdapter mAdapter;

    /**
     * Latest name from updateProvinceName, kept so onLoadFinished can pass it to the adapter again
     * after new data arrives.
     */
    private String mLocationProvinceName;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
            // The row's tag carries its ServiceProvinceInfo; rows without one are ignored.
            ServiceProvinceInfo serviceProvinceInfo = (ServiceProvinceInfo) item.getTag();
            // The cast fails unless the host activity is a ServiceStationActivity.
            ServiceStationActivity activity = (ServiceStationActivity) (getActivity());
            if(serviceProvinceInfo != null){
                Bundle args = new Bundle();
                // These keys must match the ones ServiceStationDetailFragment reads in initData.
                args.putString("com.xiaomi.shop.extra_station_province_name_cn",serviceProvinceInfo.getProvinceNameCn());
                args.putString("com.xiaomi.shop.extra_station_province_name_en",serviceProvinceInfo.getProvinceNameEn());
                activity.showFragment("tag_service_station_detail", args, true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_provincelist_fragment, container, false);

        mListView = (BaseListView) view.findViewById(android.R.id.list);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        mAdapter = new ServiceProvinceAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        // Sets the text the loading view uses for its empty state.
        mLoadingView.setEmptyText(R.string.station_info_empty);
        getActivity().setTitle(R.string.account_service_province_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here, after onCreateView has created mLoadingView, which onCreateLoader hands to
        // the loader.
        getLoaderManager().initLoader(SERVICEPROVINCELIST_LOADER, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle arg) {
        if (id == SERVICEPROVINCELIST_LOADER) {
            mLoader = new ServiceProvinceInfoLoader(getActivity());
            mLoader.setProgressNotifiable(mLoadingView);
            return mLoader;
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<ServiceProvinceInfoLoader.Result> loader,
            ServiceProvinceInfoLoader.Result data) {
        // The data is replaced first, and then the stored province name and GPS label are passed
        // again so they apply to the new rows.
        mAdapter.updateData(data.mServiceStationProvinceInfos);
        mAdapter.updateProvinceName(mLocationProvinceName, getString(R.string.mihome_gps));
    }

    @Override
    public void onLoaderReset(Loader<ServiceProvinceInfoLoader.Result> loader) {

    }

    /**
     * Must not run before onCreateView, since it uses mAdapter, and getString needs the fragment
     * to be attached.
     */
    public void updateProvinceName(String provinceName){
        mLocationProvinceName = provinceName;
        mAdapter.updateProvinceName(mLocationProvinceName,getString(R.string.mihome_gps));
    }
}
