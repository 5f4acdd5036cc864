/*
 * Applies fixed display settings to the AMap behind a MapView, then applies the camera and gesture
 * options from a YPDMapData. The constructor stores the view and its map, selects the normal map
 * type, and turns off the zoom buttons and rotation gestures. If the context or view is null
 * nothing is stored, and setMapData then does nothing.
 */
package com.dorleno.ypdmap.widget;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.dorleno.ypdmap.duplo.entity.YPDMapData;

public class YPDMapCustomLocationViewHelper {

    private Context mContext;
    private MapView mAmapView;
    private AMap mMapControl;

    public YPDMapCustomLocationViewHelper(Context context, MapView amapView) {
        init(context, amapView);
    }

    private void init(Context context, MapView amapView) {
        if (context == null || amapView == null) {
            return;
        }
        mContext = context;
        mAmapView = amapView;
        mMapControl = mAmapView.getMap();
        try {
            // Any Throwable from styling is swallowed so construction still succeeds, leaving the
            // map's default settings.
            setMapStype();
        } catch (Throwable e) {
            //avoid crash
        }
    }

    private void setMapStype() {
        if (mMapControl == null) {
            return;
        }
        mMapControl.setMapType(AMap.MAP_TYPE_NORMAL);
        UiSettings settings = mMapControl.getUiSettings();
        settings.setZoomControlsEnabled(false); //false  隐藏+-缩放按钮
        settings.setRotateGesturesEnabled(false);   //旋转关闭
    }

    public void setMapData(YPDMapData mapData) {
        if (mAmapView == null || mapData == null) {
            return;
        }
        if (mMapControl != null) {
            float paramsZoom = (float) mapData.getZoom();
            // Zero, the value for a missing zoom, leaves the current zoom unchanged.
            if (paramsZoom > 0) {
                mMapControl.moveCamera(CameraUpdateFactory.zoomTo(paramsZoom));
            }
            double lat = mapData.centerLat;
            double lon = mapData.centerLong;
            // The center moves only when both coordinates are non-zero, so a point with latitude
            // or longitude exactly 0 is ignored.
            if (lon != 0 && lat != 0) {
                mMapControl.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));
            }
            int needZoomGestures = mapData.needZoomGestures;
            int needScrollGestures = mapData.needScrollGestures;
            UiSettings settings = mMapControl.getUiSettings();
            // Only -1 disables a gesture; 0, the default for a missing flag, and 1 both enable it.
            settings.setZoomGesturesEnabled(needZoomGestures == -1 ? false : true);
            settings.setScrollGesturesEnabled(needScrollGestures == -1 ? false : true);    //地图手势
        }
    }

}
