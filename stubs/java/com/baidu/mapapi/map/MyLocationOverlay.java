// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi, not served): no map engine or tiles here; the layer that
// marks the user's place.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
    private LocationData mData;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        mData = data;
    }
}
