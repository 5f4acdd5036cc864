/*
 * Converts a point from the Baidu SDK's COMMON coordinate type into the map's own coordinate
 * system with a fresh CoordinateConverter.
 */
package com.xiaomi.react.packages.modules.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class CoordinateConverterUtils {
    public static LatLng convertGPSToBaidu(LatLng latLng) {
        CoordinateConverter converter= new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        // 待转换坐标
        converter.coord(latLng);
        return converter.convert();
    }
}
