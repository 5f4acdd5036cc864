/* Stand-in for the AMap navigation SDK (com.amap.api.navi, not served): called members only. No route
 * service can be reached here, so every route calculation fails. */
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

/** A calculated route: its points. */
public class AMapNaviPath {
    private final List<NaviLatLng> mCoordList = new ArrayList<>();

    public List<NaviLatLng> getCoordList() {
        return mCoordList;
    }
}
