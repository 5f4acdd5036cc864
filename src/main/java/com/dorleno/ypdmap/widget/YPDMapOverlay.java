/*
 * Contract for map objects that can be added to a map and removed later.
 */
package com.dorleno.ypdmap.widget;

import com.amap.api.maps.AMap;

public interface YPDMapOverlay {

    void add(AMap mapControl);

    void remove();
}
