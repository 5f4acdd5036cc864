/* Stand-in for the Baidu location SDK (no registry serves it): no location service here; a request
 * answers with type 167 (server failure), which the callers treat as no fix. Called members only. */
package com.baidu.location;

public class BDLocation {
    public static final int TypeServerError = 167;

    private int mLocType = TypeServerError;

    public int getLocType() { return mLocType; }
    public String getProvince() { return null; }
    public String getCity() { return null; }
    public String getDistrict() { return null; }
    public String getAddrStr() { return null; }
    public double getLatitude() { return 0; }
    public double getLongitude() { return 0; }
}
