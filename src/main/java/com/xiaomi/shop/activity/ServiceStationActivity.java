/*
 * Shows service stations by province and feeds the device location into its fragments. onCreate
 * sets the layout and shows the province list. onStart starts location lookups and onStop stops
 * them, so updates arrive only between the two. Each located province name has a trailing suffix
 * trimmed and goes to whichever of the two fragments has been built.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ui.ServiceProvinceListFragment;
import com.xiaomi.shop.ui.ServiceStationDetailFragment;
import com.xiaomi.shop.util.LbsUtil;

public class ServiceStationActivity extends BaseActivity {
    public static final String TAG_SERVICE_PROVINCE_LIST = "tag_service_province_list";
    public static final String TAG_SERVICE_STATION_DETAIL = "tag_service_station_detail";

    private ServiceProvinceListFragment mServiceProvinceListFragment;
    private ServiceStationDetailFragment mServiceStationDetailFragment;
    /**
     * Built lazily in the first onStart and reused on later starts, so onStop has an instance to
     * stop after any onStart.
     */
    private LbsUtil mLbsUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomContentView(R.layout.service_activity);
        handleIntent();

        showFragment(TAG_SERVICE_PROVINCE_LIST, null, false);
        setTitle(R.string.account_service_province_list);
        setShoppingBarEnable(false);
    }

    private void handleIntent() {
    }

    @Override
    protected Fragment newFragmentByTag(String tag) {
        Fragment fragment = null;
        if (TAG_SERVICE_PROVINCE_LIST.equals(tag)) {
            mServiceProvinceListFragment = new ServiceProvinceListFragment();
            fragment = mServiceProvinceListFragment;
        } else if (TextUtils.equals(tag, TAG_SERVICE_STATION_DETAIL)) {
            mServiceStationDetailFragment = new ServiceStationDetailFragment();
            fragment = mServiceStationDetailFragment;
        }
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLbsUtil == null) {
            mLbsUtil = new LbsUtil(this);
        }
        // A new callback is registered on every start. It reads the fragment fields when it fires,
        // so a fragment built later still gets updates.
        mLbsUtil.startLbs(new LbsUtil.LbsCallbackInterface() {

            @Override
            public void locate(String provinceName, String city, String district, String address, double lat, double lng) {
            	String pName = "";
            	// Names of length 0 or 1 leave pName empty and nothing is updated. The length
            	// check also keeps at least one character after trimming.
            	if(!TextUtils.isEmpty(provinceName) && provinceName.length() > 1) {
	            	if(provinceName.contains(getString(R.string.station_province_cn)) 
	            			|| provinceName.contains(getString(R.string.station_city_cn))) {
	            		// Drops only the last character, on the premise that the matched suffix
	            		// ends the name. A three-character name containing a suffix keeps its
	            		// first two characters.
	            		pName = provinceName.substring(0, provinceName.length() - 1);
	            	} else {
	            		pName = provinceName;
	            	}
            	}            	
            	if(!TextUtils.isEmpty(pName)) {
	                // Each fragment exists only after its tag has been shown, hence the null
	                // checks.
	                if (mServiceProvinceListFragment != null) {
	                    mServiceProvinceListFragment.updateProvinceName(pName);
	                }
	                if (mServiceStationDetailFragment != null) {
	                    mServiceStationDetailFragment.updateProvinceName(pName);
	                }
            	}
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        mLbsUtil.stopLbs();
    }
}
