/*
 * Holds a route to draw: start and end points, the list of route points, edge padding, the
 * current-position icon and the line style, all as public fields. Every nested class is also
 * Serializable, so the whole object graph can be serialized.
 */
package com.dorleno.ypdmap.duplo.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 路线数据
 */
public class YPDMapRouteData implements Serializable {

  public static final String RECEPTION = "reception";

  public Coordinate start; // 路线的起始点

  public Coordinate end; // 路线的终点

  public EdgePadding edgePadding;

  public ArrayList<Coordinate> route; // 路线经纬度数组

  public CurrentStatus currentStatus; // 当前位置图标

  public RouteStyle routeStyle; // 路线样式

  /**
   * True when the coordinate is null or either string is null or empty; for lat "30.5" and lon ""
   * it returns true.
   */
  public static boolean isCoordinateEmpty(Coordinate coordinate) {
    return coordinate == null || TextUtils.isEmpty(coordinate.lat)
        || TextUtils.isEmpty(coordinate.lon);
  }

  /**
   * 路线样式
   */
  public static class RouteStyle implements Serializable {

    public float width; // 连线的宽度

    public String color; // 连线的颜色

    public List<String> colors; // 线段颜色列表
  }

  public static class Coordinate implements Serializable {

    public String lat; // 纬度

    public String lon; // 经度
  }

  public static class EdgePadding implements Serializable {

    public double left; // 边界内边距

    public double top; // 边界内边距

    public double right; // 边界内边距

    public double bottom; // 边界内边距
  }

  public static class CurrentStatus implements Serializable {

    public String symbol; // 当前位置图标标识，如 reception
  }

}
