/*
 * Answers React Native calls that reach this handler through handleEvent, choosing the work by
 * method name. "locate" turns the location already held by ShopApp into a map of coordinates plus
 * an address list, while "provinceList" always answers through postError. Any other method name
 * gets no reply on the callback.
 */
package com.xiaomi.react.packages.modules;

import com.amap.api.location.AMapLocation;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.model.Location;

public class LocationHandler extends ReactBaseEventHandler {
    private static final String METHOD_PROVICE_LIST = "provinceList";
    private static final String METHOD_LOCATE = "locate";

    public LocationHandler(ReactApplicationContext context) {
        super(context);
    }

    @Override public void handleEvent(String moduleName, String methodName, SafeReadableMap params,
        Callback resultCallback) {
        if (METHOD_PROVICE_LIST.equals(methodName)) {
            // RN需要 省市区，暂时还没有地址能力
            handleProvinceList(resultCallback);
        } else if (METHOD_LOCATE.equals(methodName)) {
            handleLocate(resultCallback);
        }
    }

    private void handleProvinceList(Callback callback) {
        postError(callback);
    }

    private void handleLocate(Callback resultCallback) {
        // No location is requested here; the value is whatever ShopApp holds at call time, and
        // null sends the call to postError.
        Location location = ShopApp.instance.getLocation();
        if (location != null) {
            AMapLocation aMapLocation = location.aMapLocation;
            // lat and lng come from the Location fields themselves, while every address field
            // below is read from its AMapLocation.
            double lat = location.lat;
            double lng = location.lng;
            WritableMap writableMap = Arguments.createMap();
            writableMap.putDouble("lat", lat);
            writableMap.putDouble("lng", lng);

            // addressArray always carries exactly one entry, built from the same AMapLocation as
            // the coordinates.
            WritableArray writableArray = Arguments.createArray();

            WritableMap locationMap = Arguments.createMap();
            locationMap.putString("district", aMapLocation.getDistrict());
            locationMap.putString("AOIName", aMapLocation.getAoiName());
            locationMap.putString("province", aMapLocation.getProvince());
            locationMap.putString("street", aMapLocation.getStreet());
            locationMap.putString("citycode", aMapLocation.getCityCode());
            locationMap.putString("city", aMapLocation.getCity());
            // AMap values go out under renamed keys such as "formattedAddress" for the address and
            // "number" for the street number, so the JavaScript side must read these names.
            locationMap.putString("formattedAddress", aMapLocation.getAddress());
            locationMap.putString("POIName", aMapLocation.getPoiName());
            locationMap.putString("adcode", aMapLocation.getAdCode());
            locationMap.putString("number", aMapLocation.getStreetNum());
            writableArray.pushMap(locationMap);
            writableMap.putArray("addressArray", writableArray);

            postSuccess(resultCallback, writableMap);
        } else {
            postError(resultCallback);
        }
    }
}
