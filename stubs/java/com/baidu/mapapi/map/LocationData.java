// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi, not served): no map engine or tiles here; the user's place.
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float direction;
    public float accuracy;
}
