// Stand-in for the Baidu map SDK v3+ (com.baidu.mapapi, not served): no map engine or tiles here; the map keeps its
// state (overlays, info window, centre and zoom, my location) so the views that use it run. Called members only.
package com.baidu.mapapi.map;

/** A change of the map's centre or zoom, worked out from the current status and the map's size. */
public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus current, int width, int height);
}
