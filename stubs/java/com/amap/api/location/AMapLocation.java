/* Stand-in for the AMap location SDK (the registry serves no build of it): there is no location
 * service here, so every request ends with error 12 (no location permission). Called members only. */
package com.amap.api.location;

public class AMapLocation extends android.location.Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int mErrorCode;
    private String mErrorInfo = "";
    /**
     * Nothing in this stub sets these fields, so getLocationType gives 0 and each address getter
     * gives an empty string; the AMap SDK fills them in from each fix.
     */
    private int mLocationType;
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

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() { return mErrorCode; }
    public void setErrorCode(int errorCode) { mErrorCode = errorCode; }
    public String getErrorInfo() { return mErrorInfo; }
    public void setErrorInfo(String errorInfo) { mErrorInfo = errorInfo; }
    public int getLocationType() { return mLocationType; }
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

    public String toStr() {
        return "errorCode=" + mErrorCode + "#errorInfo=" + mErrorInfo + "#latitude=" + getLatitude() + "#longitude=" + getLongitude();
    }
}
