/* Stand-in for the AMap navigation SDK (com.autonavi.tbt of the AMap navigation SDK, not served): called members only. No route
 * service can be reached here, so every route calculation fails. */
package com.autonavi.tbt;

/** Traffic facility data that the listener is handed; nothing reads it. */
public class TrafficFacilityInfo {
}
