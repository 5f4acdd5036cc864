// Stand-in for the AMap location SDK (the registry serves AMap maps, not location), from the callers:
// no position is ever found here, so listeners hear an error.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
  public static final int LOCATION_SUCCESS = 0;
  public static final int ERROR_CODE_FAILURE_LOCATION = 12;

  private int mErrorCode;
  private String mErrorInfo = "success";
  private String mProvince = "";
  private String mCity = "";
  private String mCityCode = "";
  private String mDistrict = "";
  private String mAdCode = "";
  private String mAddress = "";
  private String mStreet = "";
  private String mStreetNum = "";
  private String mPoiName = "";
  private String mAoiName = "";

  public AMapLocation(String provider) { super(provider); }

  public int getErrorCode() { return mErrorCode; }
  public void setErrorCode(int errorCode) { mErrorCode = errorCode; }
  public String getErrorInfo() { return mErrorInfo; }
  public void setErrorInfo(String errorInfo) { mErrorInfo = errorInfo; }
  public String getProvince() { return mProvince; }
  public String getCity() { return mCity; }
  public String getCityCode() { return mCityCode; }
  public String getDistrict() { return mDistrict; }
  public String getAdCode() { return mAdCode; }
  public String getAddress() { return mAddress; }
  public String getStreet() { return mStreet; }
  public String getStreetNum() { return mStreetNum; }
  public String getPoiName() { return mPoiName; }
  public String getAoiName() { return mAoiName; }
}
