/*
 * Singleton table that maps each type key from YPDPermissionAttr to an Android manifest permission
 * and a request code. The private constructor builds the table once, and the getters only read it.
 * Callers get the shared instance from getInstance and then look up a type. The React Native
 * module uses getPermission and getRequestCode to issue a request, and containsRequestCode to
 * recognise the result that comes back.
 */
package com.dorleno.ypdpermission.duplo;

import android.Manifest;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class YPDPermissionConfig {

    /**
     * Volatile so that double-checked locking in getInstance does not publish the reference before
     * the constructor, and with it the map, has finished.
     */
    private static volatile YPDPermissionConfig provider;

    private HashMap<String, YPDPermissionData> map;

    private YPDPermissionConfig() {
        initMap();
    }

    public static YPDPermissionConfig getInstance() {
        if (provider == null) {
            synchronized (YPDPermissionConfig.class) {
                if (provider == null) {
                    provider = new YPDPermissionConfig();
                }
            }
        }
        return provider;
    }

    /**
     * Request codes run 200 to 209 in insertion order, one per type; keep any new code distinct so
     * each code still stands for one permission.
     */
    private void initMap() {
        map = new HashMap<>();
        //定位权限
        map.put(YPDPermissionAttr.TYPE_LOCATION, new YPDPermissionData().create(Manifest.permission.ACCESS_FINE_LOCATION, 200));
        //摄像头权限
        map.put(YPDPermissionAttr.TYPE_CAMERA, new YPDPermissionData().create(Manifest.permission.CAMERA, 201));
        //SD卡读取权限
        map.put(YPDPermissionAttr.TYPE_READ_EXTERNAL_STORAGE, new YPDPermissionData().create(Manifest.permission.READ_EXTERNAL_STORAGE, 202));
        //SD卡写入权限
        map.put(YPDPermissionAttr.TYPE_WRITE_EXTERNAL_STORAGE, new YPDPermissionData().create(Manifest.permission.WRITE_EXTERNAL_STORAGE, 203));
        //网络定位权限
        map.put(YPDPermissionAttr.TYPE_ACCESS_COARSE_LOCATION, new YPDPermissionData().create(Manifest.permission.ACCESS_COARSE_LOCATION, 204));
        //录音权限
        map.put(YPDPermissionAttr.TYPE_RECORD_AUDIO, new YPDPermissionData().create(Manifest.permission.RECORD_AUDIO, 205));
        //读取手机状态权限
        map.put(YPDPermissionAttr.TYPE_READ_PHONE_STATE, new YPDPermissionData().create(Manifest.permission.READ_PHONE_STATE, 206));
        //读取日历权限
        map.put(YPDPermissionAttr.TYPE_READ_CALENDAR, new YPDPermissionData().create(Manifest.permission.READ_CALENDAR, 207));
        //写入日历权限
        map.put(YPDPermissionAttr.TYPE_WRITE_CALENDAR, new YPDPermissionData().create(Manifest.permission.WRITE_CALENDAR, 208));
        //读取手机联系人权限
        map.put(YPDPermissionAttr.TYPE_READ_CONTACTS, new YPDPermissionData().create(Manifest.permission.READ_CONTACTS, 209));


    }

    /**
     * Returns the manifest permission for a type, or null when the type is empty or not a key; for
     * example camera gives Manifest.permission.CAMERA.
     */
    public String getPermission(String type) {
        if (map == null || TextUtils.isEmpty(type)) {
            return null;
        }
        YPDPermissionData data = map.get(type);
        if (data == null) {
            return null;
        }
        return data.getPermission();
    }

    /**
     * Same lookup as getPermission but yields the request code, with -1 for an empty or unknown
     * type; camera gives 201.
     */
    public int getRequestCode(String type) {
        if (map == null || TextUtils.isEmpty(type)) {
            return -1;
        }
        YPDPermissionData data = map.get(type);
        if (data == null) {
            return -1;
        }
        return data.getRequestCode();
    }

    /**
     * Linear scan over all entries that tells whether a code was issued by this table, e.g. 205 is
     * true while -1 or 300 is false.
     */
    public boolean containsRequestCode(int requestCode) {
        if (map != null) {
            for (Map.Entry<String, YPDPermissionData> entry : map.entrySet()) {
                YPDPermissionData data = entry.getValue();
                if (data != null) {
                    if (data.getRequestCode() == requestCode) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
