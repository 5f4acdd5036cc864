/*
 * Gets one location fix through the Baidu location SDK and reports the province, city, district,
 * address and coordinates. startLbs creates the client lazily, applies the options and replaces
 * any earlier listener with one bound to the given callback. It then starts the client and
 * requests a fix if the client is not yet running. The first non-null location goes to the
 * callback, and the client is stopped.
 */
package com.xiaomi.shop.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LbsUtil {
    private LocationClient mLocationClient = null;
    private BDLocationListener mLocationListener = null;
    private Context mContext;
    public LbsUtil(Context context) {
        mContext = context;
    }

    /**
     * Needs mLocationClient to be set first, which startLbs does. The options ask for the full
     * address, and bd09ll coordinates are the same type BaiduMap's marker intent declares.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // 打开GPS
        option.setOpenGps(true);
        // 设置返回地址信息
        option.setAddrType("all");
        // 设置坐标类型
        option.setCoorType("bd09ll");
        option.disableCache(true);
        // 设置定位优先级
        option.setPriority(2);
        option.setServiceName("com.baidu.location.service_v3.3");
        // Limits the wait for a fix to 1500 ms.
        option.setTimeOut(1500);
        option.setProdName("mishop");
        mLocationClient.setLocOption(option);
    }

    public void startLbs(final LbsCallbackInterface lbsCallBack) {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext);
        }
        setLocationOption();
        // 注册监听方法
        if (mLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
        }
        mLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Null locations are ignored, and the client keeps running until a real fix
                // arrives.
                if (location != null) {
                    // 获取到定位信息后回调并停止定位
                    lbsCallBack.locate(location.getProvince(), location.getCity(),
                            location.getDistrict(), location.getAddrStr(),
                            location.getLatitude(), location.getLongitude());
                    // Stopping after the first fix makes each startLbs call a single lookup.
                    stopLbs();
                }
            }

            public void onReceivePoi(BDLocation poiLocation) {
            }
        };
        mLocationClient.registerLocationListener(mLocationListener);
        // 启定位，在起之前需判断下服务已开启且在注册完接口才能开启
        if (mLocationClient != null && !mLocationClient.isStarted()){
            mLocationClient.start();
            // 只有调用了start方法,才能调用requestLocation方法,并且要先注册监听方法
            mLocationClient.requestLocation();
        }
    }

    public void stopLbs() {
        // Does nothing before startLbs or once the client is stopped, so repeated calls have no
        // effect.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    /**
     * LBS定位回调接口
     */
    public interface LbsCallbackInterface {
        /**
         * @param province 所在省
         * @param city 所在市
         * @param district 所在区
         * @param address 详细地址
         * @param latitude 纬度
         * @param longitude 经度
         */
        public void locate(String province, String city, String district, String address, double latitude, double longitude);
    }

}
