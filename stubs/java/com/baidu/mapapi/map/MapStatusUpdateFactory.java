// Stand-in for the Baidu map SDK v3+ (com.baidu.mapapi, not served): no map engine or tiles here; the map keeps its
// state (overlays, info window, centre and zoom, my location) so the views that use it run. Called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(final LatLng latLng) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(latLng, current.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(latLng, zoom);
            }
        };
    }

    /** Centres the bounds and zooms so they fit the map less the paddings (256-pixel tiles). */
    public static MapStatusUpdate newLatLngZoom(final LatLngBounds bounds, final int left, final int top,
                                               final int right, final int bottom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                double lngSpan = Math.max(1e-6, bounds.northeast.longitude - bounds.southwest.longitude);
                double latSpan = Math.max(1e-6, bounds.northeast.latitude - bounds.southwest.latitude);
                double zoomX = Math.log(Math.max(1, width - left - right) * 360.0 / (256.0 * lngSpan)) / Math.log(2);
                double zoomY = Math.log(Math.max(1, height - top - bottom) * 180.0 / (256.0 * latSpan)) / Math.log(2);
                return new MapStatus(bounds.getCenter(), (float) Math.min(zoomX, zoomY));
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, current.zoom + amount);
            }
        };
    }
}
