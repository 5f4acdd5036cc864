package com.baidu.mapapi.search;

/**
 * 关键字对象
 */
public class MKSuggestionInfo {
	/**
	 * 关键字
	 */
	public String key;
	/**
	 * 城市
	 */
	public String city;
	/**
	 * 关键字所属的区域信息
	 */
	public String district;
}
