// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.map, not served): the map view's listener;
// only the screenshot result is called.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
    void onGetCurrentMap(Bitmap bitmap);
}
