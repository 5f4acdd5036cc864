// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi, not served): no map engine or tiles here; the controller
// keeps the zoom and centre it was given. Called members only.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private float mZoom;
    private GeoPoint mCenter;

    public float setZoom(float zoom) {
        mZoom = zoom;
        return zoom;
    }

    public void animateTo(GeoPoint point) {
        mCenter = point;
    }

    public float getZoomLevel() {
        return mZoom;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }
}
