package com.xiaomi.shop2.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.xiaomi.shop2.model.Location;

/**
 * 高德定位：一次定位，结果或错误交给监听者，随后停止。
 */
public class ALbsUtil {

    public interface ALbsListener {
        void OnLocationUpdated(Location location);

        void OnError(int errorCode, String errorInfo);
    }

    private final Context mContext;
    private AMapLocationClient mLocationClient;

    public ALbsUtil(Context context) {
        mContext = context;
    }

    public void startLbs(final ALbsListener listener) {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(mContext);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                stopLbs();
                if (listener == null || aMapLocation == null) {
                    return;
                }
                if (aMapLocation.getErrorCode() == 0) {
                    Location location = new Location();
                    location.updateLocation(aMapLocation);
                    listener.OnLocationUpdated(location);
                } else {
                    listener.OnError(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
                }
            }
        });
        mLocationClient.startLocation();
    }

    public void stopLbs() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}
