/*
 * Shows one service station, chosen by province and item index from the hosting
 * MiServiceStationActivity's provinceList. Its two buttons dial the station's phone or plan a
 * route from the activity's current location. getBundleToMe builds the arguments,
 * onActivityCreated resolves the station and fills the texts or leaves the screen, and onClick
 * serves both buttons.
 */
package com.xiaomi.shop.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.activity.MiServiceStationActivity;
import com.xiaomi.shop.model.MiServiceStation;
import com.xiaomi.shop.util.BaiduMap;
import com.xiaomi.shop.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MiServiceStationFragment extends BaseFragment implements View.OnClickListener {

    private static final String EXTRA_PROVINCE_INDEX = "EXTRA_PROVINCE_INDEX";
    private static final String EXTRA_ITEM_INDEX = "EXTRA_ITEM_INDEX";

    private TextView mName;
    private TextView mAddr;
    private TextView mPhone;
    private Button mCallPhone;
    private Button mNav;

    private int mPorvinceIdx;
    private int mItemIdx;
    private MiServiceStation mStation;

    /**
     * Callers should build the arguments here so that the keys match those read in
     * onActivityCreated.
     */
    public static Bundle getBundleToMe(int provinceIdx, int itemIdx) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PROVINCE_INDEX, provinceIdx);
        bundle.putInt(EXTRA_ITEM_INDEX, itemIdx);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mi_service_station_fragment, container, false);
        mName = (TextView)view.findViewById(R.id.name);
        mAddr = (TextView)view.findViewById(R.id.addr);
        mPhone = (TextView)view.findViewById(R.id.phone);
        mCallPhone = (Button)view.findViewById(R.id.call);
        mNav = (Button)view.findViewById(R.id.nav);
        mCallPhone.setOnClickListener(this);
        mNav.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MiServiceStationActivity activity = (MiServiceStationActivity) getActivity();
        // The activity's top-right button is hidden while this fragment is shown.
        activity.rightTopButton.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mPorvinceIdx = bundle.getInt(EXTRA_PROVINCE_INDEX);
            mItemIdx = bundle.getInt(EXTRA_ITEM_INDEX);
            // The indices are used without a range check. If provinceList is null, mStation stays
            // null and the fragment backs out.
            if(activity.provinceList != null) {
                mStation = activity.provinceList.get(mPorvinceIdx).stations.get(mItemIdx);
            }
        }
        if(mStation == null) {
            getActivity().onBackPressed();
        } else {
            mName.setText(mStation.name);
            mAddr.setText(getString(R.string.station_adress, mStation.addr));
            mPhone.setText(getString(R.string.station_tel, mStation.phone));
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mCallPhone) {
            MiServiceStation s = mStation;
            if(s != null) {
                String tel = s.phone;
                if(!TextUtils.isEmpty(tel)) {
                    // Keeps only the first number, cutting at the first '/', '、', space or
                    // backslash; for example "400 100 5678" becomes "400".
                    if(tel.contains("/")) {
                        tel = tel.substring(0, tel.indexOf("/"));
                    }

                    if(tel.contains("、")) {
                        tel = tel.substring(0, tel.indexOf("、"));
                    }

                    if(tel.contains(" ")) {
                        tel = tel.substring(0, tel.indexOf(" "));
                    }

                    if(tel.contains("\\")) {
                        tel = tel.substring(0, tel.indexOf("\\"));
                    }
                    Uri uri = Uri.parse("tel:" + tel);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    getActivity().startActivity(intent);
                }
            }
        } else if (v == mNav) {
            MiServiceStationActivity activity = (MiServiceStationActivity)getActivity();
            // A route needs the current position, so a toast is shown until the activity has a
            // location.
            if(activity.location == null) {
                ToastUtil.show(R.string.toast_not_located);
            } else {
                MiServiceStation s = mStation;
                if(s != null) {
                    // The location is held in millionths of a degree, so it is divided by
                    // 1,000,000 and printed with six decimals; 39904200 becomes "39.904200". US
                    // symbols keep the decimal point as '.' in every locale, and the grouping
                    // comma never appears because degrees are below 1,000.
                    DecimalFormat df = new DecimalFormat("#,##0.000000", new DecimalFormatSymbols(Locale.US));
                    // Passes the start city, the "my location" label and the start coordinates,
                    // followed by the station's city, name, latitude and longitude.
                    BaiduMap.showRoutePlan(getActivity(),
                            activity.locationCityName,
                            ShopApp.getContext().getString(R.string.my_location),
                            df.format((double)activity.location.getLatitudeE6()/1000000),
                            df.format((double)activity.location.getLongitudeE6()/1000000),
                            s.city, s.name, s.lat, s.lng);
                }
            }
        }
    }

}
