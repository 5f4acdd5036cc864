/*
 * Mutable holder for the latest AMap fix, storing its coordinates, area code and the fix object
 * itself.
 */
package com.xiaomi.shop2.model;

import com.amap.api.location.AMapLocation;

/**
 * Location保留高德地图返回的Location
 */
public class Location {
    public double lat;
    public double lng;
    public String adcode;
    public AMapLocation aMapLocation;

    /**
     * A null fix is ignored, so every field keeps its previous value, which is zero or null before
     * the first update.
     */
    public void updateLocation(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            this.lat = aMapLocation.getLatitude();
            this.lng = aMapLocation.getLongitude();
            this.adcode = aMapLocation.getAdCode();
            this.aMapLocation = aMapLocation;
        }
    }
}
