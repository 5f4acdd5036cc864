/*
 * Turns loosely typed maps into YPDMapData and YPDMapRouteData, reading every field through the
 * lenient YPDMapUtils accessors so that missing or wrongly typed values become 0, an empty string
 * or null instead of an exception. getYPDMapRouteDataByHashMap hands each nested map to its own
 * private create helper, and each helper returns null when its sub-map is absent. Callers must
 * therefore null-check start, end, route, routeStyle, currentStatus and edgePadding one by one.
 */
package com.dorleno.ypdmap.duplo.utils;

import android.text.TextUtils;

import com.dorleno.ypdmap.duplo.entity.YPDMapData;
import com.dorleno.ypdmap.duplo.entity.YPDMapRouteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YPDMapDataUtils {

    public static YPDMapData getYPDMapDataByHashMap(HashMap<String, Object> map) {
        if(map == null){
            return null;
        }
        YPDMapData mapData = new YPDMapData();
        mapData.zoom = YPDMapUtils.getDouble(map,"zoom");
        mapData.centerLong = YPDMapUtils.getDouble(map,"centerLong");
        mapData.centerLat = YPDMapUtils.getDouble(map,"centerLat");
        // Gesture flags arrive as doubles and are truncated to int: 1.0 becomes 1, -1.0 becomes
        // -1, and a missing or non-Double value becomes 0.
        mapData.needScrollGestures = (int)YPDMapUtils.getDouble(map,"needScrollGestures");
        mapData.needZoomGestures = (int)YPDMapUtils.getDouble(map,"needZoomGestures");
        return mapData;
    }

    public static YPDMapRouteData getYPDMapRouteDataByHashMap(HashMap<String, Object> map) {
        if(map == null){
            return null;
        }
        YPDMapRouteData routeData = new YPDMapRouteData();
        routeData.start = createLocation(YPDMapUtils.getMap(map,"start"));
        routeData.end = createLocation(YPDMapUtils.getMap(map,"end"));
        // The route list is read straight from the outer map rather than through getMap, since its
        // value is a list of coordinate maps.
        routeData.route = getListCoordinate(map,"route");
        routeData.routeStyle = createRouteStyle(YPDMapUtils.getMap(map,"routeStyle"));
        routeData.currentStatus = createCurrentStatus(YPDMapUtils.getMap(map,"currentStatus"));
        routeData.edgePadding = createEdgePadding(YPDMapUtils.getMap(map,"edgePadding"));
        return routeData;
    }

    private static YPDMapRouteData.RouteStyle createRouteStyle(Map<String,Object> styleMap){
        if(styleMap == null){
            return null;
        }
        YPDMapRouteData.RouteStyle style = new YPDMapRouteData.RouteStyle();
        style.color = YPDMapUtils.getString(styleMap,"color");
        style.colors = YPDMapUtils.getListString(styleMap,"colors");
        // Width is narrowed to float; a width stored as an Integer rather than a Double reads as
        // 0.
        style.width = (float) YPDMapUtils.getDouble(styleMap,"width");
        return style;
    }

    private static YPDMapRouteData.Coordinate createLocation(Map<String,Object> coordinateMap){
        if(coordinateMap == null){
            return null;
        }
        YPDMapRouteData.Coordinate coordinate = new YPDMapRouteData.Coordinate();
        // Longitude and latitude stay strings; a numeric value under lon or lat is not a String
        // and becomes an empty string.
        coordinate.lon = YPDMapUtils.getString(coordinateMap,"lon");
        coordinate.lat = YPDMapUtils.getString(coordinateMap,"lat");
        return coordinate;
    }

    private static YPDMapRouteData.CurrentStatus createCurrentStatus(Map<String,Object> currentStatusMap){
        if(currentStatusMap == null){
            return null;
        }
        YPDMapRouteData.CurrentStatus currentStatus = new YPDMapRouteData.CurrentStatus();
        currentStatus.symbol = YPDMapUtils.getString(currentStatusMap,"symbol");
        return currentStatus;
    }

    private static YPDMapRouteData.EdgePadding createEdgePadding(Map<String,Object> edgePaddingMap){
        if(edgePaddingMap == null){
            return null;
        }
        YPDMapRouteData.EdgePadding edgePadding = new YPDMapRouteData.EdgePadding();
        edgePadding.left = YPDMapUtils.getDouble(edgePaddingMap,"left");
        edgePadding.right = YPDMapUtils.getDouble(edgePaddingMap,"right");
        edgePadding.top = YPDMapUtils.getDouble(edgePaddingMap,"top");
        edgePadding.bottom = YPDMapUtils.getDouble(edgePaddingMap,"bottom");
        return edgePadding;
    }

    private static ArrayList<YPDMapRouteData.Coordinate> getListCoordinate(Map<String, Object> map, String key) {
        // Returns null when the key is missing or not a list, but an empty list when the list
        // exists and holds no usable entries.
        if(map == null || TextUtils.isEmpty(key) || map.get(key) == null || !(map.get(key) instanceof List)){
            return null;
        }
        try{
            List list = (List)map.get(key);
            ArrayList<YPDMapRouteData.Coordinate> result = new ArrayList<>();
            if(list != null && list.size() > 0){
                for(Object object : list){
                    // Entries that are not maps are skipped, so a list of two coordinate maps and
                    // one string yields two coordinates; a null entry also fails instanceof and is
                    // dropped.
                    if(object instanceof Map){
                        result.add(createLocation((Map<String,Object>)object));
                    }
                }
            }
            return result;
        }catch (Exception exception){
            exception.printStackTrace();
            return null;
        }
    }

}
