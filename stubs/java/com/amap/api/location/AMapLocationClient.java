// Stand-in for the AMap location SDK (the registry serves AMap maps, not location), from the callers:
// no position is ever found here, so listeners hear an error.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Starting a location answers once, on the main thread, with a failed location. */
public class AMapLocationClient {
  private AMapLocationListener mListener;
  private AMapLocationClientOption mOption;
  private boolean mStarted;

  public AMapLocationClient(Context context) {}

  public void setLocationListener(AMapLocationListener listener) { mListener = listener; }
  public void setLocationOption(AMapLocationClientOption option) { mOption = option; }

  public void startLocation() {
    mStarted = true;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        if (!mStarted || mListener == null) return;
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        failed.setErrorInfo("no location service on this host");
        mListener.onLocationChanged(failed);
      }
    });
  }

  public void stopLocation() { mStarted = false; }
  public boolean isStarted() { return mStarted; }
  public void onDestroy() { mStarted = false; mListener = null; }
}
