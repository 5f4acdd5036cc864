// Stand-in for the AMap location SDK (the registry serves AMap maps, not location), from the callers:
// no position is ever found here, so listeners hear an error.
package com.amap.api.location;

public class AMapLocationClientOption {
  public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

  private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
  private boolean mOnceLocation;

  public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { mLocationMode = mode; return this; }
  public AMapLocationMode getLocationMode() { return mLocationMode; }
  public AMapLocationClientOption setOnceLocation(boolean once) { mOnceLocation = once; return this; }
  public boolean isOnceLocation() { return mOnceLocation; }
}
