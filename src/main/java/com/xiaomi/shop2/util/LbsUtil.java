/*
 * Requests a location fix from the Baidu location SDK and hands its address parts and coordinates
 * to a callback. startLbs creates the client and listener lazily, applies the options, registers
 * the listener and starts the client. After a good fix the listener unregisters itself, and
 * stopLbs runs after every report, failed or not.
 */
package com.xiaomi.shop2.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LbsUtil {

    private LocationClient mLocationClient = null;
    private Context mContext = null;
    BDLocationListener locationListener = null;
    private LbsCallbackInterface mLbsCallBack;
    public static final String COORTYPE = "bd09ll";
    public static final String ADDRTYPE = "all";
    public static final String SERVICENAME = "com.baidu.location.service_v3.3";
    public static final String PRODNAME = "mishop";
    public static final int TIMEOUT = 1500;

    public LbsUtil(Context context) {
        mContext = context;
    }

    /**
     * Applied on every start: GPS off, cache disabled, and a 1500 ms timeout.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);
        option.setAddrType(ADDRTYPE);//返回所有地址定位
        option.setCoorType(COORTYPE);//百度坐标
        option.disableCache(true);
        option.setPriority(2);
        option.setServiceName(SERVICENAME);
        option.setTimeOut(TIMEOUT);//1.5s超时返回
        option.setProdName(PRODNAME);
        mLocationClient.setLocOption(option);
    }

    /**
     * The client and the listener are built only on the first call and then reused; the
     * listener calls the callback passed on the latest call.
     */
    public void startLbs(final LbsCallbackInterface lbsCallBack) {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext);
        }
        setLocationOption();
        mLbsCallBack = lbsCallBack;
        if (locationListener == null) {
            locationListener = new BDLocationListener() {

                /**
                 * 地址信息，定位失败将返回null
                 * @param location 地址信息
                 */
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A null location or a failing type code gives no callback, so the caller
                    // hears nothing for that attempt.
                    if (location != null && !isLocFail(location.getLocType())) {
                        // Unregistered before locate runs, so this listener takes no further
                        // reports until startLbs registers it again.
                        mLocationClient.unRegisterLocationListener(this);
                        mLbsCallBack.locate(location.getProvince(), location.getCity(),
                                location.getDistrict(), location.getAddrStr(),
                                location.getLatitude(), location.getLongitude());
                    }
                    stopLbs();
                }
            };
        }
        // Registered on every call, including when the client is already running.
        mLocationClient.registerLocationListener(locationListener);
        // A running client is not restarted; only a stopped one is started and asked for a
        // location.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
            mLocationClient.requestLocation();
        }
    }

    /**
     * Codes 62, 63, 67 and 68 and anything above 161 count as failures; for example, 161 passes
     * and 162 fails.
     */
    private boolean isLocFail(int errCode) {
        if (errCode == 62 || errCode == 63
                || errCode == 67 || errCode == 68
                || errCode > 161) {
            return true;
        }
        return false;
    }

    public void stopLbs() {
        // Does nothing if the client was never created or is already stopped, and in that case the
        // listener stays registered.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            if (locationListener != null) {
                mLocationClient.unRegisterLocationListener(locationListener);
            }
        }
    }

    public interface LbsCallbackInterface {
        void locate(String province, String city, String distress, String where, double lat, double lon);
    }
}
