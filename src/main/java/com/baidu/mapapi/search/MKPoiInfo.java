package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * poi信息
 */
public class MKPoiInfo {
	/**
	 * poi所在城市
	 */
	public String city;
	/**
	 * poi地址信息
	 */
	public String address;
	/**
	 * poi在地图上的位置
	 */
	public GeoPoint pt;
	/**
	 * 电话
	 */
	public String phoneNum;
	/**
	 * 邮编
	 */
	public String postCode;
	/**
	 * poi类型
	 */
	public int ePoiType;
	/**
	 * poi名称
	 */
	public String name;
	/**
	 * 是否含有详情信息
	 */
	public boolean hasCaterDetails;
	/**
	 * poi的uid
	 */
	public String uid;
}
