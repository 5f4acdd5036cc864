/* Stand-in for the AMap navigation SDK (com.amap.api.navi, not served): called members only. No route
 * service can be reached here, so every route calculation fails. */
package com.amap.api.navi.model;

public class NaviLatLng {
    private double mLatitude;
    private double mLongitude;

    public NaviLatLng(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
