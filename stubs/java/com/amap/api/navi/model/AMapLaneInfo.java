/* Stand-in for the AMap navigation SDK (com.amap.api.navi, not served): called members only. No route
 * service can be reached here, so every route calculation fails. */
package com.amap.api.navi.model;

/** Navigation data that the listener is handed; nothing reads it. */
public class AMapLaneInfo {
}
