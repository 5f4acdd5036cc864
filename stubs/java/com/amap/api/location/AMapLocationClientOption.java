/* Stand-in for the AMap location SDK (the registry serves no build of it): there is no location
 * service here, so every request ends with error 12 (no location permission). Called members only. */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn, Transport, Sport }

    private AMapLocationMode mMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { mMode = mode; return this; }
    public AMapLocationClientOption setOnceLocation(boolean once) { return this; }
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) { return this; }
    public AMapLocationClientOption setNeedAddress(boolean needAddress) { return this; }
    public AMapLocationClientOption setMockEnable(boolean mockEnable) { return this; }
    public void setLocationPurpose(AMapLocationPurpose purpose) { }
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) { return this; }
}
