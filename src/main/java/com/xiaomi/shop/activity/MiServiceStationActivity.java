/*
 * Shows service stations on a map first, with list and single-station fragments available by tag.
 * The map manager follows the activity lifecycle: it is created and initialised in onCreate,
 * started on resume, stopped on pause and destroyed after the map fragment's view. The location
 * callback started in onStart sets the province name with any trailing marker removed. On the
 * first fix only, it also stores the city and GeoPoint in public fields and asks an added map
 * fragment to refresh. Back handling depends on whether the list fragment and its province list
 * are showing.
 */
package com.xiaomi.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.xiaomi.shop.R;
import com.xiaomi.shop.model.MiServiceStation;
import com.xiaomi.shop.ui.MiServiceStationFragment;
import com.xiaomi.shop.ui.MiServiceStationListFragment;
import com.xiaomi.shop.ui.MiServiceStationMapFragment;
import com.xiaomi.shop.util.LbsUtil;

import java.util.ArrayList;

public class MiServiceStationActivity extends BaseActivity {

    public static final String TAG_LIST = "tag_list";
    public static final String TAG_MAP = "tag_map";
    public static final String TAG_STATION = "tag_station";

    /**
     * Set by newFragmentByTag and public so that code outside this class can reach them.
     */
    public MiServiceStationListFragment listFragment;
    public MiServiceStationMapFragment mapFragment;
    /**
     * Created hidden in onCreate and handed to setRightView.
     */
    public View rightTopButton;

    /**
     * Stays null until the first location fix. The callback treats null as "no fix yet", so the
     * value is set at most once per instance.
     */
    public GeoPoint location;
    public ArrayList<MiServiceStation.ByProvince> provinceList;

    private BMapManager mBMapMan = null;
    private LbsUtil             mLbsUtil = null;

    /**
     * Both default to empty until the location callback supplies values.
     */
    public String locationCityName = "";
    public String locationProvinceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.service_activity);

        handleIntent();

        // Created and initialised before showFragment asks for the map fragment.
        mBMapMan = new BMapManager(getApplication());
        mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);

        showFragment(TAG_MAP, null, false);

        setTitle(R.string.account_service_station);

        rightTopButton = new ImageView(this);
        setRightView(rightTopButton);
        rightTopButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The map fragment's view is torn down before the manager. Each one is nulled so later
        // calls skip it.
        if (mapFragment != null && mapFragment.mapView != null) {
            mapFragment.mapView.destroy();
            mapFragment.mapView = null;
        }
        if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The null check covers a manager that onDestroy has already released.
        if (mBMapMan != null) {
            mBMapMan.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mBMapMan != null) {
            mBMapMan.start();
        }
        super.onResume();
    }

    private void handleIntent() {

    }


    @Override
    protected Fragment newFragmentByTag(String tag) {
        Fragment fragment = null;
        if (TextUtils.equals(tag, TAG_LIST)) {
            listFragment = new MiServiceStationListFragment();
            fragment = listFragment;
        } else if (TAG_MAP.equals(tag)) {
            mapFragment = new MiServiceStationMapFragment();
            fragment = mapFragment;
        } else if (TAG_STATION.equals(tag)) {
            // Unlike the list and map fragments, the station fragment is not kept in a field.
            fragment = new MiServiceStationFragment();
        }
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mLbsUtil == null) {
            mLbsUtil = new LbsUtil(this);
        }

        mLbsUtil.startLbs(new LbsUtil.LbsCallbackInterface() {
            @Override
            public void locate(String province, String city, String dist,
                    String street, double lat, double lng) {

                String sheng = "";
    
                // 去掉省名末尾的“省”或“市”
                if (!TextUtils.isEmpty(province) && province.length() > 1) {
                    if (province.contains(getString(R.string.station_province_cn))
                            || province
                            .contains(getString(R.string.station_city_cn))) {
                        sheng = province.substring(0, province.length() - 1);
                    } else {
                        sheng = province;
                    }
                }
                // An empty result keeps the province name from an earlier fix.
                if (!TextUtils.isEmpty(sheng)) {
                    locationProvinceName = sheng;
                }
                
                if (location == null) { // 第一次定位时  
                    locationCityName = city;
                    // Degrees are scaled by 1E6 into integers, so 39.9 becomes 39900000, and the
                    // cast drops any remaining fraction.
                    location = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
                    // 第一次定位时才刷新位置，且仅在 mapFragment 已添加时刷新
                    if (mapFragment != null && mapFragment.isAdded()) {
                        mapFragment.refreshLocation();
                    }
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startLbs in onStart, which has created mLbsUtil before any stop.
        mLbsUtil.stopLbs();
    }

    @Override
    public void onBackPressed() {
        // While the province list is visible, back finishes if no province has been chosen and
        // otherwise only hides the list.
        if (listFragment != null && listFragment.provinceListView.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(listFragment.provinceName)) {
                finish();
            } else {
                listFragment.setProvinceListVisible(false);
            }
        } else if (listFragment != null && listFragment.isVisible() && listFragment.provinceListView.getVisibility() == View.GONE) {
            finish();
        } else if (mapFragment != null && mapFragment.isVisible()) {
            finish();
        } else {
            // Reached only when neither the list nor the map fragment matched the checks above.
            super.onBackPressed();
        }
    }

}
