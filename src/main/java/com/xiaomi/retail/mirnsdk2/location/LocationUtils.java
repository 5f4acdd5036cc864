/*
 * Finds which supported map apps are installed, opens one of them with a route built by
 * DirectionParams, and obtains the device position and a street address. Each open method turns
 * DirectionParams into a Uri, wraps it in an ACTION_VIEW intent and starts it, logging instead of
 * throwing when no app can handle it. A position comes either from the AMap SDK, through one
 * shared client kept in a static field, or from the platform LocationManager's last known fix.
 * getAddress then reverse-geocodes a Location.
 */
package com.xiaomi.retail.mirnsdk2.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 地图辅助工具
 */
public class LocationUtils {

    private static final String TAG = "MapUtils";

    private static final String BAIDUMAP_PACKAGE_NAME = "com.baidu.BaiduMap";
    private static final String AMP_PACKAGE_NAME = "com.autonavi.minimap";
    private static final String TMAP_PACKAGE_NAME = "com.tencent.map";
    private static final String GOOGLEMAP_PACKAGE_NAME = "com.google.android.apps.maps";
    /**
     * A HashSet, so getAvailableMapList returns the installed apps in no fixed order.
     */
    private static final Set<String> SUPPORTED_MAPS = new HashSet<>(Arrays.asList(
            AMP_PACKAGE_NAME,
            BAIDUMAP_PACKAGE_NAME,
            TMAP_PACKAGE_NAME,
            GOOGLEMAP_PACKAGE_NAME));
    private static final String BAIDU_SCHEME_DIRECTION = "baidumap://map/direction";

    /**
     * getApplicationInfo throws NameNotFoundException for an absent package, and that exception is
     * the signal for false here.
     */
    private static boolean isAppInstalled(PackageManager pmgr, String pkgName) {
        try {
            pmgr.getApplicationInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo getInstalledAppInfo(PackageManager pmgr, String pkgName) {
        try {
            return pmgr.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static List<PackageInfo> getAvailableMapList(Context context) {
        List<PackageInfo> availables = new ArrayList<>();
        PackageManager pmgr = context.getPackageManager();
        for (String pkgName : SUPPORTED_MAPS) {
            if (isAppInstalled(pmgr, pkgName)) {
                // The package info is fetched again after the install check, and is added only if
                // this second lookup also succeeds.
                PackageInfo info = getInstalledAppInfo(pmgr, pkgName);
                if (info != null) {
                    availables.add(info);
                }
            }
        }

        MRnLog.d(TAG, "getAvailableMapList, size = " + availables.size());
        return availables;
    }

    /**
     * 打开百度地图
     */
    public static void openBaiduMap(Context context, DirectionParams params) {
        Uri uri = params.toBaiduMapUri(context);
        // No target package is set, so the system may resolve the baidumap scheme to any app that
        // declares it.
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(uri);
        try {
            context.startActivity(it);
        } catch (Throwable e) {
            MRnLog.e(TAG, "openBaiduMap error:", e);
        }
    }

    /**
     * 打开高德地图
     */
    public static void openAMap(Context context, DirectionParams params) {
        context.getPackageName();
        Uri uri = params.toAMapUri(context);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.setData(uri);
        // The intent is pinned to the AMap package. When that app is not installed, the start
        // fails into the catch below rather than offering another handler.
        it.setPackage(AMP_PACKAGE_NAME);
        try {
            context.startActivity(it);
        } catch (Throwable e) {
            MRnLog.e(TAG, "openAMap error:", e);
        }
    }

    public static void openTMap(Context context, DirectionParams params) {
        context.getPackageName();
        Uri uri = params.toTMapUri(context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            MRnLog.e(TAG, "openTMap error:", e);
        }
    }

    public static void openGoogleMap(Context context, DirectionParams params) {
        Uri uri = params.toGoogleMapUri(context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setPackage(GOOGLEMAP_PACKAGE_NAME);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            MRnLog.e(TAG, "openGoogleMap error:", e);
        }
    }

    /**
     * Created on the first getCurrentLocationWithAMap call and reused afterwards. It holds the
     * application context, so it does not keep an Activity alive.
     */
    private static AMapLocationClient sLocationClient;

    public static void getCurrentLocationWithAMap(Context context, AMapLocationListener listener) {
        if (sLocationClient == null) {
            sLocationClient = new AMapLocationClient(context.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            // 设置高精度模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            sLocationClient.setLocationOption(option);
        }
        // Every call replaces the listener, so when calls overlap only the most recent caller is
        // notified. The wrapper stops updates on the first fix, which makes each start a one-shot
        // request.
        sLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                sLocationClient.stopLocation();
                if (listener != null) {
                    listener.onLocationChanged(aMapLocation);
                }
            }
        });
        sLocationClient.startLocation();
    }

    /**
     * 尽可能获取当前地址位置
     */
    public static Location getCurrentLocation(final Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final String provider = getProviders(lm);
        // Without ACCESS_FINE_LOCATION granted, the method returns null.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        final Location location = new Location(provider);
        Location lastKnownLocation = provider == null ? null : lm.getLastKnownLocation(provider);
        // When a last known fix exists, its data is copied and the latch is released at once, so
        // await returns immediately. Otherwise await blocks the calling thread for the full 4000
        // ms, and the returned Location carries only the provider name with default fields.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        if (lastKnownLocation != null) {
            location.set(lastKnownLocation);
            countDownLatch.countDown();
        }
        try {
            countDownLatch.await(4000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            MRnLog.w(TAG, "getCurrentLocation,requestLocationUpdates timeout:", e);
        }
        return location;
    }

    public static String getProviders(LocationManager lm) {
        List<String> providers = lm.getProviders(true/*enabledOnly*/);
        // Among enabled providers the network provider is preferred over GPS; the result is null
        // when neither is enabled.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    /**
     * 从location获取地址信息
     * 需要耗时操作
     */
    public static Address getAddress(Context context, Location location) {
        Address address = null;
        if (location != null) {
            // Geocoder.getFromLocation performs a blocking lookup, so this must run off the main
            // thread. An IOException is logged and yields null, as do a null location and an empty
            // result.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addressList = null;
            try {
                addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),
                        1);// 设置返回1条结果
            } catch (IOException e) {
                MRnLog.w(TAG, "getAddress error,", e);
            }
            if (addressList != null && addressList.size() > 0) {
                address = addressList.get(0);
            }
        }
        return address;
    }
}
