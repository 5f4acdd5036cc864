/*
 * Shows one store's name, phone and address plus a reserve button, fed by two loaders that
 * onViewCreated starts. The fragment's own callbacks run MiHomeInfoLoader, store its fields and
 * fill the rows through setViewData. dateLoaderCallBacks run ReserveDateInfoLoader and decide
 * whether the button is enabled. initData must read the arguments before the loaders start,
 * because both loaders are built with miHomeId. updateMiHomeName can be called at any time to mark
 * the store as lying in the located city.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.activity.MiHomeActivity;
import com.xiaomi.shop.loader.BaseLoader;
import com.xiaomi.shop.loader.MiHomeInfoLoader;
import com.xiaomi.shop.loader.ReserveDateInfoLoader;
import com.xiaomi.shop.model.MiHomeInfo;
import com.xiaomi.shop.model.ReserveDateInfo;
import com.xiaomi.shop.util.BaiduMap;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.util.List;

public class MiHomeDetailFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<MiHomeInfoLoader.Result> {

    private static final int MIHOMEDETAIL_LOADER = 0;
    private static final int RESERVERDATEINFO_LOADER = 1;
    /**
     * True when the store is in the user's located city, either from the arguments or because
     * mName contains mCityName; it adds the GPS label to the name row and is passed on to the
     * reserve screen.
     */
    private boolean isGPSCity = false;
    private EmptyLoadingView mLoadingView;
    /**
     * Stays empty until updateMiHomeName sets it, and while empty no store is matched as being in
     * the GPS city.
     */
    private String mCityName = "";
    private int miHomeId;
    private String mName;
    private String mTel;
    private String mLonLat;
    private String mAdress;
    private View miHomeNameLayout;
    private TextView miHomeNameTv;
    private View miHomeTelLayout;
    private View miHomeAdressLayout;
    private Button mReserveBtn;
    /**
     * A value of 1 from the detail data makes the reserve button visible.
     */
    private int mReserve;
    private boolean mIsFromMap;
    protected BaseLoader mDateLoader;
    /**
     * Only ever set to true, when any reservation date has status 1.
     */
    private boolean mReserveStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mihome_detail_fragment, container, false);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);
        miHomeNameLayout = view.findViewById(R.id.mihome_name_layout);
        // The name row takes the top background and the phone row the middle one, so the rows look
        // like one grouped list.
        miHomeNameLayout.setBackgroundResource(R.drawable.list_item_top_bg);
        miHomeNameTv = (TextView)view.findViewById(R.id.mihome_name_tv);
        miHomeTelLayout = view.findViewById(R.id.mihome_tel_layout);
        miHomeTelLayout.setBackgroundResource(R.drawable.list_item_middle_bg);
        miHomeAdressLayout = view.findViewById(R.id.mihome_adress_layout);
        mLoadingView.setEmptyText(R.string.mihome_info_empty);
        mReserveBtn = (Button) view.findViewById(R.id.reserve_btn);
        getActivity().setTitle(R.string.account_mihome);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        // Each loader id has its own callbacks: this fragment handles the store details and
        // dateLoaderCallBacks handles reservation dates.
        getLoaderManager().initLoader(MIHOMEDETAIL_LOADER, null, this);
        getLoaderManager().initLoader(RESERVERDATEINFO_LOADER, null, dateLoaderCallBacks);
        // When opened from the map, the name row, which normally goes back, is hidden and a plain
        // name label is shown. The phone row then becomes the first row and takes the top
        // background.
        if(mIsFromMap) {
            miHomeNameTv.setVisibility(View.VISIBLE);
            miHomeNameLayout.setVisibility(View.GONE);
            miHomeTelLayout.setBackgroundResource(R.drawable.list_item_top_bg);
        }
        else{
            miHomeNameLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping the name row returns to the previous screen.
                    getActivity().onBackPressed();
                }
            });
        }
        miHomeTelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cuts the number at the first '/', '、', space or backslash so that only the first
                // number is dialled; for example "010-1234/010-5678" becomes "010-1234". mTel is
                // overwritten, so later taps reuse the trimmed value while the row text keeps the
                // full string.
                if(!TextUtils.isEmpty(mTel)) {
                    if(mTel.contains("/")) {
                        mTel = mTel.substring(0, mTel.indexOf("/"));
                    }

                    if(mTel.contains("、")) {
                        mTel = mTel.substring(0, mTel.indexOf("、"));
                    }

                    if(mTel.contains(" ")) {
                        mTel = mTel.substring(0, mTel.indexOf(" "));
                    }

                    if(mTel.contains("\\")) {
                        mTel = mTel.substring(0, mTel.indexOf("\\"));
                    }
                    Uri uri = Uri.parse("tel:" + mTel);
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
            }
        });
        miHomeAdressLayout.setOnClickListener(adressListener);
        mReserveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reserving needs a login; without one the user is sent to the account screen. The
                // store id, name and GPS flag go to the reserve fragment.
                if(LoginManager.getInstance().hasLogin()) {
                    MiHomeActivity activity = (MiHomeActivity) getActivity();
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.xiaomi.shop.extra_mihome_id", miHomeId);
                    bundle.putString("com.xiaomi.shop.extra_mihome_name", mName);
                    bundle.putBoolean("com.xiaomi.shop.extra_mihome_isgpscity", isGPSCity);
                    activity.showFragment("tag_mihome_reserve", bundle, true);
                } else {
                    ((BaseActivity)getActivity()).gotoAccount();
                }

            }
        });

        // Stays disabled until the date loader finishes and updateReserveBtn sets its real state.
        mReserveBtn.setEnabled(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private View.OnClickListener adressListener = new View.OnClickListener() {

        @Override
        public void onClick(View btn) {
            // The map is opened only when both an address and coordinates exist.
            if(TextUtils.isEmpty(mAdress) || TextUtils.isEmpty(mLonLat)) {
                return;
            }
            BaiduMap baiduMap = new BaiduMap(getActivity());
            baiduMap.showMapByLocation(mLonLat, mName, mAdress);
        }
    };

    private void initData() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            loadOldMiHomeInfo(bundle);
        }
    }

    private void loadOldMiHomeInfo(Bundle bundle) {
        // Missing keys fall back to false and 0.
        isGPSCity = bundle.getBoolean("com.xiaomi.shop.extra_mihome_isgpscity");
        miHomeId = bundle.getInt("com.xiaomi.shop.extra_mihome_id");
        mIsFromMap = bundle.getBoolean("com.xiaomi.shop.extra_mihome_isfrommap");
    }

    private void initView() {
        ((TextView)miHomeNameLayout.findViewById(R.id.mihome_detail_item_text)).setText("");
        ((TextView)miHomeTelLayout.findViewById(R.id.mihome_detail_item_text)).setText(getString(R.string.mihome_tel));
        ((TextView)miHomeAdressLayout.findViewById(R.id.mihome_adress_text)).setText(getString(R.string.mihome_adress));
    }

    private void setViewData() {
        // The GPS label is added only in list mode; in map mode the standalone name label is also
        // filled.
        if(isGPSCity && !mIsFromMap) {
            ((TextView)miHomeNameLayout.findViewById(R.id.mihome_detail_item_text)).setText(mName + " " + getString(R.string.mihome_gps));
        }
        else{
            ((TextView)miHomeNameLayout.findViewById(R.id.mihome_detail_item_text)).setText(mName);
            miHomeNameTv.setText(mName);
        }
        ((TextView)miHomeTelLayout.findViewById(R.id.mihome_detail_item_text)).setText(getString(R.string.mihome_tel) + mTel);
        ((TextView)miHomeAdressLayout.findViewById(R.id.mihome_adress_text)).setText(getString(R.string.mihome_adress) + mAdress);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // Only the detail id is handled; any other id gets null. mLoadingView is registered with
        // the loader for its progress display.
        if (id == MIHOMEDETAIL_LOADER) {
            mLoader = new MiHomeInfoLoader(getActivity(), miHomeId);
            mLoader.setProgressNotifiable(mLoadingView);
            return mLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<MiHomeInfoLoader.Result> loader, MiHomeInfoLoader.Result data) {
        List<MiHomeInfo> mMiHomeList = data.mMiHomeInfos;

        if(mMiHomeList != null && mMiHomeList.size() > 0) {
            // Each entry overwrites the fields, so with several entries the last one's values are
            // shown.
            for(MiHomeInfo miHomeInfo : mMiHomeList) {
                mName = miHomeInfo.getName();
                mAdress = miHomeInfo.getAddress();
                mTel = miHomeInfo.getTel();
                mLonLat = miHomeInfo.getLonLat();
                mReserve = miHomeInfo.getReserve();
            }
            // Repeats the city test from updateMiHomeName for the case where the city name arrived
            // before the details.
            if(!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mCityName) && mName.contains(mCityName)) {
                isGPSCity = true;
            }

            // This only ever shows the button; it is never hidden here.
            if(mReserve == 1) {
                mReserveBtn.setVisibility(View.VISIBLE);
            }

            setViewData();
        }
    }

    @Override
    public void onLoaderReset(Loader<MiHomeInfoLoader.Result> loader) {
    }

    /**
     * Drops the last character of the city name, so a four-character name keeps its first three.
     * Empty or one-character input leaves mCityName unchanged. If the details are not loaded yet,
     * mName is empty and only mCityName is stored for onLoadFinished to use.
     */
    public void updateMiHomeName(String cityName) {
        if(!TextUtils.isEmpty(cityName) && cityName.length() > 1) {
            mCityName = cityName.substring(0, cityName.length() - 1);
        }
        if(!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mCityName) && mName.contains(mCityName)) {
            ((TextView)miHomeNameLayout.findViewById(R.id.mihome_detail_item_text)).setText(mName + " " + getString(R.string.mihome_gps));
        }
    }

    private LoaderManager.LoaderCallbacks<ReserveDateInfoLoader.Result> dateLoaderCallBacks = new LoaderManager.LoaderCallbacks<ReserveDateInfoLoader.Result>() {

        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            BaseLoader loader = null;
            if (id == RESERVERDATEINFO_LOADER) {
                mDateLoader = new ReserveDateInfoLoader(getActivity(), miHomeId);
                // The reservation dates are loaded without the database.
                mDateLoader.setNeedDatabase(false);
                loader = mDateLoader;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ReserveDateInfoLoader.Result> loader,
                ReserveDateInfoLoader.Result data) {
            List<ReserveDateInfo> reserverInfos = data.mReserverDateInfos;
            if(reserverInfos != null && reserverInfos.size() > 0) {
                // The first date with status 1 is enough to enable reserving, so the loop stops
                // there.
                for(ReserveDateInfo date : reserverInfos) {
                    int status = date.getStatus();
                    if(status == 1) {
                        mReserveStatus = true;
                        break;
                    }
                }
            }
            // This runs even for an empty list, so the button then shows the full label and stays
            // disabled.
            updateReserveBtn();
        }

        @Override
        public void onLoaderReset(Loader<ReserveDateInfoLoader.Result> loader) {

        }};

    private void updateReserveBtn() {
        if(mReserveStatus) {
            setSumbitButtonAttribute(true, getString(R.string.mihome_reserve));
        }else{
            setSumbitButtonAttribute(false, getString(R.string.mihome_reserve_full));
        }
    }

    /**
     * Sets the button's enabled state and its label together.
     */
    public void setSumbitButtonAttribute(boolean isClick, String text) {
        mReserveBtn.setEnabled(isClick);
        mReserveBtn.setText(text);
    }

}
