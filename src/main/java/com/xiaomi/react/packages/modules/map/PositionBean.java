/*
 * Position, icon and zoom data for a single map marker. Coordinates stay as strings until
 * ServiceMapView parses them.
 */
package com.xiaomi.react.packages.modules.map;

/**
 * 地图上根据经纬度展示marker所用的数据
 */
public class PositionBean {

  public static final float DEFAULT_ZOOM = 15f;
  public float zoomLevel = DEFAULT_ZOOM;

  public PositionBean() {
      //do nothing
  }

  public PositionBean(String lat, String lng, float zoomLevel) {
    this.lat = lat;
    this.lng = lng;
    // A zoom of 0, for example from an annotation with no zoomLevel, keeps the default of 15.
    if (zoomLevel != 0f) {
      this.zoomLevel = zoomLevel;
    }
  }

  /**
   * Markers built with this constructor always keep DEFAULT_ZOOM.
   */
  public PositionBean(String lat, String lng, String icon, String mapType, boolean isEngineer) {
    this.lat = lat;
    this.lng = lng;
    this.icon = icon;
    this.mapType = mapType;
    this.isEngineer = isEngineer;
  }

  public String lat;
  public String lng;
  public String mapType;
  public boolean isEngineer;
  public String icon;
}
