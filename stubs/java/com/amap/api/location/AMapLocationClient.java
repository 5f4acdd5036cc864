/* Stand-in for the AMap location SDK (the registry serves no build of it): there is no location
 * service here, so every request ends with error 12 (no location permission). Called members only. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener mListener;
    private boolean mStarted;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) { }

    public void setLocationListener(AMapLocationListener listener) { mListener = listener; }

    public void startLocation() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted && mListener != null) {
                    AMapLocation location = new AMapLocation("lbs");
                    location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
                    location.setErrorInfo("no location service");
                    mListener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() { mStarted = false; }

    public boolean isStarted() { return mStarted; }

    public void onDestroy() {
        mStarted = false;
        mListener = null;
    }
}
