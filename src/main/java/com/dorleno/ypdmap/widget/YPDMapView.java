/*
 * A MapView subclass that restores its state from the hosting Activity's intent extras, then hands
 * map work to one helper picked by setType. Route data, custom map data and location events reach
 * only the helper that setType created, and are dropped silently when that helper is absent.
 * setType must therefore run before the update, permission or listener methods have any effect.
 * Overlay child views are attached to and detached from the underlying AMap, and marker views are
 * also indexed by marker id.
 */
package com.dorleno.ypdmap.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.dorleno.ypdmap.duplo.entity.YPDMapData;
import com.dorleno.ypdmap.duplo.entity.YPDMapRouteData;
import com.dorleno.ypdmap.duplo.listener.OnYPDLocationListener;

import java.util.HashMap;
import java.util.Map;

public class YPDMapView extends MapView implements AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMyLocationChangeListener {
    private final static String TAG = "YPDMapView";

    public final static int TYPE_LOCATION = 500;

    private Context mContext;
    private YPDMapLocationHelper mLocationHelper;
    private YPDMapRouteHelper mRouteHelper;
    private YPDMapCustomLocationViewHelper mCustomLocationHelper;

    /**
     * Marker views keyed by the id of their AMap marker; add fills it only for non-empty ids.
     */
    private Map<String, YPDMapMarkerView> mMarkerMap = new HashMap<>();

    public YPDMapView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * onCreate runs only when a context exists; a non-Activity context or an intent without extras
     * gives a null bundle.
     */
    private void init() {

        if(null != mContext){
            Bundle bundle = null;
            if(mContext instanceof Activity){
                Intent intent = ((Activity) mContext).getIntent();
                if(null != intent){
                    bundle = intent.getExtras();
                }

            }
            onCreate(bundle);
        }

    }

    /**
     * Any value other than "route" or "customLocation", null included, creates the location
     * helper.
     */
    public void setType(String type){
        if(TextUtils.equals(type, "route")){
            mRouteHelper = new YPDMapRouteHelper(mContext, this);
        }else if(TextUtils.equals(type, "customLocation")){
            mCustomLocationHelper = new YPDMapCustomLocationViewHelper(mContext, this);
        }else{
            mLocationHelper = new YPDMapLocationHelper(mContext, this);
        }
    }

    /**
     * Has an effect only after setType("route"); a null routeData is ignored.
     */
    public void updateRouteData(YPDMapRouteData routeData){
        if(null != mRouteHelper && null != routeData){
            mRouteHelper.updateRouteData(routeData);
        }
    }

    /**
     * Has an effect only after setType("customLocation").
     */
    public void updateMapData(YPDMapData mapData){
        if(null != mCustomLocationHelper && null != mapData){
            mCustomLocationHelper.setMapData(mapData);
        }
    }

    /**
     * The overlay is put on the map first, and the marker id is read only after that. A view whose
     * marker is null or has an empty id is added to the map but left out of mMarkerMap.
     */
    public void add(View childView) {
        if(childView instanceof YPDMapOverlay){
            ((YPDMapOverlay)childView).add(getMap());
            if(null != mMarkerMap && childView instanceof YPDMapMarkerView
                    && ((YPDMapMarkerView) childView).getMarker() != null
                    && !TextUtils.isEmpty(((YPDMapMarkerView) childView).getMarker().getId())){
                mMarkerMap.put(((YPDMapMarkerView) childView).getMarker().getId(), (YPDMapMarkerView) childView);
            }
        }
    }

    /**
     * The map entry is dropped by marker id. Removing an id that was never indexed leaves the
     * HashMap unchanged.
     */
    public void remove(View childView) {
        if(childView instanceof YPDMapOverlay){
            ((YPDMapOverlay)childView).remove();
            if(null != mMarkerMap && childView instanceof YPDMapMarkerView
                    && ((YPDMapMarkerView) childView).getMarker() != null){
                mMarkerMap.remove(((YPDMapMarkerView) childView).getMarker().getId());
            }
        }
    }

    protected void reactRequestLayout() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Gaining focus resumes the map and losing it pauses it, so pause and resume follow focus
        // and not only the Activity lifecycle.
        if(hasWindowFocus){
            onResume();
        }else{
            onPause();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Location and camera callbacks matter only in the default location mode.
        if(null != mLocationHelper){
            mLocationHelper.onLocationChanged(aMapLocation);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if(null != mLocationHelper){
            mLocationHelper.onCameraChangeFinish(cameraPosition);
        }
    }

    @Override
    public void onMyLocationChange(Location location) {

    }

    public void requestPermission(){
        if(null != mLocationHelper){
            mLocationHelper.requestPermission();
        }
    }

    public void centerCurrentLocation(){
        if(null != mLocationHelper){
            mLocationHelper.centerCurrentLocation();
        }
    }

    public boolean onRequestPermissionsResultCallback(int requestCode, String[] permissions, int[] grantResults){
        if(null != mLocationHelper){
            mLocationHelper.onRequestPermissionsResultCallback(requestCode, permissions, grantResults);
        }
        // Returns true whether or not a location helper handled the result.
        return true;
    }

    public void setOnLocationListener(OnYPDLocationListener onLocationListener){
        if(null != mLocationHelper){
            mLocationHelper.setOnLocationListener(onLocationListener);
        }
    }
}
