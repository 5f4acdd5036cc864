// Stand-in for the Baidu map SDK v3+ (com.baidu.mapapi, not served): no map engine or tiles here; the map keeps its
// state (overlays, info window, centre and zoom, my location) so the views that use it run. Called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private BitmapDescriptor mIcon;
    private LatLng mPosition;
    private boolean mVisible = true;

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
