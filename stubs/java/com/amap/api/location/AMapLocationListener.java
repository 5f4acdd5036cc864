/* Stand-in for the AMap location SDK (the registry serves no build of it): there is no location
 * service here, so every request ends with error 12 (no location permission). Called members only. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
