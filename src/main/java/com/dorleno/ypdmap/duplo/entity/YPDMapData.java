package com.dorleno.ypdmap.duplo.entity;

/**
 * "mapData" of a custom-location map: zoom, centre, and whether drag (scroll) and pinch (zoom)
 * gestures are on (1) or off (0).
 */
public class YPDMapData {
    public double zoom;
    public double centerLong;
    public double centerLat;
    public int needScrollGestures;
    public int needZoomGestures;

    public double getZoom() {
        return zoom;
    }
}
