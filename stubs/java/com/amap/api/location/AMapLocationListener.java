// Stand-in for the AMap location SDK (the registry serves AMap maps, not location), from the callers:
// no position is ever found here, so listeners hear an error.
package com.amap.api.location;

public interface AMapLocationListener {
  void onLocationChanged(AMapLocation location);
}
