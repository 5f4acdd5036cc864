/*
 * Fastjson bean that holds the engineer's and the customer's coordinates as strings. mapType
 * decides whether ServiceMapView converts them into Baidu coordinates.
 */
package com.xiaomi.react.packages.modules.map;

import com.alibaba.fastjson.annotation.JSONField;

public class LatLong {
    @JSONField(name = "customerLatitude")
    public String customerLatitude;
    @JSONField(name = "customerLongitude")
    public String customerLongitude;
    @JSONField(name = "engineerLatitude")
    public String engineerLatitude;
    @JSONField(name = "engineerLongitude")
    public String engineerLongitude;
    @JSONField(name = "mapType")
    public String mapType;
}
