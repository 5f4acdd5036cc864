// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi, not served): no map engine or tiles here; a layer of
// markers; no engine draws them or reports taps, so onTap runs only when called. Called members only.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final ArrayList<OverlayItem> mItems = new ArrayList<OverlayItem>();
    protected final Drawable mMarker;
    protected final MapView mMapView;

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        mMarker = marker;
        mMapView = mapView;
    }

    public void addItem(OverlayItem item) {
        mItems.add(item);
    }

    public void addItem(List<OverlayItem> items) {
        mItems.addAll(items);
    }

    public ArrayList<OverlayItem> getAllItem() {
        return mItems;
    }

    public OverlayItem getItem(int index) {
        return mItems.get(index);
    }

    public int size() {
        return mItems.size();
    }

    /** A tap on the item at index; true when it was handled. */
    protected boolean onTap(int index) {
        return false;
    }

    /** A tap on the map at pt (on no item). */
    public boolean onTap(GeoPoint pt, MapView mapView) {
        return false;
    }
}
