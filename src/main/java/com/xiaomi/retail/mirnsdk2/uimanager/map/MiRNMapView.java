/*
 * A map view that serves as its own location source: when the map activates location, the view
 * builds a location client in high-accuracy mode, passes each successful fix to the listener the
 * map supplied, and reports each failed fix to an optional failure listener and the log. It also
 * drives the map's lifecycle from the view's own events, creating on attach, destroying on detach,
 * and resuming or pausing as window visibility changes. The zoom level is only stored here; the
 * caller moves the camera.
 */
package com.xiaomi.retail.mirnsdk2.uimanager.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;

public class MiRNMapView extends MapView implements LocationSource {
    private static final String TAG = "MiRNMapView";
    private OnLocationChangedListener mLocationChangedListener;
    /**
     * Created lazily by activate and destroyed by deactivate; while it is non-null, location
     * updates are running and further activate calls do nothing.
     */
    private AMapLocationClient mLocationClient;
    AMapLocationClientOption mLocationOption;
    /**
     * Plain storage; setting it does not move the camera.
     */
    private float mZoomLevel;
    private OnLocateUserFailedListener mOnLocateUserFailedListener;

    public MiRNMapView(Context context) {
        super(context);
    }

    public MiRNMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiRNMapView(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
    }

    public MiRNMapView(Context context, AMapOptions options) {
        super(context, options);
    }

    public void setZoomLevel(float zoomLevel) {
        mZoomLevel = zoomLevel;
    }

    public float getZoomLevel() {
        return mZoomLevel;
    }

    public void setOnLocateUserFailedListener(OnLocateUserFailedListener onLocateUserFailedListener) {
        mOnLocateUserFailedListener = onLocateUserFailedListener;
    }

    public OnLocateUserFailedListener getLocateUserFailedListener() {
        return mOnLocateUserFailedListener;
    }

    /**
     * 定位监听
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // A second activate before deactivate keeps the first client, so the listener passed to
        // the later call is never used.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getContext());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // An error code of zero counts as success; a null location is dropped without
                    // any report.
                    if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                        onLocationChangedListener.onLocationChanged(amapLocation);
                    } else if (amapLocation != null) {
                        int errorCode = amapLocation.getErrorCode();
                        String errorInfo = amapLocation.getErrorInfo();
                        if (mOnLocateUserFailedListener != null) {
                            mOnLocateUserFailedListener.onLocateUserFailed(errorCode, errorInfo);
                        }
                        MRnLog.e(TAG, "定位失败," + errorCode + ": " + errorInfo);
                    }
                }
            });
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(mLocationOption);
            // The option is set before startLocation so the high-accuracy mode applies from the
            // first fix.
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mLocationChangedListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // Clearing the field lets the next activate build a fresh client.
        mLocationClient = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called with no saved state, so every attach starts the map afresh; this pairs with
        // onDestroy on detach.
        onCreate(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Both INVISIBLE and GONE fall into the pause branch.
        if (visibility == View.VISIBLE) {
            onResume();
        } else {
            onPause();
        }
    }

    /**
     * Receives the error code and message of a failed location result.
     */
    public interface OnLocateUserFailedListener {
        void onLocateUserFailed(int errorCode, String errorInfo);
    }

}
