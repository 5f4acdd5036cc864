/*
 * Holds a waypoint's city, coordinates and name, plus a package-private hidden flag, false by
 * default.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 途径点信息
 */
public class MKWpNode {
	/**
	 * 途径点城市
	 */
	public String city;
	/**
	 * 途径点经纬坐标
	 */
	public GeoPoint pt;
	/**
	 * 途径点名称
	 */
	public String name;
	boolean hidden = false;
}
