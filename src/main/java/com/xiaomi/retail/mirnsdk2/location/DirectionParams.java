/*
 * Collects a trip's start, destination, coordinate system and transport mode through chained
 * setters, and renders them as a navigation deep-link Uri for one of four map apps. Coordinates
 * start at -1.0, which each builder treats as unset, and names are percent-encoded with Uri.encode
 * before being joined in. The mode is translated per app through TransportType. setMode must
 * therefore be called before any to...Uri method, because the field starts null and every builder
 * dereferences it. LocationUtils wraps the resulting Uri in an ACTION_VIEW intent.
 */
package com.xiaomi.retail.mirnsdk2.location;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 导航参数
 */
public class DirectionParams {

    private static final String BAIDU_SCHEME_DIRECTION = "baidumap://map/direction";
    private static final String AMAP_SCHEME_ROUTE = "amapuri://route/plan/";
    private static final String TMAP_SCHEME_ROUTE = "qqmap://map/routeplan";
    private static final String GOOGLEMAP_SCHEM = "google.navigation:";
    /**
     * Sentinel for an unset coordinate; a real latitude or longitude of exactly -1.0 is treated as
     * unset by the checks below.
     */
    private static final double INVALID_DOUBLE_VALUE = -1.0;
    // LatLng
    private double mSLatitude;
    private double mSLongitude;
    // 目的地名
    private String mDName;
    private double mDLatitude;
    private double mDLongitude;
    // 坐标系 gcj02(AMap),bd09ll(BaiduMap)
    private String mCoordinateType;
    // 出行方式
    private TransportType mTransportType;
    // 起点名
    private String mSName;

    public DirectionParams() {
        mSLatitude = INVALID_DOUBLE_VALUE;
        mSLongitude = INVALID_DOUBLE_VALUE;
        mDLatitude = INVALID_DOUBLE_VALUE;
        mDLongitude = INVALID_DOUBLE_VALUE;
    }

    public DirectionParams setSName(String sName) {
        this.mSName = sName;
        return this;
    }

    public DirectionParams setSLatitude(double sLatitude) {
        this.mSLatitude = sLatitude;
        return this;
    }

    public DirectionParams setSLongitude(double sLongitude) {
        this.mSLongitude = sLongitude;
        return this;
    }

    /**
     * 目的地名
     */
    public DirectionParams setDName(String dName) {
        this.mDName = dName;
        return this;
    }

    public DirectionParams setDLatitude(double dLatitude) {
        this.mDLatitude = dLatitude;
        return this;
    }

    public DirectionParams setDLongitude(double dLongitude) {
        this.mDLongitude = dLongitude;
        return this;
    }

    /**
     * 坐标系 String  gcj02(AMap),bd09ll(BaiduMap)
     */
    public DirectionParams setCoordinateType(String coordinateType) {
        this.mCoordinateType = coordinateType;
        return this;
    }

    /**
     * 行程（不同app传入的值意义不同）
     */
    public DirectionParams setMode(String mode) {
        // The string must name a TransportType constant in any letter case, such as "walking". An
        // empty value gives DRIVING, and any other text makes TransportType.from throw.
        this.mTransportType = TransportType.from(mode);
        return this;
    }

    /**
     * 行程（不同app传入的值意义不同）
     */
    public DirectionParams setMode(int mode) {
        // Only 2 selects walking; every other number, unknown ones included, selects driving.
        this.mTransportType = TransportType.from(mode);
        return this;
    }

    /**
     * 转换为百度地图uri scheme
     */
    public Uri toBaiduMapUri(Context context) {

        // The caller's own package name is sent as the src parameter at the end of the link.
        String pkgName = context.getPackageName();
        StringBuilder sb = new StringBuilder();

        sb.append(BAIDU_SCHEME_DIRECTION);

        // origin
        if (!TextUtils.isEmpty(mSName)) {
            // With a name, coordinates are added only when both are set. For example, "A" at
            // 39.9,116.4 gives "origin=A|latlng:39.9,116.4". Without a name, the coordinates are
            // written only when both are set.
            sb.append("?origin=");
            sb.append(Uri.encode(mSName));
            if (mSLatitude != INVALID_DOUBLE_VALUE && mSLongitude != INVALID_DOUBLE_VALUE) {
                sb.append("|latlng:");
                sb.append(mSLatitude);
                sb.append(",");
                sb.append(mSLongitude);
            }
        } else if (mSLatitude != INVALID_DOUBLE_VALUE && mSLongitude != INVALID_DOUBLE_VALUE) {
            sb.append("?origin=");
            sb.append(mSLatitude);
            sb.append(",");
            sb.append(mSLongitude);
        }

        // destination
        if (!TextUtils.isEmpty(mDName)) {
            // The separator depends on whether the origin block already opened the query: with no
            // origin this writes ?destination=, otherwise &destination=.
            sb.append(sb.indexOf("?") < 0 ? "?destination=" : "&destination=");
            sb.append(Uri.encode(mDName));
            if (mDLatitude != INVALID_DOUBLE_VALUE && mDLongitude != INVALID_DOUBLE_VALUE) {
                sb.append("|latlng:");
                sb.append(mDLatitude);
                sb.append(",");
                sb.append(mDLongitude);
            }
        } else {
            // Without a destination name the coordinates are written even when unset, so an unset
            // destination appears as -1.0,-1.0.
            sb.append(sb.indexOf("?") < 0 ? "?destination=" : "&destination=");
            sb.append(mDLatitude);
            sb.append(",");
            sb.append(mDLongitude);
        }

        // coordType
        sb.append("&coord_type=")
                .append(mCoordinateType);

        // mode
        sb.append("&mode=").append(mTransportType.toBaidu());

        sb.append("&src=")
                .append(pkgName);
        return Uri.parse(sb.toString());
    }

    /**
     * 转换为高德地图uri scheme
     */
    public Uri toAMapUri(Context fromContext) {
        fromContext.getPackageName();
        StringBuilder sb = new StringBuilder(AMAP_SCHEME_ROUTE);
        sb.append("?t=");
        sb.append(mTransportType.toAMap());
        if (!TextUtils.isEmpty(mSName)) {
            sb.append("&sname=");
            sb.append(Uri.encode(mSName));
        }

        if (mSLatitude != INVALID_DOUBLE_VALUE && mSLongitude != INVALID_DOUBLE_VALUE) {
            sb.append("&slat=");
            sb.append(mSLatitude);
            sb.append("&slon=");
            sb.append(mSLongitude);
        }

        sb.append("&dname=");
        // dname is always present, and is empty when no destination name was set.
        sb.append(mDName == null ? "" : Uri.encode(mDName));
        if (mDLatitude != INVALID_DOUBLE_VALUE && mDLongitude != INVALID_DOUBLE_VALUE) {
            sb.append("&dlat=");
            sb.append(mDLatitude);
            sb.append("&dlon=");
            sb.append(mDLongitude);
        }

        sb.append("&dev=");
        sb.append(mCoordinateType);

        return Uri.parse(sb.toString());
    }

    public Uri toTMapUri(Context fromContext) {
        StringBuilder sb = new StringBuilder(TMAP_SCHEME_ROUTE);
        // Tencent links likewise open with the type parameter, then add the from and to names and
        // the lat,lon pairs only when each is set.
        sb.append("?type=");
        sb.append(mTransportType.toTMap());
        if (!TextUtils.isEmpty(mSName)) {
            sb.append("&from=");
            sb.append(Uri.encode(mSName));
        }

        if (mSLatitude != INVALID_DOUBLE_VALUE && mSLongitude != INVALID_DOUBLE_VALUE) {
            sb.append("&sfromcoord=");
            sb.append(mSLatitude);
            sb.append(",");
            sb.append(mSLongitude);
        }

        if (!TextUtils.isEmpty(mDName)) {
            sb.append("&to=");
            sb.append(Uri.encode(mDName));
        }
        if (mDLatitude != INVALID_DOUBLE_VALUE && mDLongitude != INVALID_DOUBLE_VALUE) {
            sb.append("&tocoord=");
            sb.append(mDLatitude);
            sb.append(",");
            sb.append(mDLongitude);
        }

        return Uri.parse(sb.toString());
    }

    public Uri toGoogleMapUri(Context fromContext) {
        StringBuilder sb = new StringBuilder(GOOGLEMAP_SCHEM);
        // Destination coordinates win over the name, and the start point is not used at all. For
        // destination 1.5, 2.5 with walking the link is google.navigation:q=1.5,2.5&m=walking.
        if (mDLatitude != INVALID_DOUBLE_VALUE && mDLongitude != INVALID_DOUBLE_VALUE) {
            sb.append("q=");
            sb.append(mDLatitude);
            sb.append(",");
            sb.append(mDLongitude);
        } else if (!TextUtils.isEmpty(mDName)) {
            String escapedPlace = Uri.encode(mDName);
            sb.append("q=");
            sb.append(escapedPlace);
        }
        sb.append("&m=");
        sb.append(mTransportType.toGoogle());
        return Uri.parse(sb.toString());
    }
}
