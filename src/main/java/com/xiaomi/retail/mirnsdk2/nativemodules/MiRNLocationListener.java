/*
 * Turns an AMap location result into the bridge's callback reply. It holds the callback and the
 * needReGeocode flag given by MiRNLocationModule.startLocationService. On a successful fix it
 * sends latitude and longitude as strings, plus an address breakdown under detailInfo when that
 * was requested.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.retail.mirnsdk2.util.RnCallbackMapUtils;

class MiRNLocationListener implements AMapLocationListener {
    final MiRNLocationModule module;
    /**
     * Decides whether the address fields are added to the reply.
     */
    final boolean needReGeocode;
    final Callback callback;

    MiRNLocationListener(MiRNLocationModule module, boolean needReGeocode, Callback callback) {
        this.module = module;
        this.needReGeocode = needReGeocode;
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            WritableMap data = Arguments.createMap();
            // Coordinates are sent as decimal strings, so 39.9 becomes "39.9" and JavaScript
            // receives text rather than numbers.
            data.putString("lat", String.valueOf(aMapLocation.getLatitude()));
            data.putString("lon", String.valueOf(aMapLocation.getLongitude()));
            if (needReGeocode) {
                // JavaScript matches these keys exactly as written, including POINAme and AOIName,
                // so renaming any of them changes the reply format.
                WritableMap detailInfo = Arguments.createMap();
                detailInfo.putString("number", aMapLocation.getStreetNum());
                detailInfo.putString("adcode", aMapLocation.getAdCode());
                detailInfo.putString("POINAme", aMapLocation.getPoiName());
                detailInfo.putString("formattedAddress", aMapLocation.getAddress());
                detailInfo.putString("city", aMapLocation.getCity());
                detailInfo.putString("citycode", aMapLocation.getCityCode());
                detailInfo.putString("street", aMapLocation.getStreet());
                detailInfo.putString("province", aMapLocation.getProvince());
                detailInfo.putString("AOIName", aMapLocation.getAoiName());//所在区域名称，比如北京市海淀区的中关村
                detailInfo.putString("district", aMapLocation.getDistrict());//区域 信息
                data.putMap("detailInfo", detailInfo);
            }
            // Each call of onLocationChanged invokes the callback once, either here or in the
            // failure branch.
            callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap(data));
        } else {
            // A null location or a nonzero error code is reported as code -1, "locate failed".
            callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap(-1, "locate failed"));
        }
    }
}
