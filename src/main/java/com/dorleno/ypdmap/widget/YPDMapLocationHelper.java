/*
 * Drives current-location behavior for a YPDMapView on AMap. It styles the location dot, places a
 * center marker over the map once the map is laid out, runs one-shot high-accuracy location, and
 * reports camera targets and locate success to an OnYPDLocationListener. The hosting YPDMapView is
 * registered as the camera, my-location and location-client listener, while onCameraChangeFinish
 * and onLocationChanged take the results. centerCurrentLocation checks fine-location permission
 * and requests it with code 500 when missing; onRequestPermissionsResultCallback then either
 * retries or falls back to the default coordinates.
 */
package com.dorleno.ypdmap.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.dorleno.ypdmap.R;
import com.dorleno.ypdmap.duplo.listener.OnYPDLocationListener;
import com.dorleno.ypdpermission.duplo.nativeAndroid.YPDPermissionProvider;

public class YPDMapLocationHelper {

    /**
     * Fallback coordinates, reported or shown when locating fails, when the client cannot be
     * built, or when permission is denied.
     */
    private final double DEFAULT_LAT = 40.048227, DEFAULT_LON = 116.317213;
    protected AMap aMap;
    private Context mContext;
    private YPDMapView mapView;
    private ImageView mImageView;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    protected OnYPDLocationListener mListener;
    private MyLocationStyle myLocationStyle;

    public YPDMapLocationHelper(Context context, YPDMapView mapView) {
        init(context, mapView);
    }

    private void init(Context context, YPDMapView mapView) {
        if (context == null || mapView == null) {
            return;
        }
        mContext = context;
        this.mapView = mapView;
        aMap = this.mapView.getMap();
        // requestPermission acts only when the context is an Activity; otherwise no prompt is
        // raised here.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }
        this.mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the marker is added only once, and the
                // sizes addMarkerView reads come from a completed layout.
                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                addMarkerView();
                if (mapView != null) {
                    // Hides the sixth child of the map's first child group when that group has
                    // more than five children; otherwise nothing changes.
                    if (mapView.getChildCount() > 0 && mapView.getChildAt(0) != null &&
                            mapView.getChildAt(0) instanceof ViewGroup && ((ViewGroup) mapView.getChildAt(0)).getChildCount() > 5 &&
                            ((ViewGroup) mapView.getChildAt(0)).getChildAt(5) != null) {
                        ((ViewGroup) mapView.getChildAt(0)).getChildAt(5).setVisibility(View.GONE);
                    }
                }

            }
        });
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        // The accuracy circle's stroke and fill both use alpha 0, so only the custom icon marks
        // the position.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.duplo_mapview_center_locatino));//定位样式自定义
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.showMyLocation(true);

        if (aMap != null) {
            aMap.setOnCameraChangeListener(mapView);
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，设置为false表示隐藏定位蓝点并不进行定位，默认是false。
            aMap.setOnMyLocationChangeListener(mapView);
        }
        // Runs after the listeners are registered so the first location result is delivered.
        // Without permission, the pending request's result starts locating instead.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            centerCurrentLocation();
        }
    }

    /**
     * A marker supplied as a YPDMapMarkerView first child takes precedence; the built-in image is
     * added only when there is none.
     */
    private void addMarkerView() {
        if (addFirstChildAsMarker()) {
            return;
        }
        addImageViewMarker();
    }

    /**
     * Returns true whenever the first child is a YPDMapMarkerView, even if it has no child view to
     * move, so the default image is skipped in that case too.
     */
    private boolean addFirstChildAsMarker() {
        if (this.mapView == null) {
            return false;
        }
        if (mapView.getChildCount() > 0 && mapView.getChildAt(0) instanceof YPDMapMarkerView) {
            int mapWidth = mapView.getWidth();    //地图宽度
            int mapHeight = mapView.getHeight();  //地图高度
            YPDMapMarkerView mapMarkerView = (YPDMapMarkerView) mapView.getChildAt(0);
            View markerView = mapMarkerView.getFirstChildView();  //第一个子view作为自定义marker
            float opacity = mapMarkerView.getOpacity();   //透明度
            if (markerView != null) {
                markerView.setAlpha(opacity);
                // The view is moved out of the YPDMapMarkerView into the map view itself before it
                // is positioned by margins.
                mapMarkerView.removeView(markerView);
                mapView.addView(markerView);
                int markerWidth = markerView.getWidth();   //marker宽度
                int markerHeight = markerView.getHeight(); //marker高度
                int offsetX = mapMarkerView.getCenterOffsetX();   //中心点偏移量X    向右移动，数值增大
                int offsetY = mapMarkerView.getCenterOffsetY();   //中心点偏移量y    向下移动，数值增大
                // Centers the marker and then shifts it: with a 1000px map, a 100px marker and
                // offsetX 20, left is (1000-100)/2+20 = 470 and right is 1000-100-470 = 430.
                int left = (int) ((mapWidth - markerWidth) * 1.0f / 2.0f + offsetX); //默认marker在地图中心，又接入了x轴偏移量
                int top = (int) ((mapHeight - markerHeight) * 1.0f / 2.0f + offsetY); //同上
                int right = mapWidth - markerWidth - left;
                int bottom = mapHeight - markerHeight - top;
                // Margins are applied only when the marker's layout parameters are FrameLayout
                // ones; other types leave it where the map view places it.
                if (markerView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) markerView.getLayoutParams();
                    layoutParams.width = markerWidth;
                    layoutParams.height = markerHeight;
                    layoutParams.setMargins(left, top, right, bottom);
                    markerView.setLayoutParams(layoutParams);
                }
            }
            return true;
        }
        return false;
    }

    private void addImageViewMarker() {
        if (mContext == null || mapView == null) {
            return;
        }
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        mImageView = new ImageView(mContext);
        mImageView.setImageResource(R.drawable.duplo_mapview_location);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(95, 95);
        // The 95px image's left edge sits 47px left of center and its top 86px above center, so
        // its bottom lands 9px below center: on a 1080x1920 map the margins are 493 and 874.
        layoutParams.setMargins(width / 2 - 47, height / 2 - 95 + 9, 0, 0);
        mImageView.setLayoutParams(layoutParams);
        mapView.addView(mImageView);
    }

    /**
     * Reports the camera target after each finished camera move, skipping the call when the
     * listener, position or target is null.
     */
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (mListener == null || cameraPosition == null || cameraPosition.target == null) {
            return;
        }
        mListener.onRegionChange(cameraPosition.target.latitude, cameraPosition.target.longitude);
    }

    //高德定位回调
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // The position is built with zoom 0, so the separate zoomTo(17.5) must be applied
                // after it; swapping the two moves would leave the map at its lowest zoom.
                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 0, 0, 0));
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(17.5f);    //调节地图缩放
                if (aMap != null) {
                    // Style and dot display are applied again on every successful fix, before the
                    // camera moves.
                    aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
                    aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，设置为false表示隐藏定位蓝点并不进行定位，默认是false。
                    aMap.moveCamera(cu);
                    aMap.moveCamera(zoom);
                }
                if (mListener != null) {
                    // A successful fix reports its own coordinates and true; any error code other
                    // than 0 reports the fallback coordinates and false, and a null location
                    // reports nothing.
                    mListener.onRegionChange(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    mListener.onLocateState(true);
                }
            } else {
                //错误时回调默认坐标
                if (mListener != null) {
                    mListener.onRegionChange(DEFAULT_LAT, DEFAULT_LON);
                    mListener.onLocateState(false);
                }
            }
        }
    }

    public void centerCurrentLocation() {
        if (mContext != null) {
            // The result arrives through a callback: only the status "granted" starts locating,
            // and any other status asks for permission again.
            YPDPermissionProvider.check(mContext, Manifest.permission.ACCESS_FINE_LOCATION, new YPDPermissionProvider.OnPermissionCallback() {
                @Override
                public void onCallback(int code, String msg, String status) {
                    if ("granted".equals(status)) {
                        centerToCurrentLocation();
                    } else {
                        requestPermission();
                    }
                }
            });
        }
    }

    private void centerToCurrentLocation() {
        // The client is created lazily once. If construction throws it stays null, no location
        // is started and the fallback coordinates are reported with a failed state.
        if (this.mLocationClient == null && mContext != null) {
            try {
                mLocationClient = new AMapLocationClient(mContext);
            } catch (Exception e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onRegionChange(DEFAULT_LAT, DEFAULT_LON);
                    mListener.onLocateState(false);
                }
            }
        }
        // The option object is created once and reused; each call sets once-only, high-accuracy
        // mode before starting, so every call asks for one new fix.
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
        }
        if (this.mLocationClient != null) {
            mLocationClient.setLocationListener(mapView);
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    /**
     * Uses request code 500, which onRequestPermissionsResultCallback matches; with a non-Activity
     * context this does nothing.
     */
    public void requestPermission() {
        if (mContext instanceof Activity) {
            YPDPermissionProvider.requestPermissions((Activity) mContext, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 500, null);
        }
    }

    public boolean onRequestPermissionsResultCallback(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 500) {   //本库自定义的权限请求码为 500
            //获取到定位权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                centerCurrentLocation();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // On denial the camera moves to the fallback coordinates at zoom 17.5, with the
                // zoom applied second as in onLocationChanged; the failed state is reported only
                // when the map exists.
                if (aMap != null) {
                    CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(DEFAULT_LAT, DEFAULT_LON), 0, 0, 0));
                    aMap.moveCamera(cu);
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(17.5f);    //定位到默认坐标   再调节地图缩放
                    aMap.moveCamera(zoom);
                    if (mListener != null) {
                        mListener.onLocateState(false);
                    }
                }
            }
        }
        // Returns true for every request code, 500 or not; an empty grant array changes nothing.
        return true;
    }

    public void setOnLocationListener(OnYPDLocationListener listener) {
        // Replaces any earlier listener; passing null stops region and state reports.
        mListener = listener;
    }
}
