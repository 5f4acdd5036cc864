// Stand-in for the Baidu map SDK v3+ (com.baidu.mapapi, not served): no map engine or tiles here; the map keeps its
// state (overlays, info window, centre and zoom, my location) so the views that use it run. Called members only.
package com.baidu.mapapi.map;

/** What is put on a map with BaiduMap.addOverlay. */
public abstract class OverlayOptions {
}
