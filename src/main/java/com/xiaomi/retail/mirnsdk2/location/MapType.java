/*
 * Enumerates the map choices a user can configure, each with a fixed integer code, and parses
 * either a code or an app package name back into a constant. Both parsers fall back to AMAP, with
 * a logged warning, when the input matches nothing.
 */
package com.xiaomi.retail.mirnsdk2.location;

import android.text.TextUtils;

import com.xiaomi.retail.mirnsdk2.log.MRnLog;

/**
 * 记录用户定制的地图类型
 */
public enum MapType {

    SYSTEM {
        @Override
        public int getCode() {
            return CODE_SYSTEM;
        }
    },
    BAIDUMAP {
        @Override
        public int getCode() {
            return CODE_BAIDUMAP;
        }
    },
    AMAP {
        @Override
        public int getCode() {
            return CODE_AMAP;
        }
    },
    GOOGLEMAP {
        @Override
        public int getCode() {
            return CODE_GOOGLEMAP;
        }
    },
    TMAP {
        @Override
        public int getCode() {
            return CODE_TMAP;
        }
    };

    public static final String BAIDUMAP_PACKAGE_NAME = "com.baidu.BaiduMap";
    public static final String GOOGLE_MAP_PACKAGE_NAME = "com.google.android.apps.maps";
    public static final String AMP_PACKAGE_NAME = "com.autonavi.minimap";
    public static final String TMAP_PACKAGE_NAME = "com.tencent.map";

    private static final int CODE_SYSTEM = 0;
    private static final int CODE_BAIDUMAP = 1;
    private static final int CODE_AMAP = 2;
    private static final int CODE_GOOGLEMAP = 3;
    private static final int CODE_TMAP = 4;

    private static final String TAG = "MapType";

    /**
     * Codes: SYSTEM 0, BAIDUMAP 1, AMAP 2, GOOGLEMAP 3, TMAP 4; from(int) inverts this mapping.
     */
    public abstract int getCode();

    /**
     * 解析raw 成 MapType
     */
    public static MapType from(int raw) {
        // default
        MapType mapType = AMAP;
        switch (raw) {
            case CODE_TMAP:
                mapType = TMAP;
                break;
            case CODE_SYSTEM:
                mapType = SYSTEM;
                break;
            case CODE_BAIDUMAP:
                mapType = BAIDUMAP;
                break;
            case CODE_AMAP:
                mapType = AMAP;
                break;
            case CODE_GOOGLEMAP:
                mapType = GOOGLEMAP;
                break;
            // An unknown code such as 7 keeps the AMAP default set before the switch.
            default:
                MRnLog.w(TAG, "from,unknown code:" + raw);
                break;
        }
        return mapType;
    }

    public static MapType from(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            MRnLog.w(TAG, "from error: pkgName is empty,return AMAP as default");
            // A null or empty package name returns AMAP without further checks.
            return AMAP;
        }
        // The input is lower-cased before comparison, so the Baidu package, the only constant with
        // capitals, is compared in lower case too. Both com.baidu.BaiduMap and COM.BAIDU.BAIDUMAP
        // give BAIDUMAP. toLowerCase here uses the default locale.
        pkgName = pkgName.toLowerCase();
        if (TextUtils.equals(pkgName, AMP_PACKAGE_NAME)) {
            return AMAP;
        } else if (TextUtils.equals(pkgName, BAIDUMAP_PACKAGE_NAME.toLowerCase())) {
            return BAIDUMAP;
        } else if (TextUtils.equals(pkgName, TMAP_PACKAGE_NAME)) {
            return TMAP;
        } else if (TextUtils.equals(pkgName, GOOGLE_MAP_PACKAGE_NAME)) {
            return GOOGLEMAP;
        }
        MRnLog.w(TAG, "from error, pkgName:" + pkgName + "not support ,return AMAP as default");
        return AMAP;
    }
}
