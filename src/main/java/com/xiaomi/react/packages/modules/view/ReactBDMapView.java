/*
 * Wraps a Baidu map view for a React Native screen. The constructor inflates a layout holding the
 * map and three buttons, hides the SDK's own compass, zoom and scale controls, and wires the zoom
 * buttons to bounded zoom animations. setUserPosition draws the user's marker and enables the
 * locate button. setAddressLocation pans to a target and, after a 300 ms delay, shows an info
 * window and zooms in one step. The host must forward onResume, onPause and onDestroy; onDestroy
 * sets a flag that stops the delayed info-window task from touching a destroyed map.
 */
package com.xiaomi.react.packages.modules.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.xiaomi.react.packages.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ToastUtil;

public class ReactBDMapView extends RelativeLayout {

    private MapView mMapView;
    private Context mContext;
    private BaiduMap mBaiduMap;
    private View mLocateBtn;
    private View mZoomInBtn;
    private View mZoomOutBtn;
    /**
     * Set only by onDestroy. The delayed task in setAddressLocation checks it because that task
     * may run after the map is torn down.
     */
    private boolean mMapDestroy;

    public ReactBDMapView(Context context) {
        super(context);
        // The SDK is initialised with the application object before inflation, since the inflated
        // layout contains the MapView.
        SDKInitializer.initialize(ShopApp.instance);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.react_map_view, this);

        mLocateBtn = findViewById(R.id.react_map_view_locate_btn);
        mZoomInBtn = findViewById(R.id.react_map_view_zoom_in_btn);
        mZoomOutBtn = findViewById(R.id.react_map_view_zoom_out_btn);

        mMapView = findViewById(R.id.react_service_station_mapview);
        // mBaiduMap is the controller for this MapView; every camera, marker and info-window call
        // below goes through it.
        mBaiduMap = mMapView.getMap();

        mBaiduMap.getUiSettings().setCompassEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);

        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        mZoomInBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomIn();
            }
        });
        mZoomOutBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomOut();
            }
        });
        // Resumes the map at once so it renders without waiting for a host lifecycle callback.
        onResume();
    }

    /**
     * A position counts only when both coordinates are non-zero; if either is exactly 0 the locate
     * button is hidden and nothing is drawn. Each call replaces the locate button's listener, so
     * the button always centres on the most recent coordinates.
     */
    public void setUserPosition(final double lat, final double lng) {
        if (lat == 0 || lng == 0) {
            mLocateBtn.setVisibility(GONE);
            return;
        }

        mBaiduMap.setMyLocationEnabled(true);
        BitmapDrawable drawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.icon_map_me);
        drawable.setBounds(0, 0, DensityUtil.dip2px(12), DensityUtil.dip2px(12));
        // The icon bitmap itself is scaled to 12 dp square before it becomes the marker, because
        // setBounds alone does not change the bitmap the SDK receives.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(drawable.getBitmap(), DensityUtil.dip2px(12), DensityUtil.dip2px(12), true));

        // NORMAL mode with direction off leaves the camera where it is; the marker moves only when
        // the location data changes.
        MyLocationConfiguration configeration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, bitmapDescriptor);
        mBaiduMap.setMyLocationConfigeration(configeration);
        MyLocationData data = new MyLocationData.Builder()
                .latitude(lat)
                .longitude(lng)
                .build();
        mBaiduMap.setMyLocationData(data);
        mLocateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // lat and lng are final, so this listener captures the values passed to this call.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
                mBaiduMap.animateMapStatus(u);
            }
        });

        mLocateBtn.setVisibility(VISIBLE);
    }

    /**
     * Runs two steps in order. First a 300 ms pan animation, then, 300 ms later on the UI thread,
     * the info window is shown and the map zooms in one level, so the zoom starts after the pan
     * has had its animation time.
     */
    public void setAddressLocation(final double lat, final double lng, final String title) {
        final LatLng latLng = new LatLng(lat, lng);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
        mBaiduMap.animateMapStatus(u, 300);
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Skipped when the view has lost its context or when onDestroy ran during the 300
                // ms gap.
                if (getContext() != null && !mMapDestroy) {
                    StationInfoWindow view = new StationInfoWindow(getContext());
                    view.setData(title);
                    // The station view is rendered into a bitmap, and the y offset of minus 37 dp
                    // lifts the window above the point. The click listener does nothing.
                    final InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), latLng, -DensityUtil.dip2px(37), new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {

                        }
                    });
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    onZoomIn();
                }
            }
        }, 300);
    }

    /**
     * Zooms in one level with a 300 ms animation while below the map's maximum zoom; at or above
     * it, shows a toast instead. onZoomOut mirrors this against the minimum.
     */
    private void onZoomIn() {
        if (mBaiduMap.getMapStatus().zoom < mBaiduMap.getMaxZoomLevel()) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
            mBaiduMap.animateMapStatus(u, 300);
        } else {
            ToastUtil.show("已经放至最大");
        }
    }

    private void onZoomOut() {
        if (mBaiduMap.getMapStatus().zoom > mBaiduMap.getMinZoomLevel()) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
            mBaiduMap.animateMapStatus(u, 300);
        } else {
            ToastUtil.show("已经缩至最小");
        }
    }

    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Disables the location layer first, then destroys the MapView. An exception from the SDK's
     * destroy is printed and swallowed, so the flag below is still set.
     */
    public void onDestroy() {
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }

        if (mMapView != null) {
            try {
                mMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mMapDestroy = true;
    }
}
