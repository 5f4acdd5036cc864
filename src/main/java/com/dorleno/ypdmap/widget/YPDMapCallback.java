/*
 * Single-method callback that delivers a map BitmapDescriptor to the code that registered it.
 */
package com.dorleno.ypdmap.widget;

import com.amap.api.maps.model.BitmapDescriptor;

public interface YPDMapCallback {

    void invoke(BitmapDescriptor descriptor);

}
