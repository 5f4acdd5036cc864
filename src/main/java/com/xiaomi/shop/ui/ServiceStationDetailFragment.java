/*
 * Lists the service stations of one province. initData reads the province's English and Chinese
 * names from the arguments before the loader starts. The English name selects which stations the
 * loader fetches, and the Chinese name is shown in a header row whose click goes back. Results
 * replace the adapter's data, and updateProvinceName appends the GPS label to the header when the
 * located province is the one shown.
 */
package com.xiaomi.shop.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.ServiceStationAdapter;
import com.xiaomi.shop.loader.ServiceStationInfoLoader;
import com.xiaomi.shop.widget.BaseListView;
import com.xiaomi.shop.widget.EmptyLoadingView;

public class ServiceStationDetailFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<ServiceStationInfoLoader.Result> {

    /**
     * The only loader in this fragment's LoaderManager, so id 0 cannot clash.
     */
    private final static int ServiceStationDetail_LOADER = 0;

    private BaseListView mListView;

    private EmptyLoadingView mLoadingView;

    private RelativeLayout mProvinceNameLayout;

    private TextView mProvinceName;

    private ServiceStationAdapter mAdapter;

    /**
     * Passed to ServiceStationInfoLoader; it stays null when no arguments were given.
     */
    private String mProvinceNameEn;

    private String mProvinceNameCn;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {

        }
    };

    private View.OnClickListener mProvinceNameLayoutListener = new View.OnClickListener() {

        @Override
        public void onClick(View btn) {
            getActivity().onBackPressed();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_station_detail_fragment, container, false);

        mListView = (BaseListView) view.findViewById(android.R.id.list);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        // Inflated without a parent, so the root element's layout attributes are not resolved
        // against any container.
        View header = inflater.inflate(R.layout.service_station_detail_header,null);
        // The false flag marks the header row as not selectable. The header is added before
        // setAdapter is called.
        mListView.addHeaderView(header,null,false);
        mProvinceNameLayout = (RelativeLayout)header.findViewById(R.id.service_station_province_name_layout);
        mProvinceName = (TextView)header.findViewById(R.id.service_station_province_name);
        mAdapter = new ServiceStationAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setClickable(false);
        mListView.setOnItemClickListener(mItemClickListener);
        // Tapping the province header calls onBackPressed, leaving this list.
        mProvinceNameLayout.setOnClickListener(mProvinceNameLayoutListener);
        mLoadingView.setEmptyText(R.string.station_info_empty);
        getActivity().setTitle(R.string.account_service_station);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first because onCreateLoader reads mProvinceNameEn.
        initData();
        getLoaderManager().initLoader(ServiceStationDetail_LOADER, null, this);
    }

    private void initData(){
        Bundle args = getArguments();
        if(args != null){
            mProvinceNameEn = args.getString("com.xiaomi.shop.extra_station_province_name_en");
            mProvinceNameCn = args.getString("com.xiaomi.shop.extra_station_province_name_cn");
            // The header shows the bare Chinese name until updateProvinceName finds a match.
            mProvinceName.setText(mProvinceNameCn);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle arg) {
        if (id == ServiceStationDetail_LOADER) {
            // The English province name selects which stations are loaded.
            mLoader = new ServiceStationInfoLoader(getActivity(),mProvinceNameEn);
            mLoader.setProgressNotifiable(mLoadingView);
            return mLoader;
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<ServiceStationInfoLoader.Result> loader,
            ServiceStationInfoLoader.Result data) {
        mAdapter.updateData(data.mServiceStationInfos);
    }

    @Override
    public void onLoaderReset(Loader<ServiceStationInfoLoader.Result> loader) {

    }

    public void updateProvinceName(String provinceName){
        // The isEmpty check rejects null before TextUtils.equals, which would treat two nulls as
        // equal. A match rebuilds the header text from provinceName, a space and the GPS label, so
        // repeated calls do not stack the label.
        if(!TextUtils.isEmpty(provinceName) && TextUtils.equals(provinceName,mProvinceNameCn)){
            mProvinceName.setText(provinceName + " " + getString(R.string.mihome_gps));
        }
    }

}
