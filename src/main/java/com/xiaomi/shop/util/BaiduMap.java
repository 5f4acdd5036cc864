/*
 * Opens a map for a coordinate or a driving route. It either hands off to the installed Baidu Map
 * app or falls back to the map web API. showRoutePlan is static and opens the route web page in a
 * browser. showMapByLocation checks whether the app is installed: if it is, it sends an intent URI
 * with a marker; if not, it starts MapActivity with a static map image URL. Callers pass
 * coordinates as text, with longitude first, as "lng,lat".
 */
package com.xiaomi.shop.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xiaomi.shop.activity.MapActivity;

import java.net.URISyntaxException;

public class BaiduMap {

    private Context mContext;

    /**
     * Opens the route from a start to an end point (names, cities, latitude and longitude as
     * text) on the map's web page.
     */
    public static void showRoutePlan(Context context, String startCity, String startName,
            String startLat, String startLng, String endCity, String endName, String endLat, String endLng) {
        // Names and the start city are URL-encoded; the coordinates are placed as given. For
        // example, a start at 39.9,116.4 yields "origin=latlng:39.9,116.4|name:…". The route mode
        // is fixed to driving, and output is html.
        Uri uri = Uri.parse("http://api.map.baidu.com/direction?origin=latlng:" + startLat + "," + startLng
                + "|name:" + Uri.encode(startName) + "&destination=latlng:" + endLat + "," + endLng
                + "|name:" + Uri.encode(endName) + "&mode=driving&region=" + Uri.encode(startCity)
                + "&output=html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is added because the context passed in need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public BaiduMap(Context context) {
        mContext = context;
    }

    /**
     * 根据坐标地址显示地图
     */
    public void showMapByLocation(String lnglat, String title, String content) {
        StringBuilder uriStrBuilder = new StringBuilder();
        Intent intent = null;
        // The app path is used only when the Baidu Map package is found on the device.
        if (checkBaiduMapInfo()) {
            try {
                // getLngLat swaps the order, because the app's location parameter takes latitude
                // first.
                String loc = getLngLat(lnglat);

                uriStrBuilder.append("intent://map/marker?location=");
                uriStrBuilder.append(loc);
                uriStrBuilder.append("&title=");
                uriStrBuilder.append(title);
                uriStrBuilder.append("&content=");
                uriStrBuilder.append(content);
                uriStrBuilder.append("&coord_type=bd09ll&zoom=");
                uriStrBuilder.append("&referer=mishop");
                uriStrBuilder.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

                // Intent.getIntent parses the "intent:" URI into an intent that targets the app's
                // package; if parsing fails, nothing is started.
                intent = Intent.getIntent(uriStrBuilder.toString());
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return;
            }
        } else {
            // The fallback gives MapActivity a static image URL that uses the same "lng,lat" text
            // as the map centre, label position and marker.
            intent = new Intent(mContext, MapActivity.class);

            uriStrBuilder.append("http://api.map.baidu.com/staticimage?width=360&height=560");
            uriStrBuilder.append("&center=");
            uriStrBuilder.append(lnglat);
            uriStrBuilder.append("&zoom=");
            uriStrBuilder.append("15");
            uriStrBuilder.append("&dpiType=ph&labels=");
            uriStrBuilder.append(lnglat);
            uriStrBuilder.append("&labelStyles=");
            uriStrBuilder.append(title);
            uriStrBuilder.append(",1,18,0xffffff,0x2e2e2e,1");
            uriStrBuilder.append("&markers=");
            uriStrBuilder.append(lnglat);
            uriStrBuilder.append("&markerStyles=");
            uriStrBuilder.append("l,");
            // MapActivity reads the URL and title from these extras.
            intent.putExtra("com.xiaomi.shop.extra_map_url", uriStrBuilder.toString());
            intent.putExtra("com.xiaomi.shop.extra_mihome_name", title);
        }
        mContext.startActivity(intent);
    }

    /**
     * 检查百度地图安装信息
     */
    private boolean checkBaiduMapInfo() {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // packageInfo null, so the method returns false.
            packageInfo = mContext.getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 交换经纬度顺序，返回纬度在前、经度在后的坐标
     */
    private String getLngLat(String lnglat) {
        // Swaps the first two comma-separated parts, for example "116.4,39.9" becomes
        // "39.9,116.4". Parts after the second are dropped, and input without a comma gives an
        // empty string.
        StringBuilder strBuilder = new StringBuilder();
        String[] latlngArray = lnglat.split(",");
        if (latlngArray.length > 1) {
            strBuilder.append(latlngArray[1]);
            strBuilder.append(",");
            strBuilder.append(latlngArray[0]);
        }
        return strBuilder.toString();
    }
}
