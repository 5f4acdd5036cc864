/*
 * Lets JavaScript list installed map apps, launch directions in one of them, and request the
 * current location. Map apps are identified by integer codes from MapType; getAvailableMapList
 * reports these codes and startNavigation accepts them back. Navigation builds a DirectionParams
 * from the request and hands it to the LocationUtils opener for the chosen app. Location requests
 * run on a worker thread and reply through MiRNLocationListener, so that callback arrives
 * asynchronously.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.retail.mirnsdk2.MiRNSdkEnv;
import com.xiaomi.retail.mirnsdk2.location.DirectionParams;
import com.xiaomi.retail.mirnsdk2.location.LocationUtils;
import com.xiaomi.retail.mirnsdk2.location.MapType;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;
import com.xiaomi.retail.mirnsdk2.util.RnCallbackMapUtils;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;
import com.xiaomi.retail.mirnsdk2.util.ThreadPoolUtils;

import java.util.List;

public class MiRNLocationModule extends MiRNBaseJavaModule {
    private static final String TAG = "MiRNLocationModule";
    private static final String NAME = "MiRNLocation";

    public MiRNLocationModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getAvailableMapList(final Callback callback) {
        // Installed map packages come from LocationUtils, and each package name is mapped to its
        // MapType code, so the reply is an array of integers with one entry per package.
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        List<PackageInfo> mapList = LocationUtils.getAvailableMapList(reactApplicationContext.getApplicationContext());
        WritableArray mapTypes = Arguments.createArray();
        for (PackageInfo packageInfo : mapList) {
            MapType mapType = MapType.from(packageInfo.packageName);
            mapTypes.pushInt(mapType.getCode());
        }
        WritableMap commonSuccessMap = RnCallbackMapUtils.getCommonSuccessMap(mapTypes);
        MRnLog.d(TAG, "getAvailableMapList:" + commonSuccessMap);
        callback.invoke(true, commonSuccessMap);
    }

    @ReactMethod
    public void startNavigation(ReadableMap params, final Callback callback) {
        // The call fails early without an activity, since the map app is launched from it.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            MRnLog.w(TAG, "startNavigation error,activity is null");
            callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap(-1, "activity is null"));
            return;
        }
        int mapTypeCode = RnMapUtils.optInt(params, "map_type");
        // Coordinates arrive as doubles and are narrowed to float, which keeps about seven
        // significant digits; for example, 116.397128 becomes roughly 116.39713.
        float sLatitude = (float) RnMapUtils.optDouble(params, "slatitude");
        float sLongitude = (float) RnMapUtils.optDouble(params, "slongitude");
        String sname = RnMapUtils.optString(params, "sname");
        float dLatitude = (float) RnMapUtils.optDouble(params, "dlatitude");
        float dLongitude = (float) RnMapUtils.optDouble(params, "dlongitude");
        String dname = RnMapUtils.optString(params, "dname");
        int mode = RnMapUtils.optInt(params, "mode");
        DirectionParams directionParams = new DirectionParams();
        directionParams.setSLatitude(sLatitude);
        directionParams.setSLongitude(sLongitude);
        directionParams.setSName(sname);
        directionParams.setDLatitude(dLatitude);
        directionParams.setDLongitude(dLongitude);
        directionParams.setDName(dname);
        directionParams.setMode(mode);
        final MapType mapType = MapType.from(mapTypeCode);
        // Each app is given a different coordinate type: 0 for AMAP and bd09ll for BAIDUMAP, while
        // TMAP and GOOGLEMAP keep whatever DirectionParams holds by default.
        if (mapType == MapType.AMAP) {
            directionParams.setCoordinateType("0");
            LocationUtils.openAMap(currentActivity, directionParams);
            // Success is reported as soon as the opener returns; the callback does not confirm
            // that the app actually started navigating.
            callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap("success"));
        } else if (mapType == MapType.BAIDUMAP) {
            directionParams.setCoordinateType("bd09ll");
            LocationUtils.openBaiduMap(currentActivity, directionParams);
            callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap("success"));
        } else if (mapType == MapType.TMAP) {
            LocationUtils.openTMap(currentActivity, directionParams);
            callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap("success"));
        } else if (mapType == MapType.GOOGLEMAP) {
            LocationUtils.openGoogleMap(currentActivity, directionParams);
            callback.invoke(true, RnCallbackMapUtils.getCommonSuccessMap("success"));
        } else {
            // Codes with no matching branch fail with -1 and the resolved MapType in the message,
            // and they are logged by their raw code.
            callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap(-1, "unsuppoort mapType:" + mapType));
            MRnLog.w(TAG, "unsupport map:" + mapTypeCode);
        }
    }

    @ReactMethod
    public void startLocationService(ReadableMap params, final Callback callback) {
        // This flag decides whether the reply includes the address breakdown.
        final boolean needReGeocode = RnMapUtils.optBoolean(params, "needReGeocode");
        // This uses the SDK environment's context, not the React context used by
        // getAvailableMapList.
        final Context context = MiRNSdkEnv.getInstance().getContext();
        // Location setup moves to a work handler thread so the bridge call returns at once; the
        // reply comes later through the listener.
        ThreadPoolUtils.doOnWorkHandlerThread(() -> {
            AMapLocationListener listener = new MiRNLocationListener(this, needReGeocode, callback);
            LocationUtils.getCurrentLocationWithAMap(context, listener);
        });
    }

}
