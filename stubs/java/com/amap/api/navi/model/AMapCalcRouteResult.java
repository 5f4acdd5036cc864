/* Stand-in for the AMap navigation SDK (com.amap.api.navi, not served): called members only. No route
 * service can be reached here, so every route calculation fails. */
package com.amap.api.navi.model;

/** The outcome of a route calculation: its error code (1 is success). */
public class AMapCalcRouteResult {
    private final int mErrorCode;

    public AMapCalcRouteResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
