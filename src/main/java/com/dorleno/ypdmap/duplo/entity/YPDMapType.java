/*
 * Groups the map type strings that YPDMapViewManager compares when rendering.
 */
package com.dorleno.ypdmap.duplo.entity;

public @interface YPDMapType {

  String LOCATION = "location";

  String CUSTOM_LOCATION = "customLocation";

  String ROUTE = "route";

}
