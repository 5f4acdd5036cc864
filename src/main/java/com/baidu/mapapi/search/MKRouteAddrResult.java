package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * 起点/终点/途径点的城市和地址信息集合
 */
public class MKRouteAddrResult {
	/**
	 * 起点地址的可选信息。可能有多个位置，所以以数组方式提供。
	 */
	public ArrayList<MKPoiInfo> mStartPoiList;
	/**
	 * 起点的城市信息。
	 */
	public ArrayList<MKCityListInfo> mStartCityList;
	/**
	 * 终点地址的可选信息。可能有多个位置，所以以数组方式提供。
	 */
	public ArrayList<MKPoiInfo> mEndPoiList;
	/**
	 * 终点的城市信息。
	 */
	public ArrayList<MKCityListInfo> mEndCityList;
	/**
	 * 途径点地址的可选信息，每个途径点对应一个列表。
	 */
	public ArrayList<ArrayList<MKPoiInfo>> mWpPoiList;
	/**
	 * 途径点的城市信息，每个途径点对应一个列表。
	 */
	public ArrayList<ArrayList<MKCityListInfo>> mWpCityList;
}
