/*
 * Lists cities fetched by a MiHomeCityListLoader and opens a detail fragment in the host
 * MiHomeActivity when a city is tapped. The located city name is held in mLocationCityName and
 * pushed to the adapter, together with the GPS label. This happens both when load results arrive
 * and whenever updateCityName is called, so either order leaves the adapter with the latest name.
 * The detail request carries the tapped entry's id and a flag telling whether its name contains
 * the GPS label.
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
import com.xiaomi.shop.activity.MiHomeActivity;
import com.xiaomi.shop.adapter.MiHomeCityInfoAdapter;
import com.xiaomi.shop.loader.MiHomeCityListLoader;
import com.xiaomi.shop.model.MiHomeCityListInfo;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

public class MiHomeCityListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<MiHomeCityListLoader.Result> {

    private static final int MIHOMECITYLIST_LOADER = 0;
    private BaseListView mListView;
    private MiHomeCityInfoAdapter mAdapter;
    /**
     * Last located city name; null until updateCityName is called, and passed to the adapter as
     * is.
     */
    private String mLocationCityName;
    private EmptyLoadingView mLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mihome_citylist_fragment, container, false);
        mListView = (BaseListView)view.findViewById(android.R.id.list);
        mLoadingView = (EmptyLoadingView)view.findViewById(R.id.loading);
        mLoadingView.setEmptyText(R.string.mihome_info_empty);
        mAdapter = new MiHomeCityInfoAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        getActivity().setTitle(R.string.account_mihome_city_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader with this id if one exists and only otherwise calls
        // onCreateLoader.
        getLoaderManager().initLoader(MIHOMECITYLIST_LOADER, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle arg1) {
        if (id == MIHOMECITYLIST_LOADER) {
            mLoader = new MiHomeCityListLoader(getActivity());
            mLoader.setProgressNotifiable(mLoadingView);
            return mLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<MiHomeCityListLoader.Result> loader,
            MiHomeCityListLoader.Result result) {
        // result must be non-null, as its list is read directly.
        mAdapter.updateData(result.mMiHomeCityListInfos);
        // The city name is sent again after every data update, because updateCityName may have run
        // before the list arrived.
        mAdapter.updateCityName(mLocationCityName, getString(R.string.mihome_gps));
    }

    @Override
    public void onLoaderReset(Loader<MiHomeCityListLoader.Result> loader) {

    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                long id) {
            // The entry comes from the row's tag rather than from the position, and rows whose tag
            // is null are ignored.
            MiHomeCityListInfo info = (MiHomeCityListInfo)view.getTag();
            // The host must be a MiHomeActivity, or this cast fails.
            MiHomeActivity activity = (MiHomeActivity)getActivity();
            if (info != null) {
                Bundle args = new Bundle();
                args.putInt("com.xiaomi.shop.extra_mihome_id", info.getMiHomeId());
                // the located city is marked with the GPS label in its name
                args.putBoolean("com.xiaomi.shop.extra_mihome_isgpscity",
                        info.getCityName().contains(getString(R.string.mihome_gps)));
                activity.showFragment("tag_mihome_detail", args, true);
            }
        }
    };
    
    /**
     * Needs onCreateView to have run, since the adapter is created there; the stored name is also
     * reapplied by the next load result.
     */
    public void updateCityName(String cityName) {
        mLocationCityName = cityName;
        mAdapter.updateCityName(mLocationCityName, getString(R.string.mihome_gps));
    }
}
