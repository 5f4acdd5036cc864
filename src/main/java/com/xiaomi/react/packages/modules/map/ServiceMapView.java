/*
 * Hosts a Baidu map that shows either a single local logo marker or an engineer marker and a
 * customer marker with loaded avatars. presentLocalMarker draws the logo and zooms to it.
 * updateMarkers starts a new round, and setMarkerItem loads each icon asynchronously before adding
 * its marker. A MarkerObservable records which markers are placed, and update fits the camera to
 * both points once both are done. The lifecycle methods pass through to the MapView.
 */
package com.xiaomi.react.packages.modules.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.xiaomi.react.packages.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop.pay.ui.utils.DensityWithContextUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ServiceMapView extends RelativeLayout implements Observer {

    /**
     * These paddings are in dp and are converted to pixels in setBounds. The large bottom value
     * keeps the markers in the upper part of the view.
     */
    public static final int DEFAULT_ZOOM_SIDE_PADDING = 60;
    public static final int DEFAULT_ZOOM_TOP_PADDING = 120;
    public static final int DEFAULT_ZOOM_BOTTOM_PADDING = 510;

    private boolean mMapDestroy = false;
    private String mServiceId;
    private String mEngineerIcon, mUserIcon;

    /**
     * Holds the converted points of the current round; points are added before their icons finish
     * loading.
     */
    private ArrayList<LatLng> mLatLngList = new ArrayList<>();
    /**
     * Incremented by each updateMarkers call. Icon callbacks from earlier rounds compare against
     * it and drop themselves.
     */
    private int mMarkerRound;
    private MarkerObservable mMarkerObservable;
    InfoWindow.OnInfoWindowClickListener listener;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private Context mContext;

    public ServiceMapView(Context context) {
      super(context);
      // The SDK is initialized before the layout inflates the MapView.
      SDKInitializer.initialize(ShopApp.instance);
      mContext = context;
      LayoutInflater.from(context).inflate(R.layout.layout_service_detail_map_view, this);
      mMapView = findViewById(R.id.mapview_service_detail);
      mBaiduMap = mMapView.getMap();
      mBaiduMap.getUiSettings().setCompassEnabled(false);
      mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
      mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
      mMapView.showZoomControls(false);
      mMapView.showScaleControl(false);
    }

    public void presentLocalMarker(PositionBean positionBean) {
      if (mBaiduMap == null || !isPosValid(positionBean)) {
        return;
      }
      // Removes every overlay, including markers from an earlier updateMarkers round.
      mBaiduMap.clear();
      LatLng latLng = new LatLng(Double.parseDouble(positionBean.lat), Double.parseDouble(positionBean.lng));
      // Conversion runs only when mapType is present and differs from the Baidu type; an empty
      // mapType is treated as Baidu coordinates already.
      if (!TextUtils.isEmpty(positionBean.mapType) && !LocationTypeEnum.TYPE_BAIDU.getDesc().equals(positionBean.mapType)) {
          latLng = CoordinateConverterUtils.convertGPSToBaidu(latLng);
      }
      ImageView iconView = new ImageView(getContext());
      iconView.setImageResource(R.drawable.logo_mi_tiny);
      MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromView(iconView)).position(latLng).visible(true);
      mBaiduMap.addOverlay(markerOptions);
      MapStatusUpdate latLngZoom = MapStatusUpdateFactory.newLatLngZoom(latLng, positionBean.zoomLevel);
      mBaiduMap.animateMapStatus(latLngZoom);
    }

    public void updateMarkers(LatLong result) {
      if (mBaiduMap == null || result == null) {
        return;
      }
      // Clearing both the map and the point list keeps setBounds from fitting points left over
      // from a previous round.
      mBaiduMap.clear();
      mLatLngList.clear();
      mMarkerRound++;
      if (mMarkerObservable == null) {
          mMarkerObservable = new MarkerObservable();
          mMarkerObservable.addObserver(this);
      }
      // Reset before placing the markers, so done flags from an older round cannot trigger an
      // early bounds fit.
      mMarkerObservable.reset();
      setMarkerItem(new PositionBean(result.engineerLatitude, result.engineerLongitude, mEngineerIcon, result.mapType, true));
      setMarkerItem(new PositionBean(result.customerLatitude, result.customerLongitude, mUserIcon, result.mapType, false));
    }

    @Override
    public void update(Observable o, Object arg) {
        if (getContext() == null || mMapDestroy) {
            return;
        }
        // Bounds are fitted only after both markers are placed. If either position fails
        // isPosValid, its flag is never set and this round never refits the camera. Resetting
        // afterwards stops later notifications from fitting again.
        if (mMarkerObservable.isEngineerMarkerDone() && mMarkerObservable.isUserMarkerDone()) {
            setBounds(mLatLngList);
            mMarkerObservable.reset();
        }
    }

    public void setMarkerItem(PositionBean alternativeInfo) {
      if (mBaiduMap == null || alternativeInfo == null) {
            return;
        }
        if (isPosValid(alternativeInfo)) {
          LatLng latLng = new LatLng(Double.parseDouble(alternativeInfo.lat), Double.parseDouble(alternativeInfo.lng));
          if (!TextUtils.isEmpty(alternativeInfo.mapType) && !LocationTypeEnum.TYPE_BAIDU.getDesc().equals(alternativeInfo.mapType)) {
              latLng = CoordinateConverterUtils.convertGPSToBaidu(latLng);
          }
          // The point joins the bounds list right away, even if its marker is later dropped by a
          // stale-round check.
          mLatLngList.add(latLng);
          SrvDetailMapMarkerView view = new SrvDetailMapMarkerView(mContext);
          final LatLng finalLatLng = latLng;
          final int round = mMarkerRound;
          // The callback may fire synchronously inside bind, when there is no icon, or later from
          // the image loader. Either way the marker work is posted through
          // AndroidUtil.runOnUIThread.
          view.setCallback(() -> {
              AndroidUtil.runOnUIThread(() -> {
                  // Loading is asynchronous, so the view may have been destroyed or a newer round
                  // started by now.
                  if (getContext() != null && !mMapDestroy && round == mMarkerRound) {
                      // fromView snapshots the view as it is now, which is why this runs only
                      // after the icon has loaded or failed.
                      MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromView(view)).position(finalLatLng).visible(true);
                      mBaiduMap.addOverlay(markerOptions);
                      if (alternativeInfo.isEngineer) {
                          MapLocationItemView mapLocationItemView = new MapLocationItemView(getContext());
                          // The bubble is lifted 25dp above the point. It captures this.listener
                          // as it is when built.
                          InfoWindow mapInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mapLocationItemView), finalLatLng, -1 * DensityUtil.dip2px(25.0f), this.listener);
                          mBaiduMap.showInfoWindow(mapInfoWindow);
                          mMarkerObservable.setEngineerMarkerDone(true);
                      } else {
                          mMarkerObservable.setUserMarkerDone(true);
                      }
                  }
              }, 300);
          });
          view.bind(alternativeInfo);
        }
    }

    private void setBounds(ArrayList<LatLng> latLngList) {
      // Returns without moving the camera if no valid point was collected.
      if (ArrayUtils.checkArrayEmpty(latLngList)) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(latLngList);
        int vSidePadding = DensityWithContextUtil.dip2px(getContext(), DEFAULT_ZOOM_SIDE_PADDING);
        int vTopPadding = DensityWithContextUtil.dip2px(getContext(), DEFAULT_ZOOM_TOP_PADDING);
        int vBottomPadding = DensityWithContextUtil.dip2px(getContext(), DEFAULT_ZOOM_BOTTOM_PADDING);
        // With a density of 3, for example, this pads 180px left and right, 360px on top and
        // 1530px on the bottom.
        MapStatusUpdate bounds = MapStatusUpdateFactory.newLatLngZoom(boundsBuilder.build(), vSidePadding, vTopPadding, vSidePadding, vBottomPadding);
        mBaiduMap.animateMapStatus(bounds);
    }

    public void setListener(InfoWindow.OnInfoWindowClickListener listener) {
        this.listener = listener;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public void setServiceId(String mServiceId) {
        this.mServiceId = mServiceId;
    }

    private boolean isPosValid(PositionBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.lat) || TextUtils.isEmpty(bean.lng)) {
            return false;
        }
        // Double.parseDouble throws NumberFormatException for non-numeric text, so callers must
        // pass numeric strings.
        double lat = Double.parseDouble(bean.lat);
        double lng = Double.parseDouble(bean.lng);
        // Zero and negative values are rejected, so only points with positive latitude and
        // longitude are drawn.
        return lat > 0.0 && lng > 0.0;
    }

    public void setZoomLevel(float zoomLevel) {
    }

    public void onResume() {
        if (null != mMapView) {
            mMapView.onResume();
        }
    }

    public void onPause() {
        if (null != mMapView) {
            mMapView.onPause();
        }
    }

    public void onDestroy() {
        if (null != mBaiduMap) {
            // Turns off the location layer before the MapView is destroyed.
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (null != mMapView) {
            try {
                mMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pending icon callbacks and update check this flag and stop touching the destroyed map.
        mMapDestroy = true;
    }

    public void setUserIcon(String userIcon) {
        mUserIcon = userIcon;
    }

    public void setEngineerIcon(String engineerIcon) {
        mEngineerIcon = engineerIcon;
    }

    public float getMaxZoomLevel() {
        return mBaiduMap.getMaxZoomLevel();
    }

    public float getMinZoomLevel() {
        return mBaiduMap.getMinZoomLevel();
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }
}
